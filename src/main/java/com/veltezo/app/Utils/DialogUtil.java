package com.veltezo.app.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Prompt toasts and the plain two-button alert dialog.
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    public static void showShortPromptToast(Context context, String message) {
        showPromptToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShortPromptToast(Context context, int resId) {
        if (context != null) {
            showPromptToast(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showLongPromptToast(Context context, String message) {
        showPromptToast(context, message, Toast.LENGTH_LONG);
    }

    private static void showPromptToast(Context context, String message, int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }

    /**
     * A dialog with a title, a message and a positive and a negative button; it is not shown yet.
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message, String positiveText,
            String negativeText, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
