/*
 * Holds one image entry with shownum, image_url and image_desc, and is Parcelable so it can be
 * passed between components. writeToParcel writes the int followed by the two strings, and the
 * Parcel constructor reads them back in the same order.
 */
package com.mk.econo.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ImageInfo
        implements Parcelable {

    private int shownum;
    private String image_url;
    private String image_desc;

    public ImageInfo() {

    }

    public String getImage_desc() {
        return image_desc;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getShownum() {
        return shownum;
    }

    public void setImage_desc(String image_desc) {
        this.image_desc = image_desc;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setShownum(int shownum) {
        this.shownum = shownum;
    }

    @NonNull
    @Override
    public String toString() {
        // Example: shownum 3, image_url "a.jpg", image_desc null gives "ImageInfo - num[3],
        // url[a.jpg], desc[null]".
        return String.format("ImageInfo - num[%s], url[%s], desc[%s]", shownum, image_url, image_desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shownum);
        dest.writeString(image_url);
        dest.writeString(image_desc);
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<>() {
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    /**
     * The read order must match writeToParcel: int, then url, then desc.
     */
    public ImageInfo(Parcel in) {
        shownum = in.readInt();
        image_url = in.readString();
        image_desc = in.readString();
    }
}
