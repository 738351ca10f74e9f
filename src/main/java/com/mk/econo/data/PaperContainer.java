/*
 * Holds a paper listing response: error code and message, version, media name, the NEWS_DATE
 * fields, NEWS_HOSU, NEWS_COVER, and a nested SmartLoop whose item list holds PaperInfo entries.
 * Within this class, the nested list can be read only through getPaperList, and nothing here
 * assigns SMART_LOOP_LIST.
 */
package com.mk.econo.data;

import java.util.ArrayList;

public class PaperContainer {
	private String ERROR_CODE;
	private String ERROR_MSG;
	private String VERSION;
	private String MEDIA_NAME;
	private String NEWS_DATE;
	private String NEWS_DATE_FROM;
	private String NEWS_DATE_TO;
	private String NEWS_HOSU;
	private String NEWS_COVER;
	private SmartLoop SMART_LOOP_LIST;
	
	public String getERROR_CODE() {
		return ERROR_CODE;
	}

	public String getERROR_MSG() {
		return ERROR_MSG;
	}

	public String getMEDIA_NAME() {
		return MEDIA_NAME;
	}

	public String getNEWS_COVER() {
		return NEWS_COVER;
	}

	public String getNEWS_DATE() {
		return NEWS_DATE;
	}

	public String getNEWS_DATE_FROM() {
		return NEWS_DATE_FROM;
	}

	public String getNEWS_DATE_TO() {
		return NEWS_DATE_TO;
	}
	
	public String getNEWS_HOSU() {
		return NEWS_HOSU;
	}

	/**
	 * Returns null in two cases: when SMART_LOOP_LIST is absent, or when it is present with a null
	 * SMART_ITEM. Callers must check for null before iterating.
	 */
	public ArrayList<PaperInfo> getPaperList() {
		return SMART_LOOP_LIST == null ? null : SMART_LOOP_LIST.getSMART_ITEM();
	}
	
	public String getVERSION() {
		return VERSION;
	}

	public void setERROR_CODE(String eRROR_CODE) {
		ERROR_CODE = eRROR_CODE;
	}

	public void setERROR_MSG(String eRROR_MSG) {
		ERROR_MSG = eRROR_MSG;
	}

	public void setMEDIA_NAME(String mEDIA_NAME) {
		MEDIA_NAME = mEDIA_NAME;
	}

	public void setNEWS_COVER(String nEWS_COVER) {
		NEWS_COVER = nEWS_COVER;
	}

	public void setNEWS_DATE(String nEWS_DATE) {
		NEWS_DATE = nEWS_DATE;
	}

	public void setNEWS_DATE_FROM(String nEWS_DATE_FROM) {
		NEWS_DATE_FROM = nEWS_DATE_FROM;
	}

	public void setNEWS_DATE_TO(String nEWS_DATE_TO) {
		NEWS_DATE_TO = nEWS_DATE_TO;
	}
	
	public void setNEWS_HOSU(String nEWS_HOSU) {
		NEWS_HOSU = nEWS_HOSU;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
	
	/**
	 * Prints SMART_LOOP_LIST through SmartLoop.toString, which shows SMART_ITEM_PAGES and the item
	 * list.
	 */
	@Override
	public String toString() {
		return "PaperContainer{" +
				"ERROR_CODE='" + ERROR_CODE + '\'' +
				", ERROR_MSG='" + ERROR_MSG + '\'' +
				", VERSION='" + VERSION + '\'' +
				", MEDIA_NAME='" + MEDIA_NAME + '\'' +
				", NEWS_DATE='" + NEWS_DATE + '\'' +
				", NEWS_DATE_FROM='" + NEWS_DATE_FROM + '\'' +
				", NEWS_DATE_TO='" + NEWS_DATE_TO + '\'' +
				", NEWS_HOSU='" + NEWS_HOSU + '\'' +
				", NEWS_COVER='" + NEWS_COVER + '\'' +
				", SMART_LOOP_LIST=" + SMART_LOOP_LIST +
				'}';
	}

	/**
	 * A non-static inner class with no setters. Only toString reads SMART_ITEM_PAGES.
	 */
	private class SmartLoop {
		
		private int SMART_ITEM_PAGES;
		private ArrayList<PaperInfo> SMART_ITEM;
		public ArrayList<PaperInfo> getSMART_ITEM() {
			return SMART_ITEM;
		}

		@Override
		public String toString() {
			return "SmartLoop{" +
					"SMART_ITEM_PAGES=" + SMART_ITEM_PAGES +
					", SMART_ITEM=" + SMART_ITEM +
					'}';
		}
	}
}
