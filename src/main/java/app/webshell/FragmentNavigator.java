/*
 * Wraps a FragmentManager so that every replace goes through one transaction path. That path
 * applies an animation pair, turns the first screen into an add, and records each change on the
 * back stack. The pop methods then undo those entries one at a time or all at once.
 */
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

    private void commitTransaction(FragmentOp op, Fragment fragment, int containerViewId, Animation animation) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        switch (animation) {
            case PUSH_UP:
                // The same enter/exit pair is also given for the pop direction, so going back
                // replays the push animation rather than reversing it.
                ft.setCustomAnimations(R.anim.slide_push_up_in, R.anim.slide_push_out, R.anim.slide_push_up_in, R.anim.slide_push_out);
                break;
            case FADE:
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }

        // When getBackStackEntryCount() reports zero (the same count popBackStack checks), a replace
        // becomes an add.
        if (op == FragmentOp.REPLACE && fragmentManager.getBackStackEntryCount() == 0) {
            op = FragmentOp.ADD;
        }

        if (op == FragmentOp.ADD) {
            ft.add(containerViewId, fragment);
        } else if (op == FragmentOp.REPLACE) {
            ft.replace(containerViewId, fragment);
        }

        // Each transaction is pushed with no name, so one popBackStack reverses exactly one
        // replace. Popping the first entry removes the fragment that was added.
        ft.addToBackStack(null);
        ft.commit();
    }

    public void popAllBackStack() {
        int count = fragmentManager.getBackStackEntryCount();
        // The count is read once before the loop. popBackStackImmediate runs synchronously, so
        // each pass removes one entry and the stack is empty when the loop ends.
        for (int i = 0; i < count; i++) {
            fragmentManager.popBackStackImmediate();
        }
    }

    public void popBackStack() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }

    public Fragment findFragment(int containerViewId) {
        return fragmentManager.findFragmentById(containerViewId);
    }

    public void replaceFragment(Fragment fragment, int containerViewId, Animation animation) {
        commitTransaction(FragmentOp.REPLACE, fragment, containerViewId, animation);
    }
}
