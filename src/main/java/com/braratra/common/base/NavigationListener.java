package com.braratra.common.base;

/**
 * Clicks on the parts of the title bar (Navigation). Only the left image has no default.
 */
public interface NavigationListener {
    void leftImageOnClick();

    default void rightImageOnClick() {
    }

    default void rightTextOnClick() {
    }

    default void rightCustomViewOnClick() {
    }

    default void leftTextOnClick() {
    }

    default void middleDropDownOnClick() {
    }
}
