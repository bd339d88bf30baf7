/*
 * Shows and dismisses one loading ProgressDialog in response to SHOW_PROGRESS and DISMISS_PROGRESS
 * messages. Callers on any thread can post these messages, and the dialog work then runs on the
 * thread whose looper this handler was created on. The dialog is created lazily and kept until a
 * dismiss. When cancelable is set, cancelling the dialog calls the ProgressCancelListener.
 */
package zyt.v4.android.subscriber.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import zyt.v4.android.R;

public class ProgressHandler extends Handler {

    public static final int SHOW_PROGRESS = 0;
    public static final int DISMISS_PROGRESS = 1;

    private ProgressDialog pd = null;
    private Context mContext = null;
    private ProgressCancelListener mProgressCancelListener = null;
    private boolean cancelable;
    private boolean isShow;

    public ProgressHandler(Context context, ProgressCancelListener progressCancelListener, boolean cancelable, boolean isShow) {
        this.mContext = context;
        this.mProgressCancelListener = progressCancelListener;
        this.cancelable = cancelable;
        this.isShow = isShow;
    }

    public void initProgressDialog() {
        // Only builds a dialog when none exists, so repeated SHOW messages never stack dialogs.
        if (pd == null) {
            pd = new ProgressDialog(mContext);
            pd.setMessage(mContext.getString(R.string.loading_msg));
            pd.setCancelable(cancelable);
            if (cancelable) {
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface icDialog) {
                        mProgressCancelListener.onCancelProgress();
                    }
                });
            }
            // With isShow false the dialog is still created but hidden, and later SHOW messages do
            // nothing because pd is no longer null.
            if (!isShow) {
                pd.hide();
            } else {
                if (!pd.isShowing())
                    pd.show();
            }
        }
    }

    public void dismissProgressDialog() {
        if (pd != null) {
            pd.dismiss();
            // Clearing pd lets the next SHOW message create a fresh dialog.
            pd = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with any other what value are ignored.
        switch (msg.what) {
            case SHOW_PROGRESS:
                initProgressDialog();
                break;
            case DISMISS_PROGRESS:
                dismissProgressDialog();
                break;
        }
    }
}
