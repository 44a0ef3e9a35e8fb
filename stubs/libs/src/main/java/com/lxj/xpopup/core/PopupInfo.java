package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;

/**
 * Stand-in for XPopup's PopupInfo: the options XPopup.Builder hands to a popup.
 */
public class PopupInfo {
    public View atView;
    public PopupPosition popupPosition;
    public boolean enableDrag = true;
}
