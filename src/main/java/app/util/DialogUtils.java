/*
 * Shows modal AlertDialogs and short Toasts. Each public method first returns silently when the
 * context is null or its Activity is finishing, and the cast in that check requires the context to
 * be an Activity. showOkDialogRes and showConfirmDialog turn string resource ids into text and
 * pass it to showOkDialog and showDialog, which repeat the checks and build non-cancelable dialogs
 * with an optional title.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Dialog 유틸리티
 */
public abstract class DialogUtils {
    /**
     * Message text로 표시되는 간단한 Dialog표시
     *
     * @param context        context
     * @param title          title
     * @param message        message text
     * @param ok             ok text
     * @param okListener     listener for ok button
     * @param cancel         cancel text
     * @param cancelListener listener for cancel button
     */
    public static void showDialog(Context context, String title, String message, String ok, DialogInterface.OnClickListener okListener, String cancel, DialogInterface.OnClickListener cancelListener) {
        if (context == null) return;
        if (((Activity) context).isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
              
        // With setCancelable(false), back presses and outside taps do not dismiss the dialog, so
        // it closes only through the two buttons.
        builder
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(ok, okListener)
                .setNegativeButton(cancel, cancelListener)
                .show();
    }

    public static void showOkDialogRes(Context context, int title, int message, DialogInterface.OnClickListener okListener) {
        if (context == null) return;
        if (((Activity) context).isFinishing()) return;

        // The resource ids are resolved here, so this path always passes a title string, never
        // null.
        showOkDialog(context, context.getString(title), context.getString(message), okListener);
    }

    public static void showOkDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        if (context == null) return;
        if (((Activity) context).isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }

        builder
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .show();
    }

    public static void showConfirmDialog(Context context, String title, String message, int ok, DialogInterface.OnClickListener okListener, int cancel, DialogInterface.OnClickListener cancelListener) {
        if (context == null) return;
        if (((Activity) context).isFinishing()) return;
        // ok and cancel are string resource ids here, unlike the plain strings that showDialog
        // takes.
        showDialog(context, title, message, context.getString(ok), okListener, context.getString(cancel), cancelListener);
    }

    public static void showToast(Context context, Object message) {
        if (context == null) return;
        if (((Activity) context).isFinishing()) return;

        if(message == null) return;
        // Only String and Integer messages are shown. An Integer goes to the makeText overload
        // that takes a string resource id, and a message of any other type is dropped without
        // notice.
        if(message instanceof String) {
            Toast.makeText(context, (String)message, Toast.LENGTH_SHORT).show();
            return;
        }
        if(message instanceof Integer) {
            Toast.makeText(context, (Integer) message, Toast.LENGTH_SHORT).show();
            return;
        }

    }
}
