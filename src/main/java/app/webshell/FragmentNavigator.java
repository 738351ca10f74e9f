package app.webshell;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mk.econo.R;

public class FragmentNavigator {

    public enum Animation {
        PUSH_UP,
        FADE
    }

    private enum FragmentOp {
        ADD,
        REPLACE
    }

    private final FragmentManager fragmentManager;

    public FragmentNavigator(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * animation must not be null, because switching on a null enum throws NullPointerException.
     */
    private void commitTransaction(FragmentOp op, Fragment fragment, int containerViewId, Animation animation) {
        FragmentTransaction ft = fragmentManager.p();

        switch (animation) {
            case PUSH_UP:
                // The four ids are enter, exit, pop-enter and pop-exit, so popping replays the
                // same animations.
                ft.setCustomAnimations(R.anim.slide_push_up_in, R.anim.slide_push_out, R.anim.slide_push_up_in, R.anim.slide_push_out);
                break;
            case FADE:
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }

        // When o0() reports zero (the same count popBackStack checks), a replace becomes an add.
        if (op == FragmentOp.REPLACE && fragmentManager.o0() == 0) {
            op = FragmentOp.ADD;
        }

        if (op == FragmentOp.ADD) {
            ft.b(containerViewId, fragment);
        } else if (op == FragmentOp.REPLACE) {
            ft.o(containerViewId, fragment);
        }

        ft.g(null);
        ft.h();
    }

    public void popAllBackStack() {
        int count = fragmentManager.o0();
        // The count is read once, so the loop runs that many times even if the count changes while
        // popping.
        for (int i = 0; i < count; i++) {
            fragmentManager.X0();
        }
    }

    public void popBackStack() {
        if (fragmentManager.o0() > 0) {
            fragmentManager.V0();
        }
    }

    public Fragment findFragment(int containerViewId) {
        return fragmentManager.h0(containerViewId);
    }

    public void replaceFragment(Fragment fragment, int containerViewId, Animation animation) {
        commitTransaction(FragmentOp.REPLACE, fragment, containerViewId, animation);
    }
}
