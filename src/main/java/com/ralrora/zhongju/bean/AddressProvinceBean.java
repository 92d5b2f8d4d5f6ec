/*
 * Province read from one-letter JSON keys, holding a nested city list. It is parceled as the name
 * followed by a typed list of AddressCityBean.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 省份，一个字母的JSON键："p" 为名称，"c" 为城市列表
 */
public class AddressProvinceBean implements Parcelable {
	@SerializedName("p")
	private String name;
	/**
	 * Gson fills this from "c", and each element is an AddressCityBean.
	 */
	@SerializedName("c")
	private ArrayList<AddressCityBean> cityList;

	public String getName() {
		return name;
	}

	public ArrayList<AddressCityBean> getCityList() {
		return cityList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		// writeTypedList writes the size and then each element, and a null list is read back as
		// null.
		dest.writeTypedList(this.cityList);
	}

	public AddressProvinceBean() {
	}

	protected AddressProvinceBean(Parcel in) {
		this.name = in.readString();
		// Needs AddressCityBean.CREATOR to rebuild each city.
		this.cityList = in.createTypedArrayList(AddressCityBean.CREATOR);
	}

	public static final Parcelable.Creator<AddressProvinceBean> CREATOR = new Parcelable.Creator<AddressProvinceBean>() {
		@Override
		public AddressProvinceBean createFromParcel(Parcel source) {
			return new AddressProvinceBean(source);
		}

		@Override
		public AddressProvinceBean[] newArray(int size) {
			return new AddressProvinceBean[size];
		}
	};
}
