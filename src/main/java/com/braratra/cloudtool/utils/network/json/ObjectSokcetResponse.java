package com.braratra.cloudtool.utils.network.json;

/**
 * 带数据的 Socket 响应（ResponseParser.toObjectSocketResponse 的结果），数据在 obj 中
 */
public class ObjectSokcetResponse<T> extends BaseSocketResponse {

    private T obj;

    public T getData() {
        return obj;
    }
}
