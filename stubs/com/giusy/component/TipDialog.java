// Small working replacement of the giusy component library (no registry serves it): a message with one OK button.
package com.giusy.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class TipDialog extends AlertDialog {

    private TipDialog(Context context, String message, final ICallBack callBack) {
        super(context);
        setMessage(message);
        // Not cancelable: the OK callback (often a logout) must run.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.onSuccess();
            }
        });
    }

    public static void present(Context context, String message, ICallBack callBack) {
        Activity activity = Component.activityOf(context);
        if (activity != null && activity.isFinishing()) {
            return;
        }
        new TipDialog(context, message, callBack).show();
    }
}
