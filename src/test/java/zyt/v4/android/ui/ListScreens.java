/*
 * Helpers shared by the list-screen tests. Most of them go through row, which scrolls a
 * RecyclerView to a position and idles the main looper so the view holder exists; text, texts,
 * click, open and badge build on it. swipeUp, pull and tap drive screens with synthetic touches or
 * the refresh listener, and nextPages combines them with backend.state() changes to check paging.
 * Robolectric's main looper runs only when idled, so each step that must redraw calls frame.
 */
package zyt.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.State;
import q.rorbin.badgeview.Badge;
import zyt.v4.android.Backend;
import zyt.v4.android.R;

/**
 * 列表界面测试共用的操作：列表的行与文字、点行、翻页、下拉刷新、搜索、手指点按
 */
final class ListScreens {

    private ListScreens() {
    }

    /** 让界面画一帧（列表按新数据排好各行） */
    static void frame() {
        // 20 ms of looper time lets posted layout and animation callbacks run, a little more than
        // one 16 ms frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** 列表第 position 行（先滚到它） */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        frame();
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // depends on the scroll and frame above.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** 第 position 行里 id 为 textId 的文字 */
    static String text(RecyclerView list, int position, int textId) {
        return ((TextView) row(list, position).findViewById(textId)).getText().toString();
    }

    /** 各行中 id 为 textId 的文字，自上而下（读完回到顶上） */
    static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(list, i, textId));
        }
        // Returning to the top leaves the list where pull expects it, since pull asserts the list
        // cannot scroll up.
        list.scrollToPosition(0);
        frame();
        return texts;
    }

    /** 点第 position 行里 id 为 viewId 的控件 */
    static void click(RecyclerView list, int position, int viewId) {
        row(list, position).findViewById(viewId).performClick();
    }

    /** 点第 position 行，返回它打开的界面 */
    static Intent open(RecyclerView list, int position) {
        row(list, position).performClick();
        frame();
        // The Intent is taken from the application's shadow queue and removed from it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** 翻到列表末尾，手指再往上划一下松开：列表停下时加载下一页 */
    static void swipeUp(RecyclerView list) {
        // Scrolling to the last row, then dragging 100 px upward and releasing, lets the list
        // settle at its end, the point at which the screens ask for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        frame();
        long t = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2, y = list.getHeight() / 2;
        // All three events share down time t; the MOVE comes 100 ms later and the UP 200 ms later,
        // both at the raised position.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 100, 0));
        frame();
    }

    /**
     * 下拉刷新：列表回到顶部，SwipeRefreshLayout 转圈并通知它的监听。
     * 松手后的通知在转圈动画结束时发出，Robolectric 不给这个回调，故直接取监听通知。
     */
    static void pull(SwipeRefreshLayout layout, RecyclerView list) {
        list.scrollToPosition(0);
        frame();
        // Requires what a real pull needs: not already refreshing, enabled, and at the top. If any
        // fails, the test stops here instead of calling the listener regardless.
        assertTrue(!layout.isRefreshing() && layout.isEnabled() && !layout.canChildScrollUp());
        // The spinner is turned on first, so the screen sees the same refreshing state as after a
        // real pull.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /**
     * 一页 size 行（超出列表）、共 total 行（第三页是最后一页）的列表：离开界面再回来后，划到底一次只来下一页；
     * 后台不认得 admin（请求被拒）时翻的那页失败，再划来的还是那一页
     */
    static void nextPages(Backend backend, ActivityController<?> screen, RecyclerView list, SwipeRefreshLayout layout, int size, int total) {
        // The first page must hold exactly size rows. Pausing, stopping and restarting acts as
        // leaving and returning. A smooth scroll to the last row must then load exactly one more
        // page; with size 2 the count goes from 2 to 4.
        Backend.await(() -> list.getAdapter().getItemCount() == size);
        screen.pause().stop();
        screen.restart().start().resume();
        list.smoothScrollToPosition(size - 1); // 手指一路划到底，停下
        Backend.await(() -> list.getAdapter().getItemCount() == 2 * size);
        // After 300 ms of wall time the count must still be 2 * size, so a duplicate page request
        // would show up as extra rows.
        long end = System.currentTimeMillis() + 300; // 多发的请求也答回来
        Backend.await(() -> System.currentTimeMillis() > end);
        assertEquals(2 * size, list.getAdapter().getItemCount());

        // With admin removed the backend refuses the page request, and the swipe ends with the
        // spinner stopped. Once admin is re-added, the next swipe must bring that same page and
        // reach total, for example 2 + 2 + 1 = 5 groups.
        State.User admin = backend.state().user("admin");
        backend.state().users.remove(admin);
        swipeUp(list);
        Backend.await(() -> !layout.isRefreshing());
        backend.state().users.add(admin);
        swipeUp(list);
        Backend.await(() -> list.getAdapter().getItemCount() == total);
    }

    /** 后台里再建 id 为 from..to 的分组，名为"车队"加 id */
    static void addGroups(Backend backend, int from, int to) {
        // Both ends are inclusive; from greater than to adds nothing.
        for (int i = from; i <= to; i++) {
            State.Group group = new State.Group();
            group.id = String.valueOf(i);
            group.name = "车队" + i;
            backend.state().groups.add(group);
        }
    }

    /** 在搜索框输入并按搜索键 */
    static void search(EditText box, String text) {
        box.setText(text);
        // Sends the search editor action to the box, as pressing the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** 按车牌搜索，等结果对话框出来，返回它的列表 */
    static RecyclerView results(EditText box, String plate) {
        search(box, plate);
        // Both the type and isShowing are checked, so another kind of dialog or a dismissed one
        // does not end the wait.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
    }

    /** 手指点一下（rey 的 Switch 在触摸时切换，performClick 不切换） */
    static void tap(View view) {
        // Taps the centre of the view.
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** 手指在 view 内 (x, y) 处点一下 */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP carries the same time as the DOWN, so it reads as a quick tap; frame then lets
        // the resulting work run.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        frame();
    }

    /** 主菜单第 position 格图标上的角标，还没有时为 null */
    static Badge badge(RecyclerView tiles, int position) {
        // The badge is searched among the siblings of the tile's image inside their shared parent;
        // the first Badge child is returned.
        ViewGroup frame = (ViewGroup) row(tiles, position).findViewById(R.id.image).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof Badge) return (Badge) frame.getChildAt(i);
        }
        return null;
    }
}
