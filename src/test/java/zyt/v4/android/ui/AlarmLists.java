package zyt.v4.android.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zyt.v4.android.Backend;

/**
 * 报警与报警设置界面的测试共用的操作：列表的行、翻页、下拉刷新、搜索、点按
 */
final class AlarmLists {

    private AlarmLists() {
    }

    /** 列表第 position 行（先滚到它） */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** 划到列表底部并停下：加载下一页 */
    static void scrollToEnd(RecyclerView list) {
        list.fling(0, 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * 下拉刷新：列表回到顶部，SwipeRefreshLayout 转圈并通知它的监听。
     * 松手后的通知在转圈动画结束时发出，Robolectric 不给这个回调，故直接取监听通知。
     */
    static void pull(SwipeRefreshLayout layout, RecyclerView list) {
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!layout.isRefreshing() && layout.isEnabled() && !layout.canChildScrollUp());
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** 在搜索框输入并按搜索键，等结果对话框出来后选第一条，返回打开的界面 */
    static Intent searchAndChooseFirst(EditText search, String plate) {
        search.setText(plate);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog found = (MaterialDialog) ShadowDialog.getLatestDialog();
        row(found.getRecyclerView(), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** 手指点一下（rey 的 Switch 在触摸时切换，performClick 不切换） */
    static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** 手指在 view 内 (x, y) 处点一下 */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
