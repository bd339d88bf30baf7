/*
 * Keeps at most one shared progress dialog in static fields. Each show method inflates its own
 * layout, closes any previous dialog and shows a dialog that cannot be cancelled. Only
 * dismissProgressDialog hides it. The step variant also keeps the step TextView so setProgressStep
 * can update the percentage while the dialog is open.
 */
package zyt.v4.android.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import zyt.v4.android.R;

public class DialogUtils {

    /**
     * 记录进度条对话框
     */
    private static AlertDialog progressDialog;
    /**
     * 记录进度显示
     */
    private static TextView txtStep;

    /**
     * 功能描述：显示自定义进度条对话框
     *
     * @param context
     */

    public static void showProgressDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_progress_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // Back presses and outside taps cannot close the dialog, so every caller must pair a show
        // with dismissProgressDialog.
        builder.setCancelable(false);
        // The previous dialog is closed before the static reference is overwritten, so an earlier
        // dialog is never left on screen without a reference.
        dismissProgressDialog();
        progressDialog = builder.create();
        progressDialog.show();
    }

    /**
     * 功能描述：显示自定义进度条对话框
     *
     * @param context
     * @param content 对话框内容
     */
    public static void showProgressDialog(Context context, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_progress_dialog, null);
        TextView txtContent = view.findViewById(R.id.content);
        // The content must be non-null, because toString is called on it.
        txtContent.setText(content.toString());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(false);
        dismissProgressDialog();
        progressDialog = builder.create();
        progressDialog.show();
    }

    /**
     * 功能描述：显示自定义进度条对话框
     *
     * @param context
     */
    public static void showProgressDialogByStep(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_progress_step_dialog, null);
        // This is the only place txtStep is assigned, so setProgressStep is meant to follow this
        // method.
        txtStep = view.findViewById(R.id.txt_step);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(false);
        dismissProgressDialog();
        progressDialog = builder.create();
        progressDialog.show();
    }

    /**
     * 功能描述：显示自定义进度
     *
     * @param step
     */
    public static void setProgressStep(String step) {
        if (progressDialog != null) {
            // A percent sign is appended, so "45" is shown as "45%".
            txtStep.setText(step + "%");
        }
    }

    /**
     * 功能描述：隐藏进度条
     */
    public static void dismissProgressDialog() {
        // When no dialog exists or it is already hidden, nothing happens and the reference is
        // kept.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();    // 它所在的界面已关闭
            }
            // The reference is cleared even when dismiss threw, so the next show starts fresh.
            progressDialog = null;
        }
    }
}
