/*
 * Shows or hides one centered no-data label inside a RelativeLayout. The label is found again by
 * its tag on later calls, so it is created at most once per parent.
 */
package com.veldalin.wholesale.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldalin.wholesale.R;

/**
 * 列表为空时在父布局中显示"暂无数据"
 */
public class ListViewHelper {
    private static final String EMPTY_TAG = "emptyView";

    public static void checkEmptyView(Context context, int count, RelativeLayout parent, View emptyView) {
        View view = parent.findViewWithTag(EMPTY_TAG);
        if (view == null) {
            // With rows present and no label yet, nothing is created; the label is added only the
            // first time the list turns out empty.
            if (count > 0) {
                return;
            }
            TextView text = new TextView(context);
            text.setText(context.getResources().getString(R.string.noData));
            text.setGravity(Gravity.CENTER);
            view = text;
            view.setTag(EMPTY_TAG);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            parent.addView(view, lp);
        }
        // A count of 0 shows the label; any other count, negative included, hides it.
        view.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }
}
