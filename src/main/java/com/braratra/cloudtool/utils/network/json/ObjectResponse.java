/*
 * Server reply that adds a typed payload, stored in obj and read through getData.
 */
package com.braratra.cloudtool.utils.network.json;

public class ObjectResponse<T> extends BaseResponse {

    private T obj;

    public T getData() {
        return obj;
    }
}
