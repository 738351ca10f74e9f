/*
 * Holds one news article's text, metadata, images, coordinates and paper fields, and carries it
 * between Android components as a Parcelable. Setters fill single fields, while addImage and
 * addCoord build their lists one entry at a time and create them on first use. writeToParcel and
 * the Parcel constructor write and read the same fields in the same order. That pairing leaves out
 * coords and tempCoords, so they are null on a copy rebuilt from a parcel. isSameNews decides
 * identity by newsId first, then by year plus no.
 */
package com.mk.econo.data;

import app.util.Logger;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * <p>뉴스 데이터를 갖는 객체<p>
 * <ul>
 * 	<li>기본 데이터 : year, no, icon, cardYn, title, title_up, sub_title, author, link, thumb, 
 * 					section_code, section_name, 
 * 					pub_date, upd_date, content, image_list</li>
 * </ul> 
 */
public class NewsData implements Parcelable{
	private String year = null;
	private String no = null;
	private String icon = null;
	private boolean cardYn = false;
	private String title = null;
	private String title_up = null;
	private String sub_title = null;
	private String author = null;
	private String link = null;
	private String thumb = null;
	private String section_code = null;
	private String section_name = null;
	private String pub_date = null;
	private String upd_date = null;
	private String content = null;
	private String newsId = null;
	/**
	 * Null until addImage or setImage_list is called. After unparceling it is always a non-null
	 * list, because the constructor creates it before readTypedList fills it.
	 */
	private ArrayList<ImageInfo> image_list = null;
	/**
	 * Each entry is whatever int array addCoord was given; no length rule is enforced. Not written
	 * to the parcel.
	 */
	private ArrayList<int[]> coords = null;
	public String tempCoords = null;
	
	private String paperSection = null;
	private String paperCategory = null;
	private String paperImage = null;
	private String paperImage2x = null;
	private String paperPdf = null;
	/**
	 * 좌표 정보를 추가. 
	 * @param coord 좌표 정보. (int array)
	 */
	public void addCoord(int[] coord) {
		// The list is created lazily, so an article with no coordinates keeps coords null and
		// getCoords returns null, not an empty list.
		if (coords == null)
			coords = new ArrayList<int[]>();
		
		coords.add(coord);
	}
	
	/**
	 * 이미지 정보를 추가.
	 * @param image 뉴스의 이미지 정보. ( {@link ImageInfo} )
	 */
	public void addImage(ImageInfo image) {
		// Same lazy creation as addCoord: getImage_list returns null until the first image is
		// added or a list is set.
		if (image_list == null)
			image_list = new ArrayList<ImageInfo>();
		
		image_list.add(image);
	}
	
	public String getAuthor() {
		return author;
	}
	
	public String getContent() {
		return content;
	}
	
