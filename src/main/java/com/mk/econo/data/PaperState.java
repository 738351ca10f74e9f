/*
 * Keeps the last shown paper page as an int, zero until set.
 */
package com.mk.econo.data;

public class PaperState {
	private int lastShowPage;	/* 마지막으로 보았던 지면의 페이지 */

	public int getLastShowPage() {
		return lastShowPage;
	}

	public void setLastShowPage(int lastShowPage) {
		this.lastShowPage = lastShowPage;
	}
}
