package org.xclcharts.renderer;

/**
 * Stand-in for XCL-Charts' XEnum: the circle chart's shapes (a full ring, the upper half ring, the
 * lower half ring).
 */
public class XEnum {

    public enum CircleType {
        FULL, HALF, REVERSE_HALF
    }
}