	public ArrayList<int[]> getCoords() {
		return coords;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public ArrayList<ImageInfo> getImage_list() {
		return image_list;
	}
	
	public String getLink() {
		return link;
	}
	
	public String getNewsId() {
		return newsId;
	}
	
	public String getNo() {
		return no;
	}
	
	public String getPaperCategory() {
		return paperCategory;
	}

	public String getPaperImage() {
		return paperImage;
	}

	public String getPaperImage2x() {
		return paperImage2x;
	}

	public String getPaperPdf() {
		return paperPdf;
	}

	public String getPaperSection() {
		return paperSection;
	}

	public String getPub_date() {
		return pub_date;
	}
	
	public String getSection_code() {
		return section_code;
	}
	
	public String getSection_name() {
		return section_name;
	}
	
	public String getSub_title() {
		return sub_title;
	}
	
	public String getThumb() {
		return thumb;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getTitle_up() {
		// Falls back to title when Logger.isEmpty reports title_up empty, so callers get a
		// headline whenever title is set. The raw title_up is seen only in toString and the
		// parcel.
		return Logger.isEmpty(title_up) ? title : title_up;
	}
	
	public String getUpd_date() {
		return upd_date;
	}
	
	public String getYear() {
		return year;
	}
	
	public boolean isCardYn() {
		return cardYn;
	}
	
	/**
	 * 뉴스 정보가 동일한지 반환.
	 * @param newsData 비교 대상 뉴스 정보
	 * @return 동일여부 ( true : 같음 / false : 다름 )
	 */
	public boolean isSameNews(NewsData newsData) {
		// A null argument never matches.
		if (newsData == null) {
			return false;
		}
		
		// A matching newsId decides at once. A differing or missing newsId does not reject; the
		// check falls through to year and no. Example: ids "A" and "B" with year "Y" and no "15"
		// on both objects still returns true.
		if (newsId != null && newsId.equals(newsData.getNewsId()))
			return true;
		
		// A null year on this object fails even when the other year is also null.
		if (year == null || !year.equals(newsData.getYear()))
			return false;
		
		// Both year and no must be non-null here and equal there to count as the same article.
		if (no == null || !no.equals(newsData.getNo()))
			return false;
		
		return true;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}
	
	public void setCardYn(boolean cardYn) {
		this.cardYn = cardYn;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setCoords(ArrayList<int[]> coords) {
		this.coords = coords;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public void setImage_list(ArrayList<ImageInfo> image_list) {
		this.image_list = image_list;
	}
	
	public void setLink(String link) {
		this.link = link;
	}
	
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
	
	public void setNo(String no) {
		this.no = no;
	}
	
	public void setPaperCategory(String paperCategory) {
		this.paperCategory = paperCategory;
	}

	public void setPaperImage(String paperImage) {
		this.paperImage = paperImage;
	}

	public void setPaperImage2x(String paperImage2x) {
		this.paperImage2x = paperImage2x;
	}

	public void setPaperPdf(String paperPdf) {
		this.paperPdf = paperPdf;
	}

	public void setPaperSection(String paperSection) {
		this.paperSection = paperSection;
	}

	public void setPub_date(String pub_date) {
		this.pub_date = pub_date;
	}
	
	public void setSection_code(String section_code) { 
		this.section_code = section_code;
	}
			
	public void setSection_name(String section_name) {
		this.section_name = section_name;
	}
	
	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}
	
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setTitle_up(String title_up) {
		this.title_up = title_up;
	}
	
	public void setUpd_date(String upd_date) {
		this.upd_date = upd_date;
	}
	
	public void setYear(String year) {
		this.year = year;
	}

	
	@Override
	public String toString() {
		// content is printed only as its length, with 0 when null. newsId, the paper fields and
		// coords are not included.
		String info1 = String.format("NewsData - year[%s], no[%s], icon[%s], card[%s], title[%s], title_up[%s], sub_title[%s], author[%s], link[%s], thumb[%s], section[%s,%s], pub[%s], upd[%s], content[%s]", 
				year, no, icon, cardYn, title,
				title_up, sub_title, author, 
				link, thumb, 
				section_code, section_name, pub_date, upd_date, 
				content == null ? 0 : content.length());
		String info2 = String.format("  > image_list[%s]", 
				image_list);
		return info1 + "\n" + info2;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the wire format the Parcel constructor reads back. Changing one
		// side without the other shifts every later value.
		dest.writeString(year);
		dest.writeString(no);
		dest.writeString(icon);
		// The boolean is encoded as an int: 1 for true, 0 for false.
		dest.writeInt((cardYn ? 1 : 0));
		dest.writeString(title);
		dest.writeString(title_up);
		dest.writeString(sub_title);
		dest.writeString(author);
		dest.writeString(link);
		dest.writeString(thumb);
		dest.writeString(section_code);
		dest.writeString(section_name);
		dest.writeString(pub_date);
		dest.writeString(upd_date);
		dest.writeString(content);
		dest.writeString(newsId);
		dest.writeString(paperSection);
		dest.writeString(paperCategory);
		dest.writeString(paperImage);
		dest.writeString(paperImage2x);
		dest.writeString(paperPdf);
		// Written last. On read, the entries are rebuilt through ImageInfo.CREATOR.
		dest.writeTypedList(image_list);
	}	
	
	/**
	 * Lets Parcel rebuild NewsData objects and arrays; it delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<NewsData> CREATOR = new Parcelable.Creator<NewsData>() {
		public NewsData createFromParcel(Parcel source) {
			return new NewsData(source);
		}
		
		public NewsData[] newArray(int size) {
			return new NewsData[size];
		}
	};
	
	public NewsData(Parcel source) {
		year = source.readString();
		no = source.readString();
		icon = source.readString();
		// Any value other than 1 reads as false.
		cardYn = 1 == source.readInt();
		title = source.readString();
		title_up = source.readString();
		sub_title = source.readString();
		author = source.readString();
		link = source.readString();
		thumb = source.readString();
		section_code = source.readString();
		section_name = source.readString();
		pub_date = source.readString();
		upd_date = source.readString();
		content = source.readString();
		newsId = source.readString();
		paperSection = source.readString();
		paperCategory = source.readString();
		paperImage = source.readString();
		paperImage2x = source.readString();
		paperPdf = source.readString();
		image_list = new ArrayList<ImageInfo>();
		source.readTypedList(image_list, ImageInfo.CREATOR);
	}
	
	/**
	 * Leaves every field null and cardYn false, to be filled through the setters.
	 */
	public NewsData() {
	}
}
