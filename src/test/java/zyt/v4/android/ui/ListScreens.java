package zyt.v4.android.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * 分组、车辆与关注列表界面测试共用：读列表各行的文字、点一行、手指上滑到底
 */
final class ListScreens {

    private ListScreens() {
    }

    /** 让界面画一帧（列表按新数据排好各行） */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** 列表各行中 id 为 textId 的文字，自上而下（逐行翻到，读完回到顶上） */
    static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            frame();
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        list.scrollToPosition(0);
        frame();
        return texts;
    }

    /** 点第 position 行里 id 为 viewId 的控件 */
    static void click(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        frame();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(viewId).performClick();
    }

    /** 翻到列表末尾，手指再往上划一下松开（到底后加载下一页） */
    static void swipeUp(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        frame();
        long t = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2, y = list.getHeight() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 100, 0));
        frame();
    }
}
