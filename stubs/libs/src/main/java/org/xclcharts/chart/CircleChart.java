package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.XEnum;

import java.util.List;

/**
 * Stand-in for XCL-Charts' CircleChart: a ring gauge. The background ring is drawn in the bg
 * paint, the first data item's percentage as an arc in its colour, the inside in the fill paint,
 * its label in the middle and the attribute info under it. HALF draws the upper half ring (the arc
 * runs left to right), REVERSE_HALF the lower half.
 */
public class CircleChart {
    private final Paint bgCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dataInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float width;
    private float height;
    private XEnum.CircleType type = XEnum.CircleType.FULL;
    private List<PieData> dataSource;
    private String attributeInfo = "";

    public CircleChart() {
        labelPaint.setTextAlign(Paint.Align.CENTER);
        dataInfoPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** The gauge is drawn in place; it neither pans nor scales. */
    public void disablePanMode() {
    }

    public void disableScale() {
    }

    public void setCircleType(XEnum.CircleType type) {
        this.type = type;
    }

    public void setDataSource(List<PieData> dataSource) {
        this.dataSource = dataSource;
    }

    public Paint getBgCirclePaint() {
        return bgCirclePaint;
    }

    public Paint getFillCirclePaint() {
        return fillCirclePaint;
    }

    public Paint getLabelPaint() {
        return labelPaint;
    }

    public Paint getDataInfoPaint() {
        return dataInfoPaint;
    }

    public void setAttributeInfo(String attributeInfo) {
        this.attributeInfo = attributeInfo;
    }

    public boolean render(Canvas canvas) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        boolean half = type != XEnum.CircleType.FULL;
        float radius = half ? Math.min(width / 2, height) : Math.min(width, height) / 2;
        float cx = width / 2;
        float cy = type == XEnum.CircleType.HALF ? (height + radius) / 2 : type == XEnum.CircleType.REVERSE_HALF ? (height - radius) / 2 : height / 2;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float start = type == XEnum.CircleType.REVERSE_HALF ? 0 : type == XEnum.CircleType.HALF ? 180 : 270;
        float sweep = half ? 180 : 360;
        float ring = radius * 0.8f;
        RectF inner = new RectF(cx - ring, cy - ring, cx + ring, cy + ring);

        canvas.drawArc(oval, start, sweep, true, bgCirclePaint);
        PieData data = dataSource != null && !dataSource.isEmpty() ? dataSource.get(0) : null;
        if (data != null) {
            double pct = Math.max(0, Math.min(100, data.getPercentage()));
            arcPaint.setColor(data.getSliceColor());
            canvas.drawArc(oval, start, (float) (sweep * pct / 100), true, arcPaint);
        }
        canvas.drawArc(inner, start, sweep, true, fillCirclePaint);

        float labelY = type == XEnum.CircleType.HALF ? cy - ring / 2 : type == XEnum.CircleType.REVERSE_HALF ? cy + ring / 2 : cy;
        if (data != null) {
            canvas.drawText(data.getLabel(), cx, labelY, labelPaint);
        }
        canvas.drawText(attributeInfo, cx, labelY + dataInfoPaint.getTextSize() * 1.2f, dataInfoPaint);
        return true;
    }
}
