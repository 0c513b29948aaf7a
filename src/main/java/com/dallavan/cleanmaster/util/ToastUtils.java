/*
 * Shows toasts with a custom layout whose message text gets a success, warning or danger
 * background, and offers a 200 ms device vibration. Every showSuccess, showWarning and showDanger
 * overload delegates to showToast with LENGTH_SHORT, and the int versions first resolve a string
 * resource.
 */
package com.dallavan.cleanmaster.util;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import com.too.spee.dean.R;

public class ToastUtils {

    public static final int TOAST_SUCCESS_BG = R.drawable.bg_toast_success;
    public static final int TOAST_WARNING_BG = R.drawable.bg_toast_warning;
    public static final int TOAST_DANGER_BG = R.drawable.bg_toast_danger;

    /**
     * Builds a new Toast from toast_view on each call, sets the message and the bg drawable on its
     * text view, then shows it. length is passed to setDuration, so it takes a Toast.LENGTH_
     * value.
     */
    public static void showToast(Context context, String message, int length, @DrawableRes int bg) {
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        TextView textView = view.findViewById(R.id.text_message);
        textView.setText(message);

        textView.setBackgroundResource(bg);
        toast.setView(view);
        toast.setDuration(length);
        toast.show();
    }

    /**
     * message is a string resource id, resolved with context.getString before delegating to the
     * String version.
     */
    public static void showToast(Context context,int message, int length, @DrawableRes int bg) {
        showToast(context,context.getString(message),length,bg);
    }

    public static void showSuccessToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT, TOAST_SUCCESS_BG);
    }

    public static void showSuccessToast(Context context, int message) {
        showToast(context, message, Toast.LENGTH_SHORT, TOAST_SUCCESS_BG);
    }



    public static void showWarningToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT, TOAST_WARNING_BG);
    }

    public static void showWarningToast(Context context, int message) {
        showToast(context, message, Toast.LENGTH_SHORT, TOAST_WARNING_BG);
    }

    public static void showDangerToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT, TOAST_DANGER_BG);
    }

    public static void showDangerToast(Context context, int message) {
        showToast(context, message, Toast.LENGTH_SHORT, TOAST_DANGER_BG);
    }

    /**
     * Vibrates once for 200 ms through the one-argument vibrate call, which requires the VIBRATE
     * permission.
     */
    public static void vibrateDevice(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }
}
