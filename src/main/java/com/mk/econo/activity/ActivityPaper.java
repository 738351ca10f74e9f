/*
 * Shows a newspaper issue as swipeable pages, with a progress bar while its pages download and one
 * panel that switches between a page list and an issue list. On create it asks the server for the
 * user's auth info and the issue list, and the first issue goes to loadHo. loadHo starts a
 * PaperDownloadTask, whose PaperListener callbacks fill the pager adapter and update progress.
 * Page changes pass through updatePageIndicator, which holds users who are neither subscribers nor
 * on trial below page index 10. The last page read in each issue is saved when switching issues or
 * leaving, and resuming there is offered when that issue's list loads again.
 */
package com.mk.econo.activity;

import app.paper.PaperPagerAdapter;
import app.util.DialogUtils;
import app.webshell.FragmentNavigator;
import app.webshell.NetworkHelper;

import paper.PaperDownloadTask;
import paper.PaperListener;
import paper.PaperStore;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mk.econo.R;
import com.mk.econo.data.AuthInfo;
import com.mk.econo.data.BaseResponseData;
import com.mk.econo.data.HoInfo;
import com.mk.econo.data.PaperInfo;
import com.mk.econo.data.PaperMain;
import com.mk.econo.fragment.ChoiceFragment;
import com.mk.econo.fragment.ConfirmFragment;
import com.mk.econo.fragment.HoListFragment;
import com.mk.econo.fragment.PaperViewerFragment;
import com.mk.econo.view.SimpleControlViewPager;

import java.util.ArrayList;
import java.util.Locale;

public class ActivityPaper extends AppCompatActivity implements View.OnClickListener, PaperListener, PaperViewerFragment.PaperSelectListener, HoListFragment.HoSelectListener {
    /**
     * The one container that holds whichever panel fragment is open; togglePanel and onBackPressed
     * look the panel up here.
     */
    private final int containerId = R.id.panel_fragment;
    private PaperPagerAdapter pagerAdapter;
    private PaperDownloadTask loadTask;
    private SimpleControlViewPager viewPager;
    private View loadingView, bottomButton;
    private ProgressBar progressBar;
    private TextView pageIndicator;
    private TextView hoButton;

    /**
     * Issue list from the paper main response, null until it arrives; it is passed to the issue
     * panel and to PaperStore.removeStale.
     */
    private ArrayList items;
    /**
     * Issue whose pages were last requested; loadHo sets it before that issue's download finishes.
     */
    private HoInfo currentHo;
    /**
     * Last page index accepted by updatePageIndicator; pages at index 10 and above are never
     * stored here, so showLoginDialog sends users back to this page.
     */
    private int currentPage;

    private FragmentNavigator fragmentStack;
    /**
     * Null until the auth response arrives, and showLoginDialog treats a null value as neither
     * subscriber nor trial.
     */
    private AuthInfo authInfo;

    /**
     * Only users whose user_gubun is neither subscribe nor trial are stopped: the pager jumps back
     * to currentPage and a ChoiceFragment opens, with type 12 for login and type 11 for a null
     * auth or any other value.
     */
    private void showLoginDialog() {
        if (authInfo == null || (!"subscribe".equals(authInfo.getUser_gubun()) && !"trial".equals(authInfo.getUser_gubun()))) {
            viewPager.setCurrentItem(currentPage);
            int type = 11;
            if (authInfo != null && "login".equals(authInfo.getUser_gubun())) {
                type = 12;
            }
            ChoiceFragment.newInstance(type).show(getSupportFragmentManager(), null);
        }
    }

    /**
     * The response is cast to PaperMain without a type check, and applyItems ignores a null or
     * empty result.
     */
    private void requestPaperMain() {
        NetworkHelper.request(this, NetworkHelper.Endpoint.PAPER_MAIN, new NetworkHelper.ResponseCallback() {
            @Override
            public void onResponse(BaseResponseData result) {
                applyItems((PaperMain) result);
            }


        });

    }

    /**
     * A null response leaves any earlier authInfo in place.
     */
    private void requestUserAuth() {

        NetworkHelper.request(this, NetworkHelper.Endpoint.USER_AUTH, new NetworkHelper.ResponseCallback() {
            @Override
            public void onResponse(BaseResponseData result) {
                if (result == null) {
                    return;
                }
                authInfo = (AuthInfo) result;
            }
        });
    }

    /**
     * Jumps to the chosen page if the adapter still holds it (indexOfPaper gives a negative index
     * otherwise) and closes the panel in either case.
     */
    @Override
    public void onPaperSelected(PaperInfo item) {
        int idx = pagerAdapter.indexOfPaper(item);
        if (idx >= 0) {
            viewPager.setCurrentItem(idx);
        }

        togglePanel(0);
    }

