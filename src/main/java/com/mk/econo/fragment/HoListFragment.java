/*
 * Shows the issues passed to newInstance as a vertical grid of thumbnails through HoListAdapter,
 * which gets this fragment as its click listener. A thumbnail click carries its HoInfo in the view
 * tag and is passed on to the HoSelectListener set by the host. The listener lives only in a
 * field, so a recreated instance has none until it is set again.
 */
package com.mk.econo.fragment;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.paper.HoListAdapter;

import com.mk.econo.R;
import com.mk.econo.data.HoInfo;

import java.util.ArrayList;

public class HoListFragment extends Fragment implements View.OnClickListener {
    private HoSelectListener listener;
    private GridLayoutManager layoutManager;

    public static HoListFragment newInstance(ArrayList hos) {
        HoListFragment fragment = new HoListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("extra_content", hos);
        fragment.setArguments(args);

        return fragment;
    }

    public void setListener(HoSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only thumbnail clicks count. A missing tag or listener makes the click do nothing, and a
        // tag of another type fails the cast.
        if(v.getId() == R.id.imageView_thumbnail) {
            HoInfo ho = (HoInfo)v.getTag();
            if(ho != null && listener != null) {
                listener.onHoSelected(ho);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A fragment gets this call only while its host activity handles the change itself instead
        // of being recreated. Otherwise onCreateView picks the column count afresh.
        super.onConfigurationChanged(newConfig);

        // 4 columns in landscape, 3 in portrait. layoutManager exists only after onCreateView, so
        // this needs the view to have been created.
        int spanCount = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 3;

        layoutManager.setSpanCount(spanCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();

        ArrayList hos = null;

        if(args != null) {
            hos = args.getParcelableArrayList("extra_content");
        }

        View view = inflater.inflate(R.layout.fragment_ho_list, container, false);

        // Spacing is in dp: at density 3 the bottom gap is 60 pixels and each side 22 (7.5 * 3 =
        // 22.5, truncated). Neighbouring cells therefore sit 44 pixels apart, and edge cells 22
        // from the list edge.
        final int bottomMargin = (int)(getResources().getDisplayMetrics().density * 20.0f);
        final int horizontalMargin = (int)(getResources().getDisplayMetrics().density * 7.5f);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        HoListAdapter adapter = new HoListAdapter(this);
        adapter.setHos(hos);
        recyclerView.setAdapter(adapter);

        int spanCount = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 3;

        layoutManager = new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Every item, the last row included, gets the same offsets.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = bottomMargin;
                outRect.left = outRect.right = horizontalMargin;
            }
        });

        return view;
    }

    public interface HoSelectListener {
        void onHoSelected(HoInfo ho);
    }
}
