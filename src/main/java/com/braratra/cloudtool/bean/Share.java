/*
 * Holds the title, description and page link for a WeChat web page share; each field is null until
 * its setter runs.
 */
package com.braratra.cloudtool.bean;

/**
 * 微信网页分享内容
 */
public class Share {
    private String title;
    private String des;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
