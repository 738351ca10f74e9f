/*
 * Robolectric tests for the JavaScript interface that MainActivity registers on its WebView as
 * AnalyticsWebInterface. The tests call it the way page script would, then read the latest
 * FirebaseAnalytics log line to see what was sent.
 */
package app.webshell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.mk.econo.R;
import com.mk.econo.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private final WebView webView = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.webView);
    private final JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("AnalyticsWebInterface");

    private String logged() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // Only the most recent entry is read, so each assertion has to follow its own bridge call.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void pageScriptLogsEventsAndUserProperties() {
        bridge.logEvent("view_item", "{\"item_name\":\"경제\"}");
        assertEquals("event view_item Bundle[{item_name=경제}]", logged());

        bridge.setUserProperty("member", "subscribe");
        assertEquals("user property member=subscribe", logged());
    }

    @Test
    public void onlyTextAndNumbersAreKeptAndArraysBecomeItems() {
        bridge.logEvent("e", "{\"count\":3,\"price\":1.5,\"flag\":true,\"big\":12345678901,\"sub\":{\"a\":1},"
                + "\"list\":[{\"id\":\"x\",\"n\":2,\"deep\":[1]}]}");
        // Booleans, nested objects and a number beyond int range are dropped. An array of objects
        // becomes items, and each element keeps only its own text and numbers.
        assertEquals("event e Bundle[{count=3, items=[Bundle[{n=2, id=x}]], price=1.5}]", logged());
    }

    @Test
    public void badJsonOrAnArrayOfNonObjectsGivesNoParameters() {
        bridge.logEvent("e", "not json");
        assertEquals("event e Bundle[{}]", logged());
        // One array of non-objects empties the whole parameter set, even the valid a=b pair.
        bridge.logEvent("e", "{\"a\":\"b\",\"list\":[1,2]}");
        assertEquals("event e Bundle[{}]", logged());
        bridge.logEvent("e", "");
        assertEquals("event e Bundle[{}]", logged());
    }
}
