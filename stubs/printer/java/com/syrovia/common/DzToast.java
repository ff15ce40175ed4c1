// Stand-in for the label printer maker's SDK (not in any registry): shows the SDK's toasts.
package com.syrovia.common;

import android.content.Context;
import android.widget.Toast;

public class DzToast {

    /** The Context given to IDzPrinter.init. */
    public static Context context;

    public static void show(int resId) {
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
    }
}
