/*
 * A menu entry pairing a display name with an image resource id. imageId stays 0 until set, and 0
 * is never a valid resource id.
 */
package com.braratra.cloudtool.bean;

/**
 * 菜单项：名称和图标
 */
public class MainMenuBean {
    private String name;
    private int imageId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
