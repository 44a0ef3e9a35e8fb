package com.braratra.cloudtool.bean;

/**
 * 历史搜索记录变化事件（EventBus）
 */
public class HistorySearchEvent {
}
