/*
 * Exposes two methods to web page JavaScript, both forwarding to Firebase Analytics. Event names
 * pass through unchanged, while the JSON parameter string is converted into a Bundle by
 * parseParams. User properties go straight through.
 */
package app.webshell;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    private final FirebaseAnalytics analytics;

    public JsBridge(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * The JavascriptInterface annotation is what lets page script call this method once the bridge
     * is registered with a WebView.
     */
    @JavascriptInterface
    public void logEvent(String eventName, String json) {
        analytics.logEvent(eventName, parseParams(json));
    }

    @JavascriptInterface
    public void setUserProperty(String key, String value) {
        analytics.setUserProperty(key, value);
    }

    /**
     * Copies each top-level key according to its value type: strings, values that org.json parsed
     * as Integer, and Doubles. Other types are dropped, such as booleans, nested objects or
     * numbers too large for an int.
     */
    private Bundle parseParams(String json) {
        if (TextUtils.isEmpty(json)) return new Bundle();

        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            ArrayList<Bundle> items = new ArrayList<>();

            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);

                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else if (value instanceof JSONArray) {
                    // Each array is read as a list of objects, and each object's string, int and
                    // double fields become one Bundle. All these Bundles go into one shared list
                    // stored under the fixed key items, whatever key the array had. For example,
                    // {"items":[{"id":"a","price":1.5}]} gives one Bundle with id a and price 1.5.
                    JSONArray arr = (JSONArray) value;
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        Bundle item = new Bundle();
                        Iterator<String> innerIterator = obj.keys();
                        while (innerIterator.hasNext()) {
                            String innerKey = innerIterator.next();
                            Object innerValue = obj.get(innerKey);
                            if (innerValue instanceof String) {
                                item.putString(innerKey, (String) innerValue);
                            } else if (innerValue instanceof Integer) {
                                item.putInt(innerKey, (Integer) innerValue);
                            } else if (innerValue instanceof Double) {
                                item.putDouble(innerKey, (Double) innerValue);
                            }
                        }
                        items.add(item);
                    }
                    bundle.putParcelableArrayList("items", items);
                }
            }
        } catch (JSONException e) {
            // Any parse error, including an array element that is not an object, discards
            // everything read so far, and the event is logged with no parameters.
            return new Bundle();
        }
        return bundle;
    }
}
