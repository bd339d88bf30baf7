/*
 * Broadcast receiver whose onReceive takes no action on any delivered intent.
 */
package zyt.v4.android.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
