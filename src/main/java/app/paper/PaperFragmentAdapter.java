/*
 * Pages one PaperFragment per PaperInfo for issue hosu, with setPapers replacing the list and
 * notifying the pager. Each fragment receives hosu and its PaperInfo through arguments, and
 * receives the shared select listener through setListener. A fragment pads its view so the
 * thumbnail keeps a fixed share of the screen width, loads the thumbnail into a cached file path,
 * and forwards taps on it to the listener.
 */
package app.paper;

import app.webshell.ImageLoader;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mk.econo.R;
import com.mk.econo.data.PaperInfo;
import com.mk.econo.fragment.PaperViewerFragment;

import paper.PaperStore;

import java.util.ArrayList;

/**
 * Pages one PaperFragment per PaperInfo of issue hosu. getItemPosition() forces recreation only
 * during refreshPages().
 */
public class PaperFragmentAdapter extends FragmentStatePagerAdapter {

    private ArrayList papers;
    private int hosu;
    private boolean refreshing = false;
    private PaperViewerFragment.PaperSelectListener listener;

    public PaperFragmentAdapter(FragmentManager fm) {
        // With this behavior only the current page's fragment is resumed; the other pages stay at
        // most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return (papers == null) ? 0 : papers.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The position is no longer present, so the page is recreated
        return (refreshing) ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        // hosu and listener are read when the page is created, so later changes reach only pages
        // created afterwards.
        PaperFragment fragment = PaperFragment.newInstance(hosu, (PaperInfo) papers.get(position));
        fragment.setListener(listener);
        return fragment;
    }

    public void refreshPages() {
        // The flag is true only while notifyDataSetChanged() runs, so every page checked then is
        // rebuilt.
        refreshing = true;
        notifyDataSetChanged();
        refreshing = false;
    }

    public void setPapers(int hosu, ArrayList papers) {
        this.hosu = hosu;
        this.papers = papers;
        // Unlike refreshPages(), this leaves refreshing false, so getItemPosition() keeps its default
        // answer for existing pages.
        notifyDataSetChanged();
    }

    public void setListener(PaperViewerFragment.PaperSelectListener listener) {
        this.listener = listener;
    }

    public static class PaperFragment extends Fragment implements View.OnClickListener {

        private PaperViewerFragment.PaperSelectListener listener;

        public static PaperFragment newInstance(int hosu, PaperInfo paperInfo) {
            PaperFragment fragment = new PaperFragment();
            Bundle bundle = new Bundle();
            // These keys must match the ones read back in onCreateView.
            bundle.putInt("extra_hosu", hosu);
            bundle.putParcelable("extra_content", paperInfo);
            fragment.setArguments(bundle);
            return fragment;
        }

        void setListener(PaperViewerFragment.PaperSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Only the cover view is handled; clicks on other views are ignored.
            switch (v.getId()) {
                case R.id.cover:
                    // The tag is the PaperInfo set on the cover in onCreateView.
                    if (listener != null && v.getTag() != null)
                        listener.onPaperSelected((PaperInfo) v.getTag());
                    break;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle bundle = getArguments();
            // Without arguments these defaults stay, and the view is returned with no category or
            // thumbnail.
            int hosu = 0;
            PaperInfo paperInfo = null;
            if (bundle != null) {
                hosu = bundle.getInt("extra_hosu");
                paperInfo = bundle.getParcelable("extra_content");
            }
            View view = inflater.inflate(R.layout.paper_fragment_item, container, false);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int horizontalMargin;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The content width is 700/2560 of the screen, e.g. a 2560-pixel screen leaves 700
                // pixels and a margin of (2560 - 700) / 2 = 930 on each side.
                horizontalMargin = (int) ((screenWidth - (screenWidth * 700.0f / 2560.0f)) / 2.0f);
            } else {
                // The content width is 850/1440 of the screen, e.g. a 1080-pixel screen gives
                // 637.5, so each margin is (1080 - 637.5) / 2 = 221 after truncation.
                horizontalMargin = (int) ((screenWidth - (screenWidth * 850.0f / 1440.0f)) / 2.0f);
            }
            view.setPadding(horizontalMargin, 0, horizontalMargin, 0);
            if (paperInfo != null) {
                ((TextView) view.findViewById(R.id.category_id)).setText(paperInfo.getCATEGORY_ID());
                // The save path is built from the context, the issue and the thumbnail URL and is
                // handed to loadCached with that URL.
                String savePath = PaperStore.getFilePath(getActivity(), hosu, paperInfo.getTHUMB_URL());
                ImageView paperThumb = view.findViewById(R.id.cover);
                // The fragment itself handles the click and forwards the tagged PaperInfo in
                // onClick.
                paperThumb.setOnClickListener(this);
                paperThumb.setTag(paperInfo);
                ImageLoader.loadCached(paperInfo.getTHUMB_URL(), paperThumb, savePath);
            }
            return view;
        }
    }

}
