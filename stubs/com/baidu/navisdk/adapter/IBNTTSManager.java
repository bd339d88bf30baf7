package com.baidu.navisdk.adapter;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the Baidu Navigation SDK's IBNTTSManager (not served by any registry): the voice
 * engine of navigation and where it reports playing.
 */
public interface IBNTTSManager {
    void initTTS(Context context, String sdcardPath, String folderName, String appId);

    void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener);

    void setOnTTSStateChangedHandler(Handler handler);

    interface IOnTTSPlayStateChangedListener {
        void onPlayStart();

        void onPlayEnd(String speechId);

        void onPlayError(int code, String message);
    }
}
