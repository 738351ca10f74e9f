/*
 * Pages through one issue in a ViewPager fed by PaperFragmentAdapter, with a SeekBar kept on the
 * same index in both directions. newInstance stores the issue number, page list and start page,
 * and onCreateView builds adapter, pager and bar from them. updateLayout sizes the pager for the
 * current orientation. The listener reaches the adapter only in onCreateView, so setListener must
 * be called before the view is created.
 */
package com.mk.econo.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.paper.PaperFragmentAdapter;

import com.mk.econo.R;
import com.mk.econo.data.PaperInfo;

import java.util.ArrayList;

public class PaperViewerFragment extends Fragment implements ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener {
    private PaperFragmentAdapter adapter;
    private PaperSelectListener listener;
    private ViewPager viewPager;
    private SeekBar seekBar;

    public static PaperViewerFragment newInstance(int hosu, ArrayList papers, int position) {
        PaperViewerFragment fragment = new PaperViewerFragment();
        Bundle args = new Bundle();

        args.putInt("extra_hosu", hosu);
        args.putParcelableArrayList("extra_content", papers);
        args.putInt("extra_position", position);
        fragment.setArguments(args);

        return fragment;
    }

    private void updateLayout() {
        if(viewPager == null)
            return;

        float density = getResources().getDisplayMetrics().density;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        int bottomMargin = 40;
        float marginPager = 17.5f;

        // The page gets 850/1440 of the screen width in portrait and 700/2560 in landscape, and
        // marginPixel is half of what remains. At 1440 pixels wide in portrait that is 850 and
        // 295.
        float paperWidthPixel = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                                screenWidth * 700.0f / 2560.0f : screenWidth * 850.0f / 1440.0f;
        int marginPixel = (int)((screenWidth - paperWidthPixel) / 2.0f);
        int paddingPixel = 100;
        int offscreen = 2;

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bottomMargin = 10;
            offscreen = 3;
            paddingPixel = 30;
        }

        int marginLeft = marginPixel + marginPixel;
        // A negative page margin pulls the next page over this one. With W the width, P the paper
        // width and g = 17.5 dp, content P wide centred in each page ends at (W + P) / 2, and the
        // next page's content starts at (W + P) / 2 + g, so g is the visible gap. At density 3.5
        // in the example above, this gives -(590 - 61) = -529.
        viewPager.setPageMargin(-(marginLeft - (int)(marginPager * density)));
        // Vertical padding is 100 dp in portrait and 30 dp in landscape. offscreen keeps 2 or 3
        // pages alive on each side of the current one.
        viewPager.setPadding(0, (int)(paddingPixel * density), 0, (int)(paddingPixel * density));
        viewPager.setOffscreenPageLimit(offscreen);

        seekBar.setPadding((int)(40f * density), (int)(40f * density), (int)(40f * density), (int)(bottomMargin * density));
    }

    public void setListener(PaperSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        if(seekBar != null)
            seekBar.setProgress(position);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateLayout();

        adapter.refreshPages();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Page selection and seek-bar changes drive each other, and the echo stops because each
        // side is then set to the value it already has. fromUser is not checked, so a setProgress
        // from code also moves the pager.
        if(viewPager != null)
            viewPager.setCurrentItem(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();

        int hosu = 0;
        ArrayList papers = null;
        int position = 0;

        if(args != null) {
            hosu = args.getInt("extra_hosu");
            papers = args.getParcelableArrayList("extra_content");
            position = args.getInt("extra_position");
        }

        View view = inflater.inflate(R.layout.fragment_paper_viewer, container, false);

        adapter = new PaperFragmentAdapter(getChildFragmentManager());
        adapter.setListener(listener);
        adapter.setPapers(hosu, papers);
        viewPager = view.findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        seekBar = view.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        // Max is the last index, so each step is a page. With no list the default max stays.
        if(papers != null)
            seekBar.setMax(papers.size() - 1);

        // Jumps to the start page without animation. The following setProgress also fires
        // onProgressChanged, which asks the pager for the page it is already on.
        viewPager.setCurrentItem(position, false);
        seekBar.setProgress(position);

        updateLayout();

        return view;
    }

    public interface PaperSelectListener {
        void onPaperSelected(PaperInfo paperInfo);
    }
}
