package com.mk.econo.fragment;

import androidx.fragment.app.Fragment;

import com.mk.econo.data.PaperInfo;
import com.mk.econo.view.SimpleControlViewPager;

/**
 * Placeholder. newInstance ignores its arguments and both hooks do nothing.
 */
public class BaseFragment extends Fragment {
    public static BaseFragment newInstance(int position, PaperInfo paperInfo) {
        return new BaseFragment();
    }

    public void resetPage() { }

    public void attachPager(SimpleControlViewPager pager) { }
}
