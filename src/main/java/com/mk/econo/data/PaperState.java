package com.mk.econo.data;

public class PaperState {
	/**
	 * The setter's parameter is named a position, but the value is stored as this page.
	 */
	private int lastShowPage;	/* 마지막으로 보았던 지면의 페이지 */

	public int getLastShowPage() {
		return lastShowPage;
	}

	public void setLastShowPage(int lastShowPosition) {
		this.lastShowPage = lastShowPosition;
	}
}
