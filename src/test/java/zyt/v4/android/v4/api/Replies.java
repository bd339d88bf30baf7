/*
 * A main-looper Handler that keeps each message the API posts, so a test can wait for replies and
 * take them in arrival order.
 */
package zyt.v4.android.v4.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import zyt.v4.android.Backend;

/**
 * 记下 Api 发来的消息（what 与 obj），如同界面的 Handler 所读
 */
class Replies extends Handler {

    private final List<Message> messages = new ArrayList<>();

    Replies() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Copies the message, since Android recycles the original after dispatch.
        messages.add(Message.obtain(msg));
    }

    /** 等到下一条消息并取出 */
    Message next() {
        Backend.await(() -> !messages.isEmpty());
        return messages.remove(0);
    }
}
