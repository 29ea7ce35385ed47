// Small working replacement of the giusy component library (no registry serves it): OK / Cancel, the callback on OK only.
package com.giusy.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialog extends AlertDialog {

    private ConfirmDialog(Context context, String message, final ICallBack callBack) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.onSuccess();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    public static void present(Context context, String message, ICallBack callBack) {
        new ConfirmDialog(context, message, callBack).show();
    }
}
