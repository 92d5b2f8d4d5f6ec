/*
 * Parcelable message category that carries its latest MessageBean with it, so a whole category can
 * go through an Intent or Bundle.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息分类：key 作为请求参数 type 回传，type 为显示名称，message 为最新一条消息
 */
public class MessageCategoryBean implements Parcelable {

    private String key;
    private String type;
    private String pic;
    private MessageBean message;

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getPic() {
        return pic;
    }

    public MessageBean getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is key, type, pic, then message; the Parcel constructor reads the same sequence.
        dest.writeString(this.key);
        dest.writeString(this.type);
        dest.writeString(this.pic);
        // writeParcelable also records the class name and handles null, so a category without a
        // latest message is restored with message still null.
        dest.writeParcelable(this.message, flags);
    }

    public MessageCategoryBean() {
    }

    protected MessageCategoryBean(Parcel in) {
        this.key = in.readString();
        this.type = in.readString();
        this.pic = in.readString();
        // readParcelable needs a class loader that can find MessageBean, so MessageBean's own
        // loader is passed.
        this.message = in.readParcelable(MessageBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<MessageCategoryBean> CREATOR = new Parcelable.Creator<MessageCategoryBean>() {
        @Override
        public MessageCategoryBean createFromParcel(Parcel source) {
            return new MessageCategoryBean(source);
        }

        @Override
        public MessageCategoryBean[] newArray(int size) {
            return new MessageCategoryBean[size];
        }
    };
}
