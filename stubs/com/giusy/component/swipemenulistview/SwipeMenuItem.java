// Small working replacement of the giusy component library (no registry serves it): one swipe menu button.
package com.giusy.component.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    Drawable mBackground;
    String mTitle;
    int mTitleSize;
    int mTitleColor;
    int mWidth;
    private int mId;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    // In sp.
    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    // In pixels.
    public void setWidth(int width) {
        mWidth = width;
    }
}