    /**
     * Starts the chosen issue's download and closes the issue list.
     */
    @Override
    public void onHoSelected(HoInfo info) {
        loadHo(info);
        togglePanel(0);
    }

    /**
     * Removes the full-screen loading view and hides the progress bar while keeping its layout
     * space (INVISIBLE, not GONE); updateProgress shows the bar again.
     */
    private void hideLoading() {

        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }

        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Each download callback clears the loading view before doing its own work.
     */
    @Override
    public void onProgress(int cur, int all) {
        hideLoading();
        updateProgress(cur, all);
    }

    @Override
    public void onSuccess() {
        hideLoading();
        DialogUtils.showToast(this, R.string.download_complete);
    }

    @Override
    public void onFailure() {
        hideLoading();
        DialogUtils.showToast(this, R.string.download_fail);
    }

    /**
     * Receives the issue number and its page list; a null or empty list leaves the pager
     * unchanged.
     */
    @Override
    public void onListLoaded(int hosu, ArrayList papers) {
        hideLoading();

        if (papers == null || papers.size() == 0) {
            return;
        }

        if (pagerAdapter == null) {
            return;
        }
        // The pager is reset to the first page without animation before any resume is offered.
        pagerAdapter.setPapers(hosu, papers);
        viewPager.setCurrentItem(0, false);
        updatePageIndicator(0);

        // offer to resume at the last page read in this issue
        int lastPage = PaperStore.loadLastPage(this, hosu);
        // A stored 0 means there is nothing to resume, because the first and last pages are both
        // stored as 0.
        if (lastPage > 0) {
            ConfirmFragment dialog = ConfirmFragment.newInstance();
            dialog.setListener(new ConfirmFragment.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // A resumed page at index 10 or above still passes through
                    // updatePageIndicator, so non-subscribers are pulled back from it.
                    viewPager.setCurrentItem(lastPage, true);
                }
            });
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Back closes an open panel first; the activity handles back itself only when the container
     * holds no fragment.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = fragmentStack.findFragment(containerId);

        if (fragment != null) {
            togglePanel(0);
            return;
        }

