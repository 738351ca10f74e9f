package com.mk.econo.activity;

import static com.mk.econo.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.util.ServerDataRepository;
import app.webshell.NetworkHelper;

import com.mk.econo.R;
import com.mk.econo.TestHost;
import com.mk.econo.data.BaseResponseData;
import com.mk.econo.fragment.ChoiceFragment;
import com.mk.econo.fragment.ConfirmFragment;
import com.mk.econo.fragment.HoListFragment;
import com.mk.econo.fragment.PaperViewerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import paper.PaperStore;

@RunWith(RobolectricTestRunner.class)
public class ActivityPaperTest {
    static final Intent LINK = new Intent(Intent.ACTION_VIEW, Uri.parse("mkeconomy://paper"));
    private TestHost host;

    @Before
    public void serveIssues() throws Exception {
        // A new TestHost resets NetworkHelper's static client and in-memory cache and starts the
        // manifest's providers, so each test begins like a new process.
        host = new TestHost();
        ServerDataRepository.saveServerData(RuntimeEnvironment.getApplication(), "PAPER_MAIN",
                "{\"ITEMS\":[" + host.serveIssue(1234, 12) + "," + host.serveIssue(1233, 3) + "]}");
        // Subscriber is the default. A test that needs another kind of user calls auth again
        // before opening.
        auth("subscribe");
    }

    @After
    public void stop() throws Exception {
        host.close();
    }

    private void auth(String userGubun) {
        ServerDataRepository.saveServerData(RuntimeEnvironment.getApplication(), "USER_AUTH",
                "{\"user_gubun\":\"" + userGubun + "\"}");
    }

    /** Opens the paper link as the platform does, and waits for the first issue's download. */
    static ActivityController<ActivityPaper> open() {
        // The link must resolve to ActivityPaper first, as it would for the platform.
        assertEquals(ActivityPaper.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(LINK, 0).get(0).activityInfo.name);
        // Resetting makes the wait below see only a toast raised by this open, not one left from
        // an earlier visit.
        ShadowToast.reset();
        ActivityController<ActivityPaper> controller = Robolectric.buildActivity(ActivityPaper.class, LINK).setup();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return controller;
    }

    /**
     * Searches only the fragments added directly to the activity's manager, not child fragments,
     * and returns the first of the type or null.
     */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    private static ViewPager pager(ActivityPaper activity) {
        return activity.findViewById(R.id.pager);
    }

    @Test
    public void linkOpensFirstIssueAndDownloadsEveryPage() {
        ActivityPaper activity = open().get();

        assertEquals(activity.getString(R.string.download_complete), ShadowToast.getTextOfLatestToast());
        // 12 served pages give 12 pager items. The last page's PDF and thumbnail are saved as
        // 12.pdf and 12.png, and complete.sta marks the issue as fully downloaded.
        assertEquals(12, pager(activity).getAdapter().getCount());
        assertEquals("1234호", ((TextView) activity.findViewById(R.id.ho_button)).getText().toString());
        String dir = PaperStore.getPaperDir(activity, 1234);
        assertTrue(new File(dir, "complete.sta").exists());
        assertTrue(new File(dir, "12.pdf").exists());
        assertTrue(new File(dir, "12.png").exists());

        // The pager is zero-based and the label one-based, so item 3 reads "4/12".
        pager(activity).setCurrentItem(3);
        assertEquals("4/12", ((TextView) activity.findViewById(R.id.page)).getText().toString());
    }

