// Small working replacement of the giusy component library (no registry serves it): a short toast, shown at once.
package com.giusy.component;

import android.content.Context;
import android.widget.Toast;

public class MToast {

    public static void makeText(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
