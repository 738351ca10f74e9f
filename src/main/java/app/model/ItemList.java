/*
 * Abstract list holder: of wraps a List in ItemListImpl, and defaultOptions builds a JSON encoder
 * from ItemListEncoder.CONFIG that leaves out null values.
 */
package app.model;

import java.util.List;

public abstract class ItemList {
	public abstract List getItems();

	public static ItemList of(List items) {
		return new ItemListImpl(items);
	}

	public static com.google.firebase.encoders.DataEncoder defaultOptions() {
		return new com.google.firebase.encoders.json.JsonDataEncoderBuilder()
				.configureWith(ItemListEncoder.CONFIG)
				.ignoreNullValues(true)
				.build();
	}
}
