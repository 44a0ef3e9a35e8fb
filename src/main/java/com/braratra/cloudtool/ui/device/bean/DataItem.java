/*
 * One tab entry. The single-argument constructor leaves code null. count starts at 0 and badgeView
 * at null; both can be changed after construction, while name and code stay fixed.
 */
package com.braratra.cloudtool.ui.device.bean;

import com.braratra.cloudtool.view.BadgeView;

/**
 * 标签项：名称、功能编码、异常数和角标
 */
public class DataItem {
    private String name;
    private String code;
    private int count;
    private BadgeView badgeView;

    public DataItem(String name) {
        this.name = name;
    }

    public DataItem(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public BadgeView getBadgeView() {
        return badgeView;
    }

    public void setBadgeView(BadgeView badgeView) {
        this.badgeView = badgeView;
    }
}
