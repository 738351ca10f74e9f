/*
 * Robolectric tests for the small helpers: DateUtils parsing and formatting, VersionChecker
 * ordering, key-based equality of PaperInfo and NewsData, DialogUtils dialogs and toasts, and
 * WebUtils cookie reading. Each test calls the helper's public methods and checks either the
 * returned values or the shadow state Robolectric records.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.CookieManager;

import app.webshell.VersionChecker;

import com.mk.econo.data.NewsData;
import com.mk.econo.data.PaperInfo;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void datesAreReadByTheirLength() {
        // reformatDate picks the input pattern from the text. Eight digits are a date, twelve add
        // hours and minutes, and the dashed form with seconds drops the seconds in the output. Six
        // digits are read with a two-digit year.
        assertEquals("2026.12.14", DateUtils.reformatDate("20261214", "yyyy.MM.dd"));
        assertEquals("2026.12.14 09:30", DateUtils.reformatDate("202612140930", "yyyy.MM.dd HH:mm"));
        assertEquals("2026.12.14 09:30", DateUtils.reformatDate("2026-12-14 09:30:59", "yyyy.MM.dd HH:mm"));
        assertEquals("2026.12.14", DateUtils.reformatDate("261214", "yyyy.MM.dd"));
        // Text that matches no pattern comes back unchanged, and null becomes an empty string.
        assertEquals("next week", DateUtils.reformatDate("next week", "yyyy.MM.dd"));
        assertEquals("", DateUtils.reformatDate(null, "yyyy"));
        assertEquals("20261214", DateUtils.formatDate("yyyyMMdd", new GregorianCalendar(2026, Calendar.DECEMBER, 14).getTime()));

        long morning = new GregorianCalendar(2026, Calendar.DECEMBER, 14, 1, 0).getTimeInMillis();
        // Starting at 01:00, 20 hours later is still the same calendar day but 24 hours later is
        // not; time 0 falls on a different day.
        assertTrue(DateUtils.isSameDay(morning, morning + 20 * 3600_000L));
        assertFalse(DateUtils.isSameDay(morning, morning + 24 * 3600_000L));
        assertFalse(DateUtils.isSameDay(0, morning));
    }

    @Test
    public void newerVersionIsDecidedByTheFirstUnequalPart() {
        VersionChecker checker = new VersionChecker();
        // Parts are compared as numbers from left to right. When the leading parts are equal, the
        // longer version counts as newer, so 1.2.5 beats 1.2 but 1.2 does not beat 1.2.5.
        assertTrue(checker.isNewerVersion("1.2.0", "1.1.9"));
        assertTrue(checker.isNewerVersion("2.0", "1.9.9"));
        assertTrue(checker.isNewerVersion("1.2.5", "1.2"));
        assertFalse(checker.isNewerVersion("1.2", "1.2.5"));
        assertFalse(checker.isNewerVersion("1.1.9", "1.2.0"));
        // Equal versions are not newer, and a null first argument gives false instead of throwing.
        assertFalse(checker.isNewerVersion("1.0.0", "1.0.0"));
        assertFalse(checker.isNewerVersion(null, "1.0"));
    }

    @Test
    public void pagesAndNewsAreTheSameByTheirKeys() {
        PaperInfo page = new PaperInfo();
        page.setSECTION_ID("S1");
        page.setCATEGORY_ID("A");
        PaperInfo same = new PaperInfo();
        same.setSECTION_ID("S1");
        same.setCATEGORY_ID("A");
        assertTrue(page.isSameObject(same));
        same.setCATEGORY_ID("B");
        assertFalse(page.isSameObject(same));
        assertFalse(new PaperInfo().isSameObject(page));

        NewsData news = new NewsData();
        news.setYear("2014");
        news.setNo("7");
        NewsData other = new NewsData();
        other.setYear("2014");
        other.setNo("7");
        assertTrue(news.isSameNews(other));
        other.setNo("8");
        assertFalse(news.isSameNews(other));
        assertFalse(news.isSameNews(null));
        news.setTitle("제목");
        assertEquals("제목", news.getTitle_up());
    }

    @Test
    public void dialogsAndToastsShowOnlyOnALiveScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] pressed = {false};
        DialogUtils.showConfirmDialog(activity, "제목", "내용", android.R.string.ok, (d, w) -> pressed[0] = true,
                android.R.string.cancel, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("내용", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's listener runs through the main looper, so the looper must be idled before
        // the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pressed[0]);

        DialogUtils.showToast(activity, android.R.string.ok);
        assertEquals(activity.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
        // After finish, showToast shows nothing, so the latest toast text is still the earlier
        // one.
        activity.finish();
        DialogUtils.showToast(activity, "늦음");
        assertEquals(activity.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cookiesOfTheSiteAreReadAsPairs() {
        // With no cookies set for the site, getCookies returns null rather than an empty map.
        assertNull(WebUtils.getCookies());
        CookieManager.getInstance().setCookie("https://portal.example", "token=abc==");
        CookieManager.getInstance().setCookie("https://portal.example", "name=kim");
        // Each cookie is split at its first equals sign only, so a value that contains == is kept
        // whole.
        assertEquals("abc==", WebUtils.getCookies().get("token"));
        assertEquals("kim", WebUtils.getCookies().get("name"));
    }
}
