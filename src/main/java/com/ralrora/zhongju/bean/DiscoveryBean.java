/*
 * Read-only holder for one discovery entry. It has no setters or constructor arguments, so its
 * four string fields stay null unless filled by reflection, such as JSON mapping.
 */
package com.ralrora.zhongju.bean;

/**
 * 发现页的一项：图片、标题、链接，type 为 share/invite/lol 时打开对应页面
 */
public class DiscoveryBean {

    private String type;
    private String title;
    private String link;
    private String image;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }
}
