package com.baidu.platformsdk.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What IService.getInfo answers across processes: the SDK's version.
 */
public final class SdkInfo implements Parcelable {
    public String version;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The writes must stay in the order createFromParcel reads them. A null version comes back
        // as null.
        out.writeString(version);
    }

    public static final Parcelable.Creator<SdkInfo> CREATOR = new Parcelable.Creator<SdkInfo>() {
        public SdkInfo createFromParcel(Parcel in) {
            SdkInfo info = new SdkInfo();
            info.version = in.readString();
            return info;
        }

        public SdkInfo[] newArray(int size) {
            return new SdkInfo[size];
        }
    };
}
