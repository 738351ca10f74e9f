/*
 * A title-less dialog offering two choices, whose labels and results depend on the type passed to
 * newInstance. 12 selects one pair; any other value, including the default 0 when arguments are
 * missing, selects the other. Either choice starts MainActivity with a theme string and closes the
 * hosting activity.
 */
package com.mk.econo.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mk.econo.R;
import com.mk.econo.activity.MainActivity;

public class ChoiceFragment extends DialogFragment implements View.OnClickListener {
    private int type;

    /**
     * The resolved string, not the resource id, goes in extra_content. SINGLE_TOP with CLEAR_TOP
     * reuses a MainActivity already in the task, clears what is above it and delivers this intent
     * to its onNewIntent; the current activity then finishes.
     */
    private void openMainActivity(int resId) {
        if(getActivity() == null) return;

        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_content", getString(resId));
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    public static ChoiceFragment newInstance(int type) {
        ChoiceFragment fragment = new ChoiceFragment();
        Bundle args = new Bundle();
        args.putInt("extra_content", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Type 12 maps paper to theme_paper_06 and home to theme_paper_07; any other type maps
        // them to theme_paper_10 and theme_paper_09.
        if(v.getId() == R.id.textView_paper) {
            if(type == 12) {
                openMainActivity(R.string.theme_paper_06);
            }
            else {
                openMainActivity(R.string.theme_paper_10);
            }
        }
        else if(v.getId() == R.id.textView_home) {
            if(type == 12) {
                openMainActivity(R.string.theme_paper_07);
            }
            else {
                openMainActivity(R.string.theme_paper_09);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle must run before the dialog is created, hence its place in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppBaseTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();

        if(args != null) {
            // type is read only here, so onClick sees it once the view exists.
            type = args.getInt("extra_content");
        }

        View view = inflater.inflate(R.layout.fragment_choice, container, false);

        TextView paperTextView = view.findViewById(R.id.textView_paper);
        paperTextView.setOnClickListener(this);
        TextView homeTextView = view.findViewById(R.id.textView_home);
        homeTextView.setOnClickListener(this);

        if(type == 12) {
            paperTextView.setText(R.string.theme_paper_05);
            homeTextView.setText(R.string.theme_paper_01);
        }
        else {
            paperTextView.setText(R.string.theme_paper_03);
            homeTextView.setText(R.string.theme_paper_02);
        }

        return view;
    }
}
