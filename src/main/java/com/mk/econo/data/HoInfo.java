/*
 * Holds one HOSU entry: an int, a title, three publish-date strings, a cover image URL and a
 * container URL. The class is Parcelable, so an instance can travel through Intents and Bundles.
 * writeToParcel writes the int followed by six strings in a fixed order, and the Parcel
 * constructor reads them back in that same order. CREATOR is how the platform rebuilds instances
 * from a Parcel. The no-argument constructor leaves the strings null and HOSU at zero.
 */
package com.mk.econo.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class HoInfo
        implements Parcelable {

    private int HOSU;
    private String TITLE;
    private String PUBLISH_DATE;
    private String PUBLISH_DATE_START;
    private String PUBLISH_DATE_END;
    private String COVER_IMAGE_URL;
    private String CONTAINER_URL;

    public HoInfo() {

    }

    public String getCONTAINER_URL() {
        return CONTAINER_URL;
    }

    public String getCOVER_IMAGE_URL() {
        return COVER_IMAGE_URL;
    }

    public int getHOSU() {
        return HOSU;
    }

    public String getPUBLISH_DATE() {
        return PUBLISH_DATE;
    }

    public String getPUBLISH_DATE_END() {
        return PUBLISH_DATE_END;
    }

    public String getPUBLISH_DATE_START() {
        return PUBLISH_DATE_START;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setCONTAINER_URL(String CONTAINER_URL) {
        this.CONTAINER_URL = CONTAINER_URL;
    }

    public void setCOVER_IMAGE_URL(String COVER_IMAGE_URL) {
        this.COVER_IMAGE_URL = COVER_IMAGE_URL;
    }

    public void setHOSU(int HOSU) {
        this.HOSU = HOSU;
    }

    public void setPUBLISH_DATE(String PUBLISH_DATE) {
        this.PUBLISH_DATE = PUBLISH_DATE;
    }

    public void setPUBLISH_DATE_END(String PUBLISH_DATE_END) {
        this.PUBLISH_DATE_END = PUBLISH_DATE_END;
    }

    public void setPUBLISH_DATE_START(String PUBLISH_DATE_START) {
        this.PUBLISH_DATE_START = PUBLISH_DATE_START;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    @NonNull
    @Override
    public String toString() {
        return "HoInfo{"
                + "HOSU=" + HOSU
                + ", TITLE='" + TITLE + '\''
                + ", PUBLISH_DATE='" + PUBLISH_DATE + '\''
                + ", PUBLISH_DATE_START='" + PUBLISH_DATE_START + '\''
                + ", PUBLISH_DATE_END='" + PUBLISH_DATE_END + '\''
                + ", COVER_IMAGE_URL='" + COVER_IMAGE_URL + '\''
                + ", CONTAINER_URL='" + CONTAINER_URL + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly. Inserting or reordering a
     * write would move every later read onto the wrong value, for example handing TITLE's string
     * to PUBLISH_DATE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(HOSU);
        dest.writeString(TITLE);
        dest.writeString(PUBLISH_DATE);
        dest.writeString(PUBLISH_DATE_START);
        dest.writeString(PUBLISH_DATE_END);
        dest.writeString(COVER_IMAGE_URL);
        dest.writeString(CONTAINER_URL);
    }

    /**
     * The platform calls createFromParcel to rebuild a single item and newArray to allocate typed
     * arrays of the given size.
     */
    public static final Creator<HoInfo> CREATOR = new Creator<>() {
        public HoInfo createFromParcel(Parcel in) {
            return new HoInfo(in);
        }

        public HoInfo[] newArray(int size) {
            return new HoInfo[size];
        }
    };

    /**
     * Reads HOSU first and then the six strings in writeToParcel order; null strings survive the
     * round trip.
     */
    public HoInfo(Parcel in) {
        HOSU = in.readInt();
        TITLE = in.readString();
        PUBLISH_DATE = in.readString();
        PUBLISH_DATE_START = in.readString();
        PUBLISH_DATE_END = in.readString();
        COVER_IMAGE_URL = in.readString();
        CONTAINER_URL = in.readString();
    }
}
