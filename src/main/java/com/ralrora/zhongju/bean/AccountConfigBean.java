/*
 * Account server settings that Gson fills from snake_case keys and that pass between screens as a
 * Parcelable. The parcel holds three strings in a fixed order, and createFromParcel reads them
 * back in that same order.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 账号服务器配置：接口地址、客户端ID、签名盐值（注册时放进Bundle交给短信验证页）
 */
public class AccountConfigBean implements Parcelable {

    @SerializedName("api_url_base")
    private String apiUrlBase;
    @SerializedName("client_id")
    private String clientId;
    @SerializedName("salt_key")
    private String saltKey;

    public String getApiUrlBase() {
        return apiUrlBase;
    }

    public String getClientId() {
        return clientId;
    }

    public String getSaltKey() {
        return saltKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel: apiUrlBase,
        // clientId, saltKey.
        dest.writeString(apiUrlBase);
        dest.writeString(clientId);
        dest.writeString(saltKey);
    }

    public static final Creator<AccountConfigBean> CREATOR = new Creator<AccountConfigBean>() {
        @Override
        public AccountConfigBean createFromParcel(Parcel source) {
            // Uses the default constructor and sets the private fields directly, which Java allows
            // because the creator is nested in the class.
            AccountConfigBean bean = new AccountConfigBean();
            bean.apiUrlBase = source.readString();
            bean.clientId = source.readString();
            bean.saltKey = source.readString();
            return bean;
        }

        @Override
        public AccountConfigBean[] newArray(int size) {
            return new AccountConfigBean[size];
        }
    };
}
