/*
 * Parcels a timestamp, token, count, URL, mode flag and restricted state value. createFromParcel
 * reads the fields in the exact order writeToParcel writes them. That order differs from
 * declaration order, with url before count. The state is routed through setState so that only
 * accepted values survive.
 */
package com.baidu.platformsdk.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class StateInfo implements Parcelable {
    public long timestamp;
    public String token;
    public int count;
    public String url;
    public int mode = Mode.MODE_ONE;
    private int state = 0;

    public static final class Mode {
        public static final int MODE_ONE = 1;
        public static final int MODE_TWO = 2;
        private static final int[] VALUES = {1, 2};

        protected Mode() {
        }
    }

    // only the states 0, 1 and 4 are accepted
    public final void setState(int newState) {
        // Any other value, such as 2, is ignored and the previous state stays; a fresh instance
        // keeps 0.
        if (newState == 0 || newState == 1 || newState == 4) {
            this.state = newState;
        }
    }

    public static final Parcelable.Creator<StateInfo> CREATOR = new Parcelable.Creator<StateInfo>() {
        public StateInfo createFromParcel(Parcel in) {
            StateInfo state = new StateInfo();
            state.timestamp = in.readLong();
            state.token = in.readString();
            // Mode is sent as a flag: 1 means MODE_TWO and anything else means MODE_ONE. So a mode
            // of 5 is written as 0 and comes back as MODE_ONE.
            state.mode = in.readInt() == 1 ? Mode.MODE_TWO : Mode.MODE_ONE;
            state.setState(in.readInt());
            state.url = in.readString();
            state.count = in.readInt();

            return state;
        }

        public StateInfo[] newArray(int size) {
            return new StateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeString(this.token);
        dest.writeInt(this.mode == Mode.MODE_TWO ? 1 : 0);
        dest.writeInt(this.state);
        dest.writeString(this.url);
        dest.writeInt(this.count);
    }
}
