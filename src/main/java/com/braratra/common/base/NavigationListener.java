package com.braratra.common.base;

/**
 * Clicks on the parts of the title bar (Navigation).
 */
public interface NavigationListener {
    void leftImageOnClick();

    void rightImageOnClick();

    void rightTextOnClick();

    void rightCustomViewOnClick();

    void leftTextOnClick();

    void middleDropDownOnClick();
}
