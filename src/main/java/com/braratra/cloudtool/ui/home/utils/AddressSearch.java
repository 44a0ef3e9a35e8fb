/*
 * Turns a latitude/longitude pair into a formatted address with AMap's reverse geocoder and passes
 * the text to an AddressSearchListener. The constructor registers this object as the GeocodeSearch
 * callback. Each searchAddressName call sends one asynchronous query, and the answer arrives later
 * in onRegeocodeSearched. The listener must be set before a result comes back, because the
 * callback calls it without a check.
 */
package com.braratra.cloudtool.ui.home.utils;

import android.content.Context;
import android.os.Handler;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * @Description 地址转换
 */
public class AddressSearch implements GeocodeSearch.OnGeocodeSearchListener {

    private GeocodeSearch      mGeocodeSearch;
    private Context            mContext;
    private String             mAddressName;
    private Handler            mHandler;

    public void setListener(AddressSearchListener listener) {
        this.listener = listener;
    }

    private AddressSearchListener listener;

    private int curPos;


    public AddressSearch(Context context) {
        mContext = context;
        mGeocodeSearch = new GeocodeSearch(context);
        mGeocodeSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Also stores the caller's handler and list position in fields before sending the query.
     */
    public void searchAddressName(Handler handler, int pos, double latitu, double longitude) {
        mHandler=handler;
        curPos=pos;
        if ("".equals(latitu) && "".equals(longitude)) {
            return;
        }
        LatLonPoint latLonPoint = new LatLonPoint(latitu, longitude);
        // Searches within 100 meters of the point, with the coordinates given in AMap's "autonavi"
        // system.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 100f, "autonavi");
        mGeocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    public void searchAddressName(double latitu, double longitude) {
        // Any exception while building or sending the query is discarded, and the listener then
        // gets no call.
        try {
            LatLonPoint latLonPoint = new LatLonPoint(latitu, longitude);
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 100f, "autonavi");
            mGeocodeSearch.getFromLocationAsyn(regeocodeQuery);
        } catch (Exception e) {

        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Reset first, so a failed or empty lookup reports "" rather than the previous address.
        mAddressName = "";
        // 1000 is AMap's success code; any other code, or a result with no formatted address,
        // passes the empty string on.
        if (i == 1000) {
            if (regeocodeResult!=null&&regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                mAddressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            }
        }
        listener.searchReasult(mAddressName);

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    public interface AddressSearchListener {
        void searchReasult(String address);
    }

}
