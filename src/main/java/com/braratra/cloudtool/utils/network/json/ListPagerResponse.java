/*
 * Carries a paged result in obj. When obj is null, getData returns a new ListPager instead.
 */
package com.braratra.cloudtool.utils.network.json;

public class ListPagerResponse<T> extends BaseResponse {

    private ListPager<T> obj;

    public ListPager<T> getData() {
        if (obj == null) {
            return new ListPager<>();
        }
        return obj;
    }

    public void setData(ListPager<T> obj) {
        this.obj = obj;
    }
}
