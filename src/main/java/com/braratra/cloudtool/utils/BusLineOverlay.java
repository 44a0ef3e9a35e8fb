/*
 * Draws one AMap bus line search result on a map. addToMap turns the line's direction coordinates
 * into a blue polyline 4 dp wide and adds an azure marker titled with each station's name, keeping
 * every overlay object it adds; removeFromMap takes them off again, and zoomToSpan moves the
 * camera to fit the route. The polyline field holds only the newest line, so removeFromMap should
 * run before addToMap is called again.
 */
package com.braratra.cloudtool.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.braratra.cloudtool.R;
import com.braratra.common.utils.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 在高德地图上画出查到的公交线路(走向折线 + 各站点)
 */
public class BusLineOverlay {
    private final Context context;
    private final AMap aMap;
    private final BusLineItem busLineItem;
    /**
     * Null until addToMap finds at least one direction point, and null again after removeFromMap.
     */
    private Polyline polyline;
    private final List<Marker> stationMarkers = new ArrayList<>();

    public BusLineOverlay(Context context, AMap aMap, BusLineItem busLineItem) {
        this.context = context;
        this.aMap = aMap;
        this.busLineItem = busLineItem;
    }

    public void addToMap() {
        List<LatLng> points = toLatLngs(busLineItem.getDirectionsCoordinates());
        if (!points.isEmpty()) {
            polyline = aMap.addPolyline(new PolylineOptions().addAll(points)
                    .color(ContextCompat.getColor(context, R.color.color_1491ff))
                    .width(ScreenHelper.dip2Px(context, 4f)));
        }
        List<BusStationItem> stations = busLineItem.getBusStations();
        if (stations != null) {
            for (BusStationItem station : stations) {
                LatLonPoint point = station.getLatLonPoint();
                // Stations without coordinates are skipped and get no marker.
                if (point == null) {
                    continue;
                }
                Marker marker = aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(point.getLatitude(), point.getLongitude()))
                        .title(station.getBusStationName())
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
                // Only markers the map actually returned are tracked, so removeFromMap never calls
                // remove on null.
                if (marker != null) {
                    stationMarkers.add(marker);
                }
            }
        }
    }

    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        // Clearing the list lets a later addToMap start from an empty set.
        stationMarkers.clear();
    }

    public void zoomToSpan() {
        // The bounds cover only the direction points, not the stations; a line with no points
        // leaves the camera where it is.
        List<LatLng> points = toLatLngs(busLineItem.getDirectionsCoordinates());
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        // 30 dp of padding, converted to pixels, keeps the ends of the route away from the map
        // edges.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), ScreenHelper.dip2Px(context, 30f)));
    }

    /**
     * Converts search-service LatLonPoint values into map LatLng values in the same order; a null
     * list gives an empty list.
     */
    private static List<LatLng> toLatLngs(List<LatLonPoint> points) {
        List<LatLng> list = new ArrayList<>();
        if (points != null) {
            for (LatLonPoint point : points) {
                list.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
        return list;
    }
}
