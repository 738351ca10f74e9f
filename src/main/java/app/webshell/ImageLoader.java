package app.webshell;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.util.FileUtils;

/**
 * Loads an image off the main thread and shows it in the view.
 */
public abstract class ImageLoader {

    public static void load(String url, ImageView imageView) {
        loadCached(url, imageView, null);
    }

    /**
     * A file already saved at savePath is shown; otherwise the image is fetched, saved there and
     * shown.
     */
    public static void loadCached(final String url, final ImageView imageView, final String savePath) {
        if (url == null || imageView == null) {
            return;
        }
        new BackgroundTask() {
            @Override
            protected Object doInBackground(Object input) {
                byte[] bytes = FileUtils.readBytes(savePath);
                if (bytes == null) {
                    bytes = NetworkHelper.fetchBytes(url);
                    if (bytes != null && savePath != null) {
                        FileUtils.writeBytes(savePath, bytes, false);
                    }
                }
                return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null) {
                    imageView.setImageBitmap((Bitmap) result);
                }
            }
        }.execute();
    }
}
