/*
 * Wraps the shared dialog builder and shows the dialog at once; the caller holds the returned
 * dialog and is the one who must dismiss it.
 */
package com.melneria.prodog.common.model;

import android.app.ProgressDialog;
import android.content.Context;

import com.melneria.util.DialogUtil;

public class ProgressDialogUtil {

    /**
     * Builds a progress dialog with the given message and shows it at once.
     */
    public static ProgressDialog createShowProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = DialogUtil.buildProgressDialog(context, 0, null, message);
        progressDialog.show();
        return progressDialog;
    }
}
