/*
 * Re-exposes three view id constants from the app's generated R class.
 */
package app.res;

import com.mk.econo.R;

public abstract class ResourceIds {
	public static final int resIdFirst = R.id.first;
	public static final int resIdSecond = R.id.second;
	public static final int resIdThird = R.id.third;

}
