/*
 * Keeps one shared Toast so a new message replaces the visible text instead of stacking toasts. A
 * static flag turns all showing and cancelling on or off.
 */
package com.valsatia.aggrateapp.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 单例吐司，防止重复弹出吐司
 */
public class ToastUtil {
    private ToastUtil() {
    }

    private static boolean isShow = true;
    private static Toast mToast;

    /**
     * 开启关闭Toast
     */
    public static void toggleShow(boolean isShow) {
        ToastUtil.isShow = isShow;
    }

    public static void cancel() {
        // While showing is switched off, cancel leaves any visible toast alone.
        if (isShow && mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * 短时间显示Toast
     */
    public static void showShort(Context context, CharSequence message) {
        if (isShow) {
            // The Toast is built only once, and later calls only change its text, so the first
            // duration and context stick. For example, showShort after an earlier showLong still
            // shows for LENGTH_LONG.
            if (mToast == null) {
                mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(message);
            }
            mToast.show();
        }
    }

    /**
     * 长时间显示Toast
     */
    public static void showLong(Context context, CharSequence message) {
        if (isShow) {
            if (mToast == null) {
                mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            } else {
                mToast.setText(message);
            }
            mToast.show();
        }
    }

    /**
     * 自定义显示Toast时间
     */
    public static void show(Context context, CharSequence message, int duration) {
        if (isShow) {
            if (mToast == null) {
                mToast = Toast.makeText(context, message, duration);
            } else {
                mToast.setText(message);
            }
            mToast.show();
        }
    }
}
