/*
 * Pager adapter over a fixed list of views that are already built, where each view is its own page
 * key and pages are added to the pager once and then kept.
 */
package com.braratra.cloudtool.ui.login.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class LoginUserViewPagerAdapter extends PagerAdapter {
    private List<View> pageList;

    public LoginUserViewPagerAdapter(List<View> pageList) {
        this.pageList = pageList;
    }

    @Override
    public int getCount() {
        return pageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    // Pages are kept in the container and never removed
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the view only when the slot at that index is empty; pages are never removed, so
        // revisiting a page reuses the child already in place.
        if (container.getChildAt(position) == null) {
            container.addView(pageList.get(position), position);
        }
        return pageList.get(position);
    }

    @Override
    public float getPageWidth(int position) {
        // With two or more pages each page takes a third of the width, so three show at once; a
        // single page fills the width.
        if (getCount() >= 2) {
            return (float) 0.33333334f;
        } else {
            return (float) 1;
        }
    }
}
