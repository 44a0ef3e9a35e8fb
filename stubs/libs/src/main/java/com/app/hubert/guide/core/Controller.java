/*
 * show() draws the first page at once with the decor view's current size and returns silently when
 * no page was added, whereas NewbieGuide posts the display to the window's view and throws an
 * IllegalStateException when there is no page to show.
 */
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.RelativeGuide;

/**
 * Stand-in for NewbieGuide's Controller: lays each page over the activity's window, its background
 * colour everywhere but the highlighted areas and each RelativeGuide's layout beside its area; a tap
 * moves to the next page, after the last one the guide is removed. Without alwaysShow a label is
 * shown only once.
 */
public class Controller {
    private final Builder builder;
    private FrameLayout layer;
    private int pageIndex;

    Controller(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        SharedPreferences prefs = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        if (layer != null || builder.pages.isEmpty() || (!builder.alwaysShow && prefs.getBoolean(builder.label, false))) {
            return;
        }
        prefs.edit().putBoolean(builder.label, true).apply();
        pageIndex = 0;
        showPage();
        if (builder.listener != null) {
            builder.listener.onShowed(this);
        }
    }

    public void remove() {
        if (layer == null) {
            return;
        }
        ((ViewGroup) layer.getParent()).removeView(layer);
        layer = null;
        if (builder.listener != null) {
            builder.listener.onRemoved(this);
        }
    }

    private void showPage() {
        ViewGroup decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        if (layer != null) {
            decor.removeView(layer);
        }
        final GuidePage page = builder.pages.get(pageIndex);
        int[] origin = new int[2];
        decor.getLocationOnScreen(origin);
        final Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, decor.getWidth(), decor.getHeight(), Path.Direction.CW);
        final Paint paint = new Paint();
        paint.setColor(page.backgroundColor);
        layer = new FrameLayout(builder.activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawPath(shade, paint);
            }
        };
        layer.setWillNotDraw(false);
        layer.setClickable(true);
        layer.setOnClickListener(v -> {
            if (pageIndex + 1 < builder.pages.size()) {
                pageIndex++;
                showPage();
            } else {
                remove();
            }
        });
        for (int i = 0; i < page.rects.size(); i++) {
            RectF rect = new RectF(page.rects.get(i));
            rect.offset(-origin[0], -origin[1]);
            shade.addRect(rect, Path.Direction.CW);
            RelativeGuide guide = page.guides.get(i);
            if (guide != null) {
                addGuideView(guide, rect, decor.getWidth(), decor.getHeight());
            }
        }
        decor.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void addGuideView(RelativeGuide guide, RectF rect, int width, int height) {
        View view = LayoutInflater.from(builder.activity).inflate(guide.layout, layer, false);
        RelativeGuide.MarginInfo info = guide.marginInfo(rect, width, height);
        guide.inflated(view, info, layer);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, info.gravity);
        params.leftMargin = info.leftMargin;
        params.topMargin = info.topMargin;
        params.rightMargin = info.rightMargin;
        params.bottomMargin = info.bottomMargin;
        layer.addView(view, params);
    }
}
