package com.app.hubert.guide.model;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for NewbieGuide's GuidePage: the highlighted areas of one page, each with its guide, and
 * the page's background colour.
 */
public class GuidePage {
    public final List<RectF> rects = new ArrayList<>();
    public final List<RelativeGuide> guides = new ArrayList<>();
    public int backgroundColor = 0xb2000000;

    public GuidePage addHighLight(RectF rectF, RelativeGuide relativeGuide) {
        rects.add(rectF);
        guides.add(relativeGuide);
        return this;
    }

    public GuidePage setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }
}
