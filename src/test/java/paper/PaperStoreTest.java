/*
 * Checks PaperStore's per-issue storage after TestHost.startProviders, using a bare Activity as
 * the context. Page lists are saved under an issue number and come back in the order given. Saving
 * again for an issue replaces that issue's list only. The last-read page is kept per issue, and
 * file paths are built from the issue directory and the PDF URL.
 */
package paper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mk.econo.TestHost;
import com.mk.econo.data.PaperInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaperStoreTest {
    private Activity activity;

    @Before
    public void open() throws Exception {
        TestHost.startProviders();
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    /**
     * Only section, category and PDF URL are set, and every page shares category C.
     */
    private static PaperInfo page(String section, String pdf) {
        PaperInfo info = new PaperInfo();
        info.setSECTION_ID(section);
        info.setCATEGORY_ID("C");
        info.setPDF_URL(pdf);
        return info;
    }

    @Test
    public void pageListIsStoredInOrderAndReplacedPerIssue() {
        PaperStore.savePaperList(activity, 7, new ArrayList<>(Arrays.asList(page("B", "b.pdf"), page("A", "a.pdf"))));
        PaperStore.savePaperList(activity, 8, new ArrayList<>(Arrays.asList(page("X", "x.pdf"))));
        ArrayList<PaperInfo> list = PaperStore.loadPaperList(activity, 7);
        assertEquals(2, list.size());
        assertEquals("b.pdf", list.get(0).getPDF_URL());
        assertEquals("a.pdf", list.get(1).getPDF_URL());

        // Issue 7's two pages are replaced by one, and issue 8 still has its own single page.
        PaperStore.savePaperList(activity, 7, new ArrayList<>(Arrays.asList(page("C", "c.pdf"))));
        assertEquals(1, PaperStore.loadPaperList(activity, 7).size());
        assertEquals(1, PaperStore.loadPaperList(activity, 8).size());
    }

    @Test
    public void lastPageIsKeptPerIssue() {
        // An issue with nothing saved loads page 0.
        assertEquals(0, PaperStore.loadLastPage(activity, 9));
        PaperStore.saveLastPage(activity, 9, 6);
        PaperStore.saveLastPage(activity, 10, 2);
        assertEquals(6, PaperStore.loadLastPage(activity, 9));
        assertEquals(2, PaperStore.loadLastPage(activity, 10));
        // The file name is the URL's last path segment without its query, so .../0107.pdf?v=1
        // becomes 0107.pdf in issue 9's directory.
        assertEquals(PaperStore.getPaperDir(activity, 9) + "0107.pdf",
                PaperStore.getFilePath(activity, 9, "https://p.example/page/0107.pdf?v=1"));
    }
}
