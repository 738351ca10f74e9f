/*
 * Registers one Firebase object encoder with a configurator. The encoder is bound to the concrete
 * ItemListImpl class and adds whatever getItems returns under a single field descriptor, so other
 * ItemList subclasses get no encoder from this configuration.
 */
package app.model;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.config.Configurator;

/**
 * Encoder configuration that writes an ItemList as {"items": [...]}.
 */
public final class ItemListEncoder {
	private static final FieldDescriptor ITEMS = FieldDescriptor.of("items");

	private static final ObjectEncoder<ItemList> ENCODER = (itemList, context) -> context.add(ITEMS, itemList.getItems());

	public static final Configurator CONFIG = config -> config.registerEncoder(ItemListImpl.class, ENCODER);
}
