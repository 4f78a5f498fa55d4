/*
 * A single mobile number that can be flattened into an Android Parcel and rebuilt from one.
 */
package com.gallatix.bank.entity.transcode.ejyhgetcontactinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的联系人手机号，经 Intent 以 Parcelable 列表传到发送结果页，也作为 getContactInfo 请求的 mobileList 元素
 */
public class MobileListBean implements Parcelable {

    private String mobile;

    public MobileListBean() {
    }

    /**
     * Reads exactly one string, matching writeToParcel; a field added later must be read here in
     * the same order it is written there.
     */
    protected MobileListBean(Parcel in) {
        mobile = in.readString();
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobile);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds instances through this public static field named CREATOR; newArray only
     * allocates, leaving each slot null.
     */
    public static final Creator<MobileListBean> CREATOR = new Creator<MobileListBean>() {
        @Override
        public MobileListBean createFromParcel(Parcel in) {
            return new MobileListBean(in);
        }

        @Override
        public MobileListBean[] newArray(int size) {
            return new MobileListBean[size];
        }
    };
}
