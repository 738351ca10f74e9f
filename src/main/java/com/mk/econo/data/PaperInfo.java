/*
 * Describes one paper entry: section and category ids, XML, thumbnail and PDF URLs, and a page
 * size, all held as strings. As a Parcelable it writes and reads the same six fields in one fixed
 * order.
 */
package com.mk.econo.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PaperInfo implements Parcelable {	
	private String SECTION_ID;
	private String CATEGORY_ID;
	private String XML_URL;
	private String THUMB_URL;
	private String PDF_URL;
	private String PAGE_SIZE;
	
	
	public String getCATEGORY_ID() {
		return CATEGORY_ID;
	}
	
	public String getPAGE_SIZE() {
		return PAGE_SIZE;
	}
	
	public String getPDF_URL() {
		return PDF_URL;
	}
	
	public String getSECTION_ID() {
		return SECTION_ID;
	}
	
	public String getTHUMB_URL() {
		return THUMB_URL;
	}
	
	public String getXML_URL() {
		return XML_URL;
	}
	
	/**
	 * Matches on the CATEGORY_ID and SECTION_ID pair and ignores the URLs and the size. If either
	 * id is null on this object, the result is false, even against an identical object. Example:
	 * ("C1","S2") against ("C1","S3") gives false.
	 */
	public boolean isSameObject(PaperInfo object) {
		if (object == null)
			return false;
		else if (CATEGORY_ID == null || SECTION_ID == null)
			return false;
		
		return CATEGORY_ID.equals(object.getCATEGORY_ID()) 
			&& SECTION_ID.equals(object.getSECTION_ID());
	}

	public void setCATEGORY_ID(String cATEGORY_ID) {
		CATEGORY_ID = cATEGORY_ID;
	}
	
	public void setPAGE_SIZE(String pAGE_SIZE) {
		PAGE_SIZE = pAGE_SIZE;
	}
	
	public void setPDF_URL(String pDF_URL) {
		PDF_URL = pDF_URL;
	}
	
	public void setSECTION_ID(String sECTION_ID) {
		SECTION_ID = sECTION_ID;
	}
	
	public void setTHUMB_URL(String tHUMB_URL) {
		THUMB_URL = tHUMB_URL;
	}
	
	public void setXML_URL(String xML_URL) {
		XML_URL = xML_URL;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor below. PAGE_SIZE stays a string on both
		// sides.
		dest.writeString(SECTION_ID);
		dest.writeString(CATEGORY_ID);
		dest.writeString(XML_URL);
		dest.writeString(THUMB_URL);
		dest.writeString(PDF_URL);
		dest.writeString(PAGE_SIZE);
	}
	
	public static final Parcelable.Creator<PaperInfo> CREATOR = new Parcelable.Creator<PaperInfo>() {
		public PaperInfo createFromParcel(Parcel source) {
			return new PaperInfo(source);
		}
		
		public PaperInfo[] newArray(int size) {
			return new PaperInfo[size];
		}
	};

	public PaperInfo(Parcel source) {
		SECTION_ID = source.readString();
		CATEGORY_ID = source.readString();
		XML_URL = source.readString();
		THUMB_URL = source.readString();
		PDF_URL = source.readString();
		PAGE_SIZE = source.readString();
	}
	
	/**
	 * Leaves all six fields null until the setters fill them.
	 */
	public PaperInfo() {
		
	}
}
