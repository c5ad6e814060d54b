package com.baidu.platformsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game's order: handed to PlatformSdk.pay and carried to the pay pages as the intent extra "order".
 */
public class PayOrderInfo implements Parcelable {
    private String cooperatorOrderSerial;
    private String productName;
    private long totalPriceCent;
    private int ratio;
    private String extInfo;
    private String cpUid;
    /**
     * Public, unlike the other fields, yet still carried through the parcel as the last value.
     */
    public String isPurchaseBaiduGoods;

    public PayOrderInfo() {
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getTotalPriceCent() {
        return totalPriceCent;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getCpUid() {
        return cpUid;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match createFromParcel exactly; a Parcel holds no field names, so
        // one mismatch shifts every later value.
        out.writeString(cooperatorOrderSerial);
        out.writeString(productName);
        // Price in hundredths, so totalPriceCent 600 stands for 6.00.
        out.writeLong(totalPriceCent);
        out.writeInt(ratio);
        out.writeString(extInfo);
        out.writeString(cpUid);
        out.writeString(isPurchaseBaiduGoods);
    }

    /**
     * Android needs this public static field named CREATOR to rebuild the order from the "order"
     * extra.
     */
    public static final Creator<PayOrderInfo> CREATOR = new Creator<PayOrderInfo>() {
        @Override
        public PayOrderInfo createFromParcel(Parcel in) {
            PayOrderInfo info = new PayOrderInfo();
            info.cooperatorOrderSerial = in.readString();
            info.productName = in.readString();
            info.totalPriceCent = in.readLong();
            info.ratio = in.readInt();
            info.extInfo = in.readString();
            info.cpUid = in.readString();
            info.isPurchaseBaiduGoods = in.readString();
            return info;
        }

        @Override
        public PayOrderInfo[] newArray(int size) {
            return new PayOrderInfo[size];
        }
    };
}
