/*
 * Adds an ITEMS list of HoInfo to the BaseResponseData it extends.
 */
package com.mk.econo.data;

import java.util.ArrayList;

public class PaperMain extends BaseResponseData {
	private ArrayList<HoInfo> ITEMS;

	public ArrayList<HoInfo> getITEMS() {
		return ITEMS;
	}

	public void setITEMS(ArrayList<HoInfo> iTEMS) {
		ITEMS = iTEMS;
	}	
}
