/*
 * Represents a city parsed by Gson from JSON with the short keys "n" and "a", holding its name and
 * a list of AddressAreaBean entries. It can be passed through a Parcel, where the name is written
 * before the list and read back in that order.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AddressCityBean implements Parcelable {
	@SerializedName("n")
	private String name;
	@SerializedName("a")
	private ArrayList<AddressAreaBean> areaList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<AddressAreaBean> getAreaList() {
		return areaList;
	}

	public void setAreaList(ArrayList<AddressAreaBean> areaList) {
		this.areaList = areaList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		// writeTypedList records -1 for a null list, so createTypedArrayList below returns null
		// rather than an empty list. Each element goes through its own writeToParcel.
		dest.writeTypedList(this.areaList);
	}

	public AddressCityBean() {
	}

	protected AddressCityBean(Parcel in) {
		this.name = in.readString();
		this.areaList = in.createTypedArrayList(AddressAreaBean.CREATOR);
	}

	public static final Parcelable.Creator<AddressCityBean> CREATOR = new Parcelable.Creator<AddressCityBean>() {
		@Override
		public AddressCityBean createFromParcel(Parcel source) {
			return new AddressCityBean(source);
		}

		@Override
		public AddressCityBean[] newArray(int size) {
			return new AddressCityBean[size];
		}
	};
}
