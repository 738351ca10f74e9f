/*
 * Loads a version JSON file as a background task. requestVersion passes the URL to execute, and
 * doInBackground downloads it with NetworkHelper.fetchBytes and parses a VersionData.
 * onPostExecute hands the result, possibly null, to the listener and logs it. isNewerVersion
 * separately compares two dotted version strings part by part.
 */
package app.webshell;

import app.util.Logger;

import com.mk.econo.data.VersionData;

import json.Json;

public class VersionChecker extends BackgroundTask {

    /**
     * Read only when the result arrives, so a listener set after requestVersion but before
     * completion still receives it.
     */
    private VersionListener listener;

    public interface VersionListener {
        void onVersionLoaded(VersionData data);
    }

    /** "1.2.3" → {1, 2, 3} */
    private int[] parseVersionParts(String versionStr) {
        if (versionStr == null) return null;
        String[] parts = versionStr.split("\\.");
        // Allocated before parsing starts. A non-numeric part therefore leaves that entry and all
        // later ones at 0 instead of returning null: 1.x.3 gives {1, 0, 0}.
        int[] numbers = null;
        try {
            numbers = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                numbers[i] = Integer.parseInt(parts[i]);
            }
        } catch(Exception e) {
            Logger.e(e);
        }
        return numbers;
    }

    public boolean isNewerVersion(final String currentVersion, final String newVersion) {

        int[] curParts = parseVersionParts(currentVersion);
        int[] newParts = parseVersionParts(newVersion);
        if(curParts == null || newParts == null) return false;

        // Walks currentVersion's parts and returns at the first difference: true when the current
        // part is larger, false when it is smaller. For example, (1.3.0, 1.2.9) gives true, and
        // (1.2, 1.2.1) gives false because the loop ends on equal parts. (1.2.1, 1.2) gives true.
        for(int i=0; i<curParts.length; i++) {
            // newVersion 의 해당 파트가 없으면 현재 버전보다 크다
            if(newParts.length <= i) return true;
            if(curParts[i] > newParts[i]) return true;
            if(curParts[i] < newParts[i]) return false;
        }
        return false;
    }

    @Override
    protected Object doInBackground(Object object) {
        String url = (String)object;
        return parseVersionData(url);
    }

    protected VersionData parseVersionData(final String url) {

        // A null URL, a failed download or a JSON error all give null, and the listener receives
        // that null too.
        if(url == null) return null;

        byte[] bytes = NetworkHelper.fetchBytes(url);
        if(bytes == null) return null;

        try {
            String jsonStr = new String(bytes);
            return Json.getInstance().fromJson(jsonStr, VersionData.class);
        }
        catch(Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object object) {
        logVersion((VersionData)object);
    }

    protected void logVersion(VersionData data) {

        // The listener is notified before the log lines and before the base class's onPostExecute.
        if (listener != null) listener.onVersionLoaded(data);

        Logger.d("================================================");
        if(data == null) {
            Logger.d(" version is null !!");
        }
        else {
            Logger.d(String.format(" VERSION  :: [%s]", data.getVersion()));
            Logger.d(String.format(" TITLE    :: [%s]", data.getTitle()));
            Logger.d(String.format(" CONTENT  :: [%s]", data.getContent()));
            Logger.d(String.format(" FORCE_UP :: [%s]", data.isUpdate_force()));
            Logger.d(String.format(" IS_USE   :: [%s]", data.isUse()));
        }
        Logger.d("================================================");

        super.onPostExecute(data);
    }

    /**
     * Fetches and parses the version JSON at url in the background; the listener gets the result.
     */
    public void requestVersion(String url) {
        execute(url);
    }

    public void setListener(VersionListener listener) {
        this.listener = listener;
    }
}
