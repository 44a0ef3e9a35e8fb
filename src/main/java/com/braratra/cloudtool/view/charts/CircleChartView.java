/*
 * Shows one value as a ring gauge by wrapping an XCL-Charts CircleChart in a view. Callers set the
 * look with setDrawParams, directly or copied from another view as a template. They set the value
 * with setDrawData and then call chartRender, which copies all stored fields into the chart.
 * onSizeChanged keeps the chart's drawing area equal to the view size, and render draws the chart
 * onto the canvas. Errors while configuring or drawing are logged under TAG instead of being
 * thrown.
 */
package com.braratra.cloudtool.view.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import java.util.LinkedList;

import org.xclcharts.chart.CircleChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.renderer.XEnum.CircleType;
import org.xclcharts.view.GraphicalView;

/**圆环仪表显示*/
public class CircleChartView extends GraphicalView {
	private static String TAG = "CircleChartView";
	/**
	 * One chart instance lives as long as the view and is reconfigured by each chartRender call.
	 */
	private CircleChart chart  = new CircleChart();
	//数据源
	private LinkedList<PieData> mlPieData = new LinkedList<PieData>();
	//图示类型
	private CircleType mType;
	//属性信息
	private String mDataInfo;
	//背景颜色
	private int mBgColor;
	//填充颜色
	private int mFillColor;
	//属性信息颜色
	private int mInfoColor;
	//标签颜色
	private int mLabelColor;
	//属性信息字体尺寸
	private float mInfoSize;
	//标签字体尺寸
	private float mLabelSize;
	public CircleChartView(Context context) {
		super(context);
	}

	public CircleChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CircleChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The chart range follows every size change, so the ring always fills the current view
		// bounds.
		super.onSizeChanged(w, h, oldw, oldh);
		//设置绘图区大小
		chart.setChartRange(w,h);
	}

	/**
	 * Values set by setDrawParams or setDrawData reach the chart only when this method runs, so it
	 * must be called after them.
	 */
	public void chartRender()
	{
		try 
		{
			//设置显示模式
			chart.disablePanMode();
			chart.disableScale();
			chart.setCircleType(mType);
			chart.setDataSource(mlPieData);
			chart.getBgCirclePaint().setColor(mBgColor);
			chart.getFillCirclePaint().setColor(mFillColor);
			Paint lp = chart.getLabelPaint();
			lp.setColor(mLabelColor);
			lp.setTextSize(mLabelSize);
			Paint ip = chart.getDataInfoPaint();
			ip.setColor(mInfoColor);
			ip.setTextSize(mInfoSize);
			chart.setAttributeInfo(mDataInfo);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} 
	}
	
	//设置图示参数
	public void setDrawParams(CircleType type, String datainfo, int bgcolor, int fillcolor, int infocolor,
							  float infoSize, int labelColor, float labelSize)
	{
		setmType(type);
		setmDataInfo(datainfo);
		setmBgColor(bgcolor);
		setmFillColor(fillcolor);
		setmInfoColor(infocolor);
		setmInfoSize(infoSize);
		setmLabelColor(labelColor);
		setmLabelSize(labelSize);
	}
	//采用已设置好的参数模版
	public void setDrawParams(CircleChartView template)
	{
		setDrawParams(template.getmType(),template.getmDataInfo(),template.getmBgColor(),
				template.getmFillColor(),template.getmInfoColor(), template.getmInfoSize(),
				template.getmLabelColor(), template.getmLabelSize());
	}

	/**
	 * Builds one slice whose percentage is (cur - min) / (max - min) * 100, e.g. cur 30, min 0,
	 * max 120 gives 25. Its label is Double.toString(cur) plus curStr, e.g. "30.0" + "%" =
	 * "30.0%".
	 */
	public void setDrawData(double cur, String curStr, double min, double max, int color)
	{
		// The list is cleared first so the gauge always holds exactly one value.
		mlPieData.clear();
        mlPieData.add(new PieData(Double.toString(cur)+curStr, (cur - min) / (max - min) * 100, color));
	}

	@Override
	public void render(Canvas canvas) {
		try {
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	public void setmType(CircleType mType) {
		// A null type falls back to CircleType.FULL.
		this.mType = (mType == null ? CircleType.FULL : mType);
	}

	public void setmDataInfo(String mDataInfo) {
		// A null info text becomes an empty string, so the chart always receives a non-null value.
		this.mDataInfo = (mDataInfo == null ? "" : mDataInfo);
	}

	public void setmBgColor(int mBgColor) {
		this.mBgColor = mBgColor;
	}

	public void setmFillColor(int mFillColor) {
		this.mFillColor = mFillColor;
	}

	public void setmInfoColor(int mInfoColor) {
		this.mInfoColor = mInfoColor;
	}

	public CircleType getmType() {
		return mType;
	}

	public String getmDataInfo() {
		return mDataInfo;
	}

	public int getmBgColor() {
		return mBgColor;
	}

	public int getmFillColor() {
		return mFillColor;
	}

	public int getmInfoColor() {
		return mInfoColor;
	}

	public int getmLabelColor() {
		return mLabelColor;
	}

	public void setmLabelColor(int mLabelColor) {
		this.mLabelColor = mLabelColor;
	}

	public float getmInfoSize() {
		return mInfoSize;
	}

	public void setmInfoSize(float mInfoSize) {
		this.mInfoSize = mInfoSize;
	}

	public float getmLabelSize() {
		return mLabelSize;
	}

	public void setmLabelSize(float mLabelSize) {
		this.mLabelSize = mLabelSize;
	}
}
