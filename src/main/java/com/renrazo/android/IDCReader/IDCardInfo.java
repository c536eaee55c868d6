/*
 * Carries the data read from an ID card as public text fields, a photo bitmap and a raw byte
 * array, and implements Parcelable so a record can pass between Android components. The parcel
 * constructor and writeToParcel must list the fields in the same order, because a parcel stores
 * values by position only. toString renders the text fields as labelled lines.
 */
package com.renrazo.android.IDCReader;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class IDCardInfo implements Parcelable {
    public String name;
    public String sex;
    public String brithDay;
    public String address;
    public String idCardNo;
    public String sina;
    public String startTime;
    public String endTime;
    public String nation;
    public Bitmap bitmap;
    public byte[] data;
    @Override
    public String toString() {
        // Each label is left-aligned and padded to 24 characters so the values start in one
        // column; a null field prints as "null".
        StringBuffer sb = new StringBuffer();
        sb.append(String.format("%-24s", "姓名"));
        sb.append(name+"\n");
        sb.append(String.format("%-24s", "性别"));
        sb.append(sex+"\n");
        sb.append(String.format("%-24s", "出生日期"));
        sb.append(brithDay+"\n");
        sb.append(String.format("%-24s", "地址"));
        sb.append(address+"\n");
        sb.append(String.format("%-24s", "身份证号码"));
        sb.append(idCardNo+"\n");
        sb.append(String.format("%-24s", "身份证签发单位"));
        sb.append(sina+"\n");
        sb.append(String.format("%-24s", "身份证有效期的开始日期"));
        sb.append(startTime+"\n");
        sb.append(String.format("%-24s", "身份证有效期的结束日期"));
        sb.append(endTime+"\n");
        sb.append(String.format("%-24s", "民族"));
        sb.append(nation+"\n");

        return sb.toString();
    }


    /**
     * Android calls this factory to rebuild an instance from a parcel or to size an array of them.
     */
    public static final Creator<IDCardInfo> CREATOR = new Creator<IDCardInfo>() {
        @Override
        public IDCardInfo createFromParcel(Parcel parcel) {
            return new IDCardInfo(parcel);
        }

        @Override
        public IDCardInfo[] newArray(int i) {
            return new IDCardInfo[i];
        }
    };

    public IDCardInfo() {
    }

    /**
     * Reads in the exact order writeToParcel writes: nine strings, then the bitmap, then the
     * bytes. Adding a field to only one side shifts every later value.
     */
    protected IDCardInfo(Parcel in) {
        name = in.readString();
        sex = in.readString();
        brithDay = in.readString();
        address = in.readString();
        idCardNo = in.readString();
        sina = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        nation = in.readString();
        // Uses Bitmap's own creator to match bitmap.writeToParcel on the writing side.
        bitmap = Bitmap.CREATOR.createFromParcel(in);
        data = in.createByteArray();
    }

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(sex);
        parcel.writeString(brithDay);
        parcel.writeString(address);
        parcel.writeString(idCardNo);
        parcel.writeString(sina);
        parcel.writeString(startTime);
        parcel.writeString(endTime);
        parcel.writeString(nation);
        // bitmap must be non-null here, or this call throws a NullPointerException.
        bitmap.writeToParcel(parcel, 0);
        // A null array is written as a marker, and createByteArray turns it back into null.
        parcel.writeByteArray(data);
    }
}
