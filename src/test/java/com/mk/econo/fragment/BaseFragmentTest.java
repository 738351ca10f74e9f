/*
 * Checks the paper viewer and a custom image view. The first test saves a one-issue list of three
 * pages served by TestHost and makes page 2's download fail. It then opens ActivityPaper through
 * its mkeconomy link, waits for a toast, and builds page fragments through the pager's adapter.
 * The second test lays out a custom image view in matrix mode and reads its scale.
 */
package com.mk.econo.fragment;

import static com.mk.econo.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.ServerDataRepository;

import com.mk.econo.R;
import com.mk.econo.TestHost;
import com.mk.econo.activity.ActivityPaper;
import com.mk.econo.view.CustomScaleTypeImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import paper.PaperStore;

/**
 * The host here has no PDF renderer, so these check that each page asks for its own saved file
 * once it is there.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {
    private TestHost host;

    @After
    public void stop() throws Exception {
        // Only the first test creates a host.
        if (host != null) host.close();
    }

    @Test
    public void pageShowsItsDownloadedFileAndNothingBefore() throws Exception {
        host = new TestHost();
        ServerDataRepository.saveServerData(RuntimeEnvironment.getApplication(), "PAPER_MAIN",
                "{\"ITEMS\":[" + host.serveIssue(1234, 3) + "]}");
        // Removing page 2's file makes its download fail, which gives the download_fail toast
        // awaited below.
        host.files.remove("/p/1234/2.pdf");

        ActivityPaper activity = Robolectric.buildActivity(ActivityPaper.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mkeconomy://paper"))).setup().get();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        ViewPager pager = activity.findViewById(R.id.pager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        // Position 0 reports the saved first page. Position 1, page 2 whose download failed,
        // reports null.
        assertEquals(PaperStore.getPaperDir(activity, 1234) + "1.pdf",
                ((BaseFragment) adapter.instantiateItem(pager, 0)).getPageFile());
        assertNull(((BaseFragment) adapter.instantiateItem(pager, 1)).getPageFile());
    }

    @Test
    public void matrixModeScalesThePageToItsFirstFrame() throws Exception {
        CustomScaleTypeImageView page = new CustomScaleTypeImageView(RuntimeEnvironment.getApplication(), null);
        // A 200 x 400 bitmap in a 100 x 100 view must get a horizontal scale of 0.5. That is the
        // view width over the bitmap width, 100 / 200, not the 0.25 the heights would give.
        page.setCustomScaleType(CustomScaleTypeImageView.CUSTOM_SCALE_TYPE_MATRIX);
        page.setImageBitmap(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888));
        page.layout(0, 0, 100, 100);

        float[] values = new float[9];
        page.getImageMatrix().getValues(values);
        assertEquals(0.5f, values[Matrix.MSCALE_X], 0.001f);
    }
}
