/*
 * Holds one past search text, read-only; it stays null until a parser fills it.
 */
package com.braratra.cloudtool.bean;

/**
 * 历史搜索记录
 */
public class HistorySearchBean {
    private String searchContent;

    public String getSearchContent() {
        return searchContent;
    }
}
