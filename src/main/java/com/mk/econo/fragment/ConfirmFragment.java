/*
 * A title-less confirm dialog built from the fragment_comfirm layout, with its OK and cancel views
 * both wired to this fragment's onClick.
 */
package com.mk.econo.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.mk.econo.R;

/**
 * OK calls the listener, then closes the dialog through dismiss(); cancel only closes it. The
 * listener lives only in a field, so a recreated instance has none until setListener is called
 * again.
 */
public class ConfirmFragment extends DialogFragment implements View.OnClickListener {
    private ConfirmListener listener;

    public static ConfirmFragment newInstance() {
        return new ConfirmFragment();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss(), while the fragment is still attached. Without a
        // listener, OK behaves like cancel.
        if(v.getId() == R.id.textView_ok) {
            if(listener != null)
                listener.onConfirm();

            dismiss();
        }
        else if(v.getId() == R.id.textView_cancel) {
            dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to be called before the dialog is created, which is why it sits in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppBaseTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comfirm, container, false);

        view.findViewById(R.id.textView_ok).setOnClickListener(this);
        view.findViewById(R.id.textView_cancel).setOnClickListener(this);

        return view;
    }

    /**
     * Called only from the OK branch of onClick, at most once per click.
     */
    public interface ConfirmListener {
        void onConfirm();
    }
}
