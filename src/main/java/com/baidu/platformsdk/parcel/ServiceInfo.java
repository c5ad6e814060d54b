/*
 * Carries a set of service description fields across Binder as a Parcelable. writeToParcel writes
 * title, name, type, timestamp, url and summary in that order, and CREATOR reads them back in the
 * same order. A field added later must go to the same position on both sides.
 */
package com.baidu.platformsdk.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ServiceInfo implements Parcelable {

    public static final Parcelable.Creator<ServiceInfo> CREATOR = new Parcelable.Creator() {

        public final ServiceInfo createFromParcel(Parcel parcel) {
            ServiceInfo serviceinfo = new ServiceInfo();
            // The title goes through setTitle rather than being assigned, so a received title is
            // trimmed on arrival as well as when set locally.
            serviceinfo.setTitle(parcel.readString());
            serviceinfo.name = parcel.readString();
            serviceinfo.type = parcel.readInt();
            serviceinfo.timestamp = parcel.readLong();
            serviceinfo.url = parcel.readString();
            serviceinfo.summary = parcel.readString();
            return serviceinfo;
        }

        // Returns an array of length i filled with nulls, as Parcelable.Creator requires for
        // reading arrays.
        public final ServiceInfo[] newArray(int i) {
            return new ServiceInfo[i];
        }

    };
    public String url;
    public String name;
    public int type;
    public String summary;
    public long timestamp;
    private String title;

    public ServiceInfo() {
    }

    /**
     * A null title stays null; any other title has leading and trailing whitespace removed, so "
     * News " becomes "News".
     */
    public final void setTitle(String s) {
        title = s;
        if (title != null)
            title = title.trim();
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(name);
        parcel.writeInt(type);
        parcel.writeLong(timestamp);
        parcel.writeString(url);
        parcel.writeString(summary);
    }
}
