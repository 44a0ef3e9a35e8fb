package com.braratra.cloudtool.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GPSUtil's WGS-84 ↔ GCJ-02 conversions, results as [lat, lon]: WGS-84 → GCJ-02 agrees with AMap's own
 * CoordinateConverter (which LineCollectingActivity uses for the track) to about a metre, GCJ-02 → WGS-84 undoes
 * it, and points outside China are left as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class GPSUtilTest {

    @Test
    public void convertsBothWaysInsideChinaOnly() {
        double[][] wgsPoints = {{39.9, 116.4}, {22.54, 114.06}, {31.23, 121.47}};
        for (double[] wgs : wgsPoints) {
            CoordinateConverter amap = new CoordinateConverter(RuntimeEnvironment.getApplication());
            amap.from(CoordinateConverter.CoordType.GPS);
            amap.coord(new LatLng(wgs[0], wgs[1]));
            LatLng expected = amap.convert();
            double[] gcj = GPSUtil.gps84_To_Gcj02(wgs[0], wgs[1]);
            assertEquals(expected.latitude, gcj[0], 2e-5);
            assertEquals(expected.longitude, gcj[1], 2e-5);
            assertArrayEquals(wgs, GPSUtil.gcj02_To_Gps84(gcj[0], gcj[1]), 1e-7);
        }
        double[] paris = {48.8566, 2.3522};
        assertArrayEquals(paris, GPSUtil.gps84_To_Gcj02(paris[0], paris[1]), 0);
        assertArrayEquals(paris, GPSUtil.gcj02_To_Gps84(paris[0], paris[1]), 0);
    }
}
