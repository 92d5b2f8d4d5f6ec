package com.ralrora.zhongju.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 账号服务器配置：接口地址、客户端ID、签名盐值
 */
public class AccountConfigBean {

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
}
