/*
 * Carries a list in obj. When obj is null, getData returns a new empty ArrayList instead.
 */
package com.braratra.cloudtool.utils.network.json;

import java.util.ArrayList;
import java.util.List;

public class ListResponse<T> extends BaseResponse {

    private List<T> obj;

    public List<T> getData() {
        if (obj == null) {
            return new ArrayList<>();
        }
        return obj;
    }

    public void setData(List<T> obj) {
        this.obj = obj;
    }
}
