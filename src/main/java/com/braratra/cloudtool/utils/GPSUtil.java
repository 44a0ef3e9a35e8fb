/*
 * Converts coordinates between WGS-84 and GCJ-02. gps84_To_Gcj02 adds the offset computed by
 * delta, and gcj02_To_Gps84 reverses it by fixed-point iteration over the same delta. delta
 * evaluates two polynomial-and-sine series around a shifted origin and scales them into degrees;
 * points outside a rough latitude/longitude rectangle come back unchanged.
 */
package com.braratra.cloudtool.utils;

/**
 * 坐标转换：WGS-84(GPS) 与 GCJ-02(高德)。结果数组 [0]=纬度, [1]=经度；中国境外不做偏移。
 */
public class GPSUtil {
    private static final double PI = Math.PI;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * GPS84 转 高德(GCJ-02)
     */
    public static double[] gps84_To_Gcj02(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new double[]{lat, lon};
        }
        double[] delta = delta(lat, lon);
        return new double[]{lat + delta[0], lon + delta[1]};
    }

    /**
     * 高德(GCJ-02) 转 GPS84
     */
    public static double[] gcj02_To_Gps84(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new double[]{lat, lon};
        }
        // 反算：用 WGS-84 点的偏移逐次逼近，使再转回 GCJ-02 时与原坐标一致
        double wgsLat = lat;
        double wgsLon = lon;
        // Each round solves wgs = gcj - delta(wgs) using the latest estimate, and stops once both
        // coordinates move less than 1e-12 degrees or after 10 rounds, returning the last estimate
        // either way.
        for (int i = 0; i < 10; i++) {
            double[] delta = delta(wgsLat, wgsLon);
            double nextLat = lat - delta[0];
            double nextLon = lon - delta[1];
            boolean done = Math.abs(nextLat - wgsLat) < 1e-12 && Math.abs(nextLon - wgsLon) < 1e-12;
            wgsLat = nextLat;
            wgsLon = nextLon;
            // The step is applied before the break, so the newest estimate is the one returned.
            if (done) {
                break;
            }
        }
        return new double[]{wgsLat, wgsLon};
    }

    private static double[] delta(double lat, double lon) {
        // The series work on offsets from longitude 105 and latitude 35, with x as the longitude
        // part and y as the latitude part.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Dividing by the meridional radius A(1-EE)/(1-EE·sin²φ)^1.5, and for longitude by the
        // prime-vertical radius A/√(1-EE·sin²φ) times cos φ, turns the series values into degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{dLat, dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    private static boolean outOfChina(double lat, double lon) {
        // This is a rectangle, not a border: every point inside it is shifted.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
