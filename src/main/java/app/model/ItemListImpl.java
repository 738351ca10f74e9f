/*
 * A package-private ItemList that returns the same list reference it was given.
 */
package app.model;

import java.util.List;

final class ItemListImpl extends ItemList {
	private final List items;

	ItemListImpl(List items) {
		this.items = items;
	}

	@Override
	public List getItems() {
		return items;
	}
}
