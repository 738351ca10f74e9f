/*
 * Exposes two view ids from R as shared integer constants.
 */
package app.ids;

import com.mk.econo.R;

public abstract class ResourceIds {

    public static final int BUTTON_ID = R.id.home_scroll_button;
    public static final int ITEM_ID = R.id.recycler_list_item;

}
