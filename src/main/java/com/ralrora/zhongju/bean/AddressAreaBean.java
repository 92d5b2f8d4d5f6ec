/*
 * District record read by Gson from a one-letter JSON key and parceled as a single string.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 区/县，一个字母的JSON键："s" 为名称
 */
public class AddressAreaBean implements Parcelable {
	/**
	 * Gson fills this from the "s" key.
	 */
	@SerializedName("s")
	private String name;

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
	}

	/**
	 * Empty constructor for Gson and for plain creation.
	 */
	public AddressAreaBean() {
	}

	/**
	 * Reads back the one string that writeToParcel wrote.
	 */
	protected AddressAreaBean(Parcel in) {
		this.name = in.readString();
	}

	public static final Parcelable.Creator<AddressAreaBean> CREATOR = new Parcelable.Creator<AddressAreaBean>() {
		@Override
		public AddressAreaBean createFromParcel(Parcel source) {
			return new AddressAreaBean(source);
		}

		@Override
		public AddressAreaBean[] newArray(int size) {
			return new AddressAreaBean[size];
		}
	};
}
