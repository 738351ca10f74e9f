package app.model;

import java.util.List;

public abstract class ItemList {
	public abstract List getItems();

	public static ItemList of(List items) {
		return new ItemListImpl(items);
	}

	public static e2.a_2 defaultOptions() {
		return new g2.d_2()
				.j(ItemListEncoder.CONFIG)
				.k(true)
				.i();
	}
}
