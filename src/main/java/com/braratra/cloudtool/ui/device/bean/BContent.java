/*
 * Finds display text for one bit segment by a linear search over its contents.
 */
package com.braratra.cloudtool.ui.device.bean;

import java.util.List;

/**
 * print.json 中按位取值的一段：key 为位范围（如 "2-4"），contents 为该段各取值的翻译
 */
public class BContent {
    private String key;
    private List<Content> contents;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    /**
     * 该段取值 key 的翻译，没有则返回 null
     */
    public String getValueByKey(String key) {
        // A missing contents list and a null key both give null, the same result as no match.
        if (contents == null || key == null) {
            return null;
        }
        for (Content content : contents) {
            // The match is exact and case-sensitive, and the first content with that key wins, so
            // any duplicates after it are never used.
            if (key.equals(content.getKey())) {
                return content.getValue();
            }
        }
        return null;
    }
}
