/*
 * Callback fired when the user cancels a progress dialog.
 */
package zyt.v4.android.subscriber.progress;

public interface ProgressCancelListener {
    void onCancelProgress();

}
