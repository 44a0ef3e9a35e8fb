/*
 * Single-method callback that hands an implementer a BaseInfo together with one Item.
 */
package com.braratra.cloudtool.ui.device.bean;

public interface CustomItemListener {
    void customItemContent(BaseInfo mBaseInfo, Item item);
}