    @Test
    public void pageElevenSendsAReaderWhoIsNotSubscribedToChoose() {
        auth("login");
        ActivityPaper activity = open().get();

        // Item 10 is page 11. A "login" user is not subscribed, so ChoiceFragment appears and the
        // pager is sent back to item 0.
        pager(activity).setCurrentItem(10);
        waitUntil(() -> shown(activity, ChoiceFragment.class) != null);
        assertEquals(0, pager(activity).getCurrentItem());

        // Choosing the paper option starts MainActivity with the theme_paper_06 string as
        // extra_content and finishes this activity.
        shown(activity, ChoiceFragment.class).getView().findViewById(R.id.textView_paper).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.getString(R.string.theme_paper_06), next.getStringExtra("extra_content"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void subscriberReadsPastPageTen() {
        ActivityPaper activity = open().get();

        pager(activity).setCurrentItem(10);
        // Idling runs any posted check. A subscriber stays on item 10, and no choice is offered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, pager(activity).getCurrentItem());
        assertNull(shown(activity, ChoiceFragment.class));
    }

    @Test
    public void thumbnailPanelMovesThePagerToTheTappedPage() {
        ActivityPaper activity = open().get();
        View button = activity.findViewById(R.id.closeBtn);

        button.performClick();
        waitUntil(() -> shown(activity, PaperViewerFragment.class) != null);
        // The panel's toggle button stays selected while PaperViewerFragment is shown.
        assertTrue(button.isSelected());
        View panel = shown(activity, PaperViewerFragment.class).getView();
        ViewPager thumbnails = panel.findViewById(R.id.viewPager);
        // The thumbnail pager and the seek bar share positions, so item 4 (page 5) sets progress
        // 4.
        thumbnails.setCurrentItem(4);
        assertEquals(4, ((SeekBar) panel.findViewById(R.id.seekBar)).getProgress());

        // the thumbnail saved by the download is shown without being fetched again
        Fragment thumbnail = (Fragment) ((FragmentStatePagerAdapter) thumbnails.getAdapter()).instantiateItem(thumbnails, 4);
        // The thumbnails are child fragments of the panel.
        assertEquals(shown(activity, PaperViewerFragment.class), thumbnail.getParentFragment());
        ImageView cover = thumbnail.getView().findViewById(R.id.cover);
        waitUntil(() -> cover.getDrawable() != null);
        // Page 5's thumbnail has a single hit, the one from the download.
        assertEquals(1, (int) host.hits.get("/t/1234/5.png"));

        // Tapping a thumbnail closes the panel, moves the main pager to the same position and
        // deselects the button.
        cover.performClick();
        waitUntil(() -> shown(activity, PaperViewerFragment.class) == null);
        assertEquals(4, pager(activity).getCurrentItem());
        assertTrue(!button.isSelected());
    }

    @Test
    public void withNoIssueListedThePagePanelStaysShut() {
        // An empty ITEMS list leaves no issue to show. Tapping the button opens no panel.
        ServerDataRepository.saveServerData(RuntimeEnvironment.getApplication(), "PAPER_MAIN", "{\"ITEMS\":[]}");
        ActivityPaper activity = Robolectric.buildActivity(ActivityPaper.class, LINK).setup().get();
        activity.findViewById(R.id.closeBtn).performClick();

        // once read, the list is answered from memory, within onCreate
        List<BaseResponseData> lists = new ArrayList<>();
        NetworkHelper.request(activity, NetworkHelper.Endpoint.PAPER_MAIN, lists::add);
        waitUntil(() -> !lists.isEmpty());
        ActivityPaper again = Robolectric.buildActivity(ActivityPaper.class, LINK).setup().get();
        again.findViewById(R.id.closeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(again, PaperViewerFragment.class));
        // With no issue, the issue label is empty.
        assertEquals("", ((TextView) again.findViewById(R.id.ho_button)).getText().toString());
    }

    @Test
    public void issuePanelLoadsTheTappedIssue() {
        ActivityPaper activity = open().get();

        activity.findViewById(R.id.ho_button).performClick();
        waitUntil(() -> shown(activity, HoListFragment.class) != null);
        RecyclerView list = shown(activity, HoListFragment.class).getView().findViewById(R.id.recyclerView);
        // Robolectric runs no layout pass here, so the list is measured and laid out by hand to
        // bind its view holders. Position 1 is the second listed issue, 1233.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1233호", ((TextView) second.findViewById(R.id.hosu_text)).getText().toString());

        ShadowToast.reset();
        // Tapping an issue closes the panel and loads that issue, whose 3-page download raises a
        // new toast.
        second.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shown(activity, HoListFragment.class));
        assertEquals("1233호", ((TextView) activity.findViewById(R.id.ho_button)).getText().toString());
        assertEquals(3, pager(activity).getAdapter().getCount());
    }

    @Test
    public void lastPageReadIsSavedOnLeavingAndOfferedOnReturn() {
        ActivityController<ActivityPaper> first = open();
        // Moving to item 5 and then destroying the activity saves 5 for issue 1234.
        pager(first.get()).setCurrentItem(5);
        first.pause().stop().destroy();
        assertEquals(5, PaperStore.loadLastPage(first.get(), 1234));

        // the issue is complete now, so the second visit downloads nothing and shows no toast
        ShadowToast.reset();
        ActivityPaper activity = Robolectric.buildActivity(ActivityPaper.class, LINK).setup().get();
        // On return, ConfirmFragment offers the saved page while the pager waits at 0. OK moves
        // the pager to 5.
        waitUntil(() -> shown(activity, ConfirmFragment.class) != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager(activity).getCurrentItem());
        shown(activity, ConfirmFragment.class).getView().findViewById(R.id.textView_ok).performClick();
        assertEquals(5, pager(activity).getCurrentItem());
    }

    @Test
    public void issuesNoLongerListedAreRemovedOnLeaving() throws Exception {
        ActivityController<ActivityPaper> first = open();
        String gone = PaperStore.getPaperDir(first.get(), 1234);
        first.pause().stop().destroy();

        // The new list names only issue 1235.
        ServerDataRepository.saveServerData(RuntimeEnvironment.getApplication(), "PAPER_MAIN",
                "{\"ITEMS\":[" + host.serveIssue(1235, 2) + "]}");
        // Clearing the cached list makes the next open read the new one.
        TestHost.clearMemory();
        ActivityController<ActivityPaper> second = open();
        second.pause().stop().destroy();
        // Removal of the unlisted issue's directory happens in the background after leaving, so
        // the test waits for it.
        waitUntil(() -> !new File(gone).exists());
        assertTrue(new File(PaperStore.getPaperDir(second.get(), 1235), "complete.sta").exists());
    }
}
