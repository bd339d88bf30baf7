package zyt.v4.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import q.rorbin.badgeview.Badge;
import zyt.v4.android.ui.FlashActivity;
import zyt.v4.android.ui.LoginActivity;
import zyt.v4.android.ui.MainActivity;

/**
 * 启动：像 Android 主机一样运行 app（README "Start"）。启动后台替身，按清单取启动 Activity，
 * 跟着 app 打开的每个界面，打印界面上显示的文字；引导页按“进入”，登录页以 zyt.user / zyt.pwd /
 * zyt.client（默认 admin / 123456 / 8001）登录。zyt.port 为后台端口（默认任一空闲端口）。
 * 不在 mvn test 中运行：mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Index of the next dialog in ShadowDialog's shown list to look at; it only grows.
     */
    private int dialogsSeen;
    /**
     * Number of toasts already reported, compared with ShadowToast's total to spot new ones.
     */
    private int toastsSeen;

    @Test
    public void start() throws Exception {
        // zyt.port picks the backend port; when the property is unset, 0 is passed.
        BackendServer server = BackendServer.start(Integer.getInteger("zyt.port", 0));
        System.setProperty("zyt.serviceUrl", server.baseUrl());
        System.out.println("backend stand-in: " + server.baseUrl());
        try {
            // getLaunchIntentForPackage resolves the manifest's launcher entry, so the walk starts
            // at whichever activity the manifest declares.
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (next != null) {
                // The class is loaded by the name in the Intent's component and built with that
                // Intent, so extras set by the previous screen reach it.
                Activity act = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                settle(act);
                print(act);
                // userStep returns false on MainActivity, which stops the loop without waiting.
                // Otherwise a null from awaitNext also ends it.
                next = userStep(act) ? awaitNext(act) : null;
            }
        } finally {
            // Stops the backend even if building an activity or loading its class throws.
            server.stop();
        }
    }

    /** 用户在等待输入的界面上的固定操作；到主菜单为止 */
    private boolean userStep(Activity act) {
        if (act instanceof FlashActivity) {
            ViewPager pager = act.findViewById(R.id.view_pager);
            // Jumps to the last page without animation; with an adapter of 3 pages, item 2 is
            // selected.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            settle(act);
            System.out.println("  -> swipe to the last page");
            print(act);
            View enter = act.findViewById(R.id.button);
            System.out.println("  -> press " + ((TextView) enter).getText());
            enter.performClick();
        } else if (act instanceof LoginActivity) {
            String user = System.getProperty("zyt.user", "admin");
            String pwd = System.getProperty("zyt.pwd", "123456");
            String client = System.getProperty("zyt.client", "8001");
            ((EditText) act.findViewById(R.id.txt_userid)).setText(user);
            ((EditText) act.findViewById(R.id.txt_userpwd)).setText(pwd);
            ((EditText) act.findViewById(R.id.txt_client)).setText(client);
            // The regex dot matches each character, so a 6-character password is printed as six
            // stars.
            System.out.println("  -> fill in " + user + " / " + pwd.replaceAll(".", "*") + " / " + client
                    + " and press " + ((TextView) act.findViewById(R.id.btn_login)).getText());
            act.findViewById(R.id.btn_login).performClick();
        }
        // This is true for every screen except MainActivity, including screens this method does
        // nothing on, so the walk still waits for those to move on.
        return !(act instanceof MainActivity);
    }

    /** 等 app 打开下一个界面；出现提示（如登录失败）时结束 */
    private Intent awaitNext(Activity act) {
        long end = System.currentTimeMillis() + 10_000;
        // Each round takes at least 50 ms, because idle returns only after its time has passed.
        // The loop stops after 10 s.
        while (System.currentTimeMillis() < end) {
            idle(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents with no component are not followed.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            int toasts = toastsSeen;
            printNewDialogsAndToasts();
            // A toast raised while waiting ends the wait at once instead of after the full 10 s.
            if (toastsSeen > toasts) {
                break;
            }
        }
        System.out.println("  (" + act.getClass().getSimpleName() + " waits for the user)");
        return null;
    }

    /** 处理主线程消息，直到界面的文字半秒不变（后台的回答已显示） */
    private void settle(Activity act) {
        // Starting from an empty string means a screen that shows no text settles after its first
        // 500 ms round.
        String before = "";
        // At most 100 rounds of at least 500 ms each. A screen whose text never stops changing is
        // given up after about 50 s, without an error.
        for (int i = 0; i < 100; i++) {
            idle(500);
            String now = String.join("\n", texts(act.getWindow().getDecorView()));
            if (now.equals(before)) {
                return;
            }
            before = now;
        }
    }

    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The do-while runs the looper at least once even for a zero duration. The 10 ms sleep
        // gives background threads time to post to the main thread.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    private void print(Activity act) {
        System.out.println("== " + act.getClass().getSimpleName() + " ==");
        for (String line : texts(act.getWindow().getDecorView())) {
            System.out.println("  " + line);
        }
        printNewDialogsAndToasts();
    }

    private void printNewDialogsAndToasts() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are handled in the order they were shown. Ones already dismissed are skipped but
        // still counted, so they never print later.
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog dialog = dialogs.get(dialogsSeen);
            if (dialog.isShowing()) {
                System.out.println("  [dialog] " + String.join(" | ", texts(dialog.getWindow().getDecorView())));
            }
        }
        // Only the latest toast's text is printed, even if several appeared since the last check.
        if (toastsSeen < ShadowToast.shownToastCount()) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** 可见的文字、输入框的提示、选中状态、角标和图片按钮的说明 */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view, or one with no visible area on screen, is dropped together with its whole
        // subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            // An empty field shows its hint in brackets; for example, an empty EditText with hint
            // Name appears as [Name].
            if (text.isEmpty() && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            }
            if (view instanceof CompoundButton) {
                // The prefix is added after the hint substitution, so a compound button with no
                // label and no hint is still listed as (x) or ( ).
                text = (((CompoundButton) view).isChecked() ? "(x) " : "( ) ") + text;
            }
            if (!text.isEmpty()) {
                out.add(text);
            }
        } else if (view instanceof Badge) {
            Badge badge = (Badge) view;
            // A badge number above 0 is shown; 0 or less falls back to the badge's text.
            out.add("[badge " + (badge.getBadgeNumber() > 0 ? badge.getBadgeNumber() : badge.getBadgeText()) + "]");
        } else if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            // Shown 1-based: current item 0 of 3 pages prints (page 1 of 3).
            out.add("(page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount() + ")");
        } else if (view.isClickable() && view.getContentDescription() != null) {
            out.add("<" + view.getContentDescription() + ">");
        }
        // Children are walked after the view's own entry, so the lines come out in depth-first
        // order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
