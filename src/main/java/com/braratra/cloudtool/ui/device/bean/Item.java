/*
 * One display row made of an id, a name and a value, plus two flags. The getters for the flags
 * also return true on their own: isException when the value contains any of a fixed set of error
 * phrases, and isTitleRed when the name contains "报文计数".
 */
package com.braratra.cloudtool.ui.device.bean;

import android.text.TextUtils;

public class Item {

    /**
     * Only the explicitly set flag; isException may still report true from the value's text.
     */
    private boolean IsException;

    private boolean IsTitleRed;

    public Item() {
    }

    public Item(String name, boolean IsException) {
        this.name = name;
        this.IsException = IsException;
    }

    public Item(String name, String value, boolean IsException, boolean titleRed) {
        this.name = name;
        this.value = value;
        this.IsException = IsException;
        this.IsTitleRed = titleRed;
    }

    public Item(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public Item(String name, String value, boolean exception) {
        this.name = name;
        this.value = value;
        IsException = exception;
    }

    /**
     * 唯一标识id
     **/
    private String id;

    /**
     * 页面显示名称
     **/
    private String name;

    /**
     * 页面显示值
     **/
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Returns true when the flag is set or when the value contains any listed phrase, such as "失败"
     * or "--"; an empty value falls back to the flag alone.
     */
    public boolean isException() {
        if (!IsException && !TextUtils.isEmpty(value) && (value.contains("无效") || value.contains("失败")
                || value.contains("--") || value.contains("异常") || value.contains("差") || value.contains("重复")
                || value.contains("未注册") || value.contains("读取不到") || value.contains("不合法") || value.contains("未插好")
                || value.contains("未检测到") || value.contains("只读") || value.contains("损坏") || value.contains("未识别到")
                || value.contains("不成功") || value.contains("模组损坏") || value.contains("模组读失败") || value.contains("模组写失败") || value.contains("登录失败") || value.contains("出错"))
                ) {
            return true;
        }
        return IsException;
    }


    /**
     * Setting false does not clear a result that comes from the value's phrases.
     */
    public void setException(boolean exception) {
        IsException = exception;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isTitleRed() {
        // Requires a non-null name; a name containing "报文计数" always reads as red.
        if (!IsTitleRed && name.contains("报文计数")) {
            return true;
        }
        return IsTitleRed;
    }

    public void setTitleRed(boolean titleRed) {
        IsTitleRed = titleRed;
    }
}
