package app.paper;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mk.econo.data.PaperInfo;
import com.mk.econo.fragment.BaseFragment;
import com.mk.econo.view.SimpleControlViewPager;

import java.util.ArrayList;

/**
 * 신문 데이터를 Pager에 적용하기 위한 Adapter
 * @see BaseFragment
 *
 */
public class PaperPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Null until setPapers runs; getCount() then reports zero pages and getItem() is never asked
     * for an item.
     */
    private ArrayList papers;
    private final SimpleControlViewPager viewPager;
    private int hosu;
    private boolean refreshing;

    public PaperPagerAdapter(FragmentManager fm, SimpleControlViewPager viewPager) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.viewPager = viewPager;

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
        // position must lie within papers; the pager only asks for indices below getCount().
        BaseFragment baseFragment = BaseFragment.newInstance(hosu, (PaperInfo) papers.get(position));
        baseFragment.attachPager(viewPager);
        return baseFragment;
    }

    public void refreshPages() {
        // The flag is true only while notifyDataSetChanged() runs, so getItemPosition() returns
        // POSITION_NONE for every page queried during that call and gives the default answer at
        // all other times.
        refreshing = true;
        notifyDataSetChanged();
        refreshing = false;
    }

    public int getHosu() {
        return hosu;
    }

    public ArrayList getPapers() {
        return papers;
    }

    /**
     * @param paperInfo {@link PaperInfo}
     * @return 포함되어 있을 경우 그 {@code index}를 반환한다. 그렇지 않을 경우 {@code -1}을 반환한다.
     */
    public int indexOfPaper(PaperInfo paperInfo) {
        // Matching uses isSameObject and the first hit wins. A null or empty list gives -1;
        // otherwise paperInfo must be non-null.
        if (papers != null && papers.size() > 0) {
            int index = -1;
            for (int i = 0; i < papers.size(); i++) {
                if (paperInfo.isSameObject((PaperInfo) papers.get(i))) {
                    index = i;
                    break;
                }
            }
            return index;
        }
        return -1;
    }

    /**
     * PageHolder의 아이템을 새로고침한다.
     * @param container The containing View in which the page will be shown.
     * @param position The page position to be updated.
     */
    public void resetItem(ViewGroup container, int position) {
        // Any exception, including a page that is not a BaseFragment, is swallowed and leaves the
        // page as it was.
        try {
            BaseFragment baseFragment = (BaseFragment) super.instantiateItem(container, position);
            baseFragment.resetPage();
        } catch (Exception ignored) {
        }
    }

    public void setPapers(int hosu, ArrayList papers) {
        // hosu is stored before refreshPages() so that recreated pages receive the new issue
        // number.
        this.hosu = hosu;
        this.papers = papers;
        refreshPages();
    }
}
