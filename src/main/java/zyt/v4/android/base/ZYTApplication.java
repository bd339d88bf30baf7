/*
 * Application singleton that tracks open activities through weak references, so logout can finish
 * them all. It also holds the replay speed and time choices shared across screens. getInstance
 * returns null until onCreate has run.
 */
package zyt.v4.android.base;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description 应用程序入口，保存打开的Activity以便退出登录时全部关闭
 */
public class ZYTApplication extends Application {

    private static ZYTApplication instance;

    /**
     * Weak references let finished activities be collected; addActivity prunes entries whose
     * activity is gone.
     */
    private final List<WeakReference<Activity>> activityList = new ArrayList<WeakReference<Activity>>();

    /**
     * 轨迹回放速度：0快，1正常，2慢
     */
    public int REPLAY_SPEED_TYPE = 0;

    /**
     * 轨迹回放时间：0今天，1昨天，2自定义
     */
    public int REPLAY_TIME_TYPE = 0;

    public static ZYTApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 添加Activity，同时移除已关闭的
     */
    public void addActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = activityList.iterator();
        while (it.hasNext()) {
            Activity item = it.next().get();
            // Removing any existing entry for the same activity prevents a duplicate when it
            // registers twice.
            if (item == null || item == activity || item.isFinishing()) {
                it.remove();
            }
        }
        activityList.add(new WeakReference<Activity>(activity));
    }

    /**
     * 关闭全部Activity
     */
    public void finishAllActivity() {
        for (WeakReference<Activity> ref : activityList) {
            Activity item = ref.get();
            if (item != null && !item.isFinishing()) {
                item.finish();
            }
        }
        // Cleared after finishing, so later addActivity calls start from an empty list.
        activityList.clear();
    }
}
