/*
 * Holds a key and a user name, with Gson mapping "user_name" to userName.
 */
package com.ralrora.zhongju.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 登录用的hmac密钥及对应的用户名
 */
public class AccountHmacBean {

    private String key;
    @SerializedName("user_name")
    private String userName;

    public String getKey() {
        return key;
    }

    public String getUserName() {
        return userName;
    }
}
