/*
 * Holds a list of province beans read from the JSON key citylist and carries it across Android
 * Parcels. writeToParcel writes the list, the Parcel constructor reads it back, and CREATOR is the
 * entry point the framework calls to rebuild an instance.
 */
package com.ralrora.zhongju.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrora.zhongju.bean.AddressProvinceBean;

import java.util.ArrayList;

public class AddressRegionEntity implements Parcelable {

    /**
     * Gson binds the JSON key citylist to this field. A null list is written by writeTypedList as
     * a null marker and comes back as null.
     */
    @SerializedName("citylist")
    private ArrayList<AddressProvinceBean> regionList;

    public ArrayList<AddressProvinceBean> getRegionList() {
        return regionList;
    }

    public void setRegionList(ArrayList<AddressProvinceBean> regionList) {
        this.regionList = regionList;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.regionList);
    }

    public AddressRegionEntity() {
    }

    protected AddressRegionEntity(Parcel in) {
        // Each element is rebuilt through AddressProvinceBean.CREATOR, so that bean must read its
        // own fields in the same order it writes them.
        this.regionList = in.createTypedArrayList(AddressProvinceBean.CREATOR);
    }

    public static final Parcelable.Creator<AddressRegionEntity> CREATOR = new Parcelable.Creator<AddressRegionEntity>() {
        @Override
        public AddressRegionEntity createFromParcel(Parcel source) {
            return new AddressRegionEntity(source);
        }

        @Override
        public AddressRegionEntity[] newArray(int size) {
            return new AddressRegionEntity[size];
        }
    };
}
