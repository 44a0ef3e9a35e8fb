package com.braratra.cloudtool.utils.network.json;

/**
 * Socket 响应（ResponseParser.toBaseSocketResponse 的结果）
 */
public class BaseSocketResponse {
}
