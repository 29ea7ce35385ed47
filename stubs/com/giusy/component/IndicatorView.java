// Small working replacement of the giusy component library (no registry serves it): a loading spinner shown as a dialog.
package com.giusy.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

public class IndicatorView extends Dialog {

    public IndicatorView(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void start() {
        Activity activity = Component.activityOf(getContext());
        if (!isShowing() && (activity == null || !activity.isFinishing())) {
            show();
        }
    }

    public void stop() {
        // A destroyed Activity has already taken the window away.
        Activity activity = Component.activityOf(getContext());
        if (isShowing() && (activity == null || !activity.isDestroyed())) {
            dismiss();
        }
    }
}
