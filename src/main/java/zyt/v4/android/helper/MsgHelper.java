/*
 * Shows short toasts from either a string or a string resource id; call it on a thread with a
 * Looper, normally the main thread.
 */
package zyt.v4.android.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * @Description 消息提示帮助类
 */
public class MsgHelper {
    /**
     * 显示提示信息
     */
    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示提示信息（字符串资源）
     */
    public static void showToast(Context ctx, int resId) {
        Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
    }
}
