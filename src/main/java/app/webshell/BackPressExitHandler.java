/*
 * Finishes the activity on a second back press within 2000 ms of a first press; the first press
 * only shows a toast. For example, presses at 10000 and 11500 ms finish the activity, while a
 * second press at 12500 ms just restarts the window.
 */
package app.webshell;

import android.app.Activity;
import android.widget.Toast;

import com.mk.econo.R;

/**
 * 2초 이내에 뒤로가기를 두번 눌러야 종료됩니다.
 */
public class BackPressExitHandler {

	private final Activity activity;
    private long lastBackPressTime;
    private Toast toast;

	public BackPressExitHandler(Activity activity) {
		this.activity = activity;
	}

	public void onBackPressed() {
		if(System.currentTimeMillis() > lastBackPressTime +2000) {
			lastBackPressTime = System.currentTimeMillis();
			toast = Toast.makeText(activity, R.string.toast_alert_finish, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}

		if(System.currentTimeMillis() <= lastBackPressTime +2000) {
			activity.finish();
			toast.cancel();
		}
	}
}