        super.onBackPressed();
    }

    /**
     * The back button finishes the screen, the two panel buttons toggle their panels, and any
     * other id is ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.backButton) {
            finish();
            return;
        }

        if (id != R.id.closeBtn && id != R.id.ho_button) {
            return;
        }
        togglePanel(id);
    }

    /**
     * A negative page hides the counter; otherwise the counter is 1-based, so page 4 of 20 shows
     * "5/20".
     */
    private void updatePageIndicator(int page) {
        if (page < 0) {
            pageIndicator.setVisibility(View.INVISIBLE);

        } else {
            pageIndicator.setText(String.format(Locale.getDefault(), "%d/%d", (page + 1), pagerAdapter.getCount()));
            pageIndicator.setVisibility(View.VISIBLE);
        }

        // Selecting the page already current changes nothing else.
        if (currentPage == page) {
            return;
        }

        // pages from index 10 on ask non-subscribers to log in or subscribe
        if (page >= 10) {
            showLoginDialog();
            return;
        }

        // Only pages below 10 reach this line, so currentPage stays the last page that can be read
        // freely.
        currentPage = page;

    }

    /**
     * An id of 0 closes every panel, and a panel button's id opens its panel or closes it if it is
     * already showing. Both buttons are reset to unselected first, so only the button of the panel
     * just opened ends up selected.
     */
    private void togglePanel(int id) {
        bottomButton.setSelected(false);
        hoButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.iconfinder_24, 0);
        hoButton.setSelected(false);


        if (id == 0) {
            fragmentStack.popAllBackStack();
            return;
        }

        Fragment fragment = fragmentStack.findFragment(containerId);
        FragmentNavigator.Animation anim = FragmentNavigator.Animation.PUSH_UP;

        if (id == R.id.closeBtn) {
            if (fragment instanceof PaperViewerFragment) {
                fragmentStack.popBackStack();
                return;
            }

            // No issue has been loaded yet, so there are no pages to show.
            if (currentHo == null) {
                return;
            }

            // The page panel gets the issue number, the adapter's pages and the current index.
            PaperViewerFragment frag = PaperViewerFragment.newInstance(currentHo.getHOSU(), pagerAdapter.getPapers(), viewPager.getCurrentItem());
            frag.setListener(this);
            fragmentStack.replaceFragment(frag, containerId, anim);
            bottomButton.setSelected(true);
            return;
        }

        if (id == R.id.ho_button) {
            if (fragment instanceof HoListFragment) {
                fragmentStack.popBackStack();
                return;
            }

            // items is passed as it stands, which is null if the issue list has not arrived.
            HoListFragment frag = HoListFragment.newInstance(items);
            frag.setListener(this);
            fragmentStack.replaceFragment(frag, containerId, anim);
            // The up drawable marks the open list; the first lines of togglePanel restore the
            // default drawable.
            hoButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.iconfinder_24_up, 0);
            hoButton.setSelected(true);
        }
    }

    /**
     * Shows the bar scaled to allCount with curProgress done, then refreshes the adapter item for
     * page curProgress - 1 if that page is within one of the current page.
     */
    private void updateProgress(int curProgress, int allCount) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setMax(allCount);
        progressBar.setProgress(curProgress);

        // refresh the page only when the downloaded one is visible or adjacent
        int currentIndex = viewPager.getCurrentItem();
        int requiresIndex = curProgress - 1;
        // For example, current page 4 and curProgress 6 give requiresIndex 5, which matches
        // currentIndex + 1; the last test decrements currentIndex to check page 3.
        if (currentIndex + 1 == requiresIndex ||
                currentIndex == requiresIndex ||
                --currentIndex == requiresIndex) {
            pagerAdapter.resetItem(viewPager, requiresIndex);
        }
    }

    /**
     * The pages are refreshed on the next layout pass, once the pager has its new size; the
     * listener then removes itself so it runs only once.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pagerAdapter.refreshPages();
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Both the auth request and the issue-list request start here, and nothing sets the order of
     * their answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper);

        fragmentStack = new FragmentNavigator(getSupportFragmentManager());

        findViewById(R.id.backButton).setOnClickListener(this);
        bottomButton = findViewById(R.id.closeBtn);
        bottomButton.setOnClickListener(this);

        loadingView = findViewById(R.id.loading_view);
        progressBar = findViewById(R.id.progress_bar);
        pageIndicator = findViewById(R.id.page);

        hoButton = findViewById(R.id.ho_button);
        hoButton.setOnClickListener(this);

        viewPager = findViewById(R.id.pager);

        // Puts 20 pixels between pages.
        viewPager.setPageMargin(20);

        pagerAdapter = new PaperPagerAdapter(getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                updatePageIndicator(position);
            }
        });

        requestUserAuth();
        requestPaperMain();
    }

    @Override
    public void onDestroy() {
        // The last page is stored as 0, so a finished issue is not offered for resuming. With 24
        // pages, index 23 stores 0 and index 7 stores 7. Issue number 0 is never stored, nor an
        // issue whose pages have not reached the pager yet.
        if (currentHo != null && currentHo.getHOSU() != 0 && pagerAdapter.getHosu() == currentHo.getHOSU()) {
            int lastPage = 0;
            if (viewPager.getCurrentItem() != pagerAdapter.getCount() - 1) {
                lastPage = viewPager.getCurrentItem();
            }
            PaperStore.saveLastPage(this, currentHo.getHOSU(), lastPage);
        }
        PaperStore.removeStale(this, items);

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        super.onDestroy();
    }

    /**
     * Saves the outgoing issue's last page by the same rule as onDestroy, then shows the new issue
     * number on the button, resets the counter and starts a new download after cancelling any
     * earlier task.
     */
    private void loadHo(HoInfo info) {
        if (currentHo != null && currentHo.getHOSU() != 0 && pagerAdapter.getHosu() == currentHo.getHOSU()) {
            int lastPage = 0;
            if (viewPager.getCurrentItem() != pagerAdapter.getCount() - 1) {
                lastPage = viewPager.getCurrentItem();
            }
            PaperStore.saveLastPage(this, currentHo.getHOSU(), lastPage);
        }

        hoButton.setText(String.format(Locale.getDefault(), "%d호", info.getHOSU()));

        // This runs while currentHo still names the old issue, so the counter uses the adapter's
        // old page count until onListLoaded resets it.
        updatePageIndicator(0);

        currentHo = info;

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        loadTask = new PaperDownloadTask(this, this);
        loadTask.execute(info);

    }


    /**
     * Stores the issue list and loads its first entry as the default issue; a null or empty list
     * changes nothing.
     */
    private void applyItems(PaperMain main) {
        if (main == null || main.getITEMS() == null || main.getITEMS().isEmpty()) {
            return;
        }

        items = main.getITEMS();

        loadHo((HoInfo) items.get(0));
    }
}
