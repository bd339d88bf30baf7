package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;

import com.baidu.baidunavis.NavMapAdapter;

/**
 * Stand-in for the Baidu Navigation SDK's engine entry class (its obfuscated name is "c"; not
 * served by any registry): keeps the host's activity provider, starts with the application
 * context and attaches the activity that hosts navigation. It needs a real context.
 */
public final class c {
    private static a activityProvider;
    private static Context appContext;

    private c() {
    }

    /** What the host answers when the engine asks for its activities. */
    public interface a {
        Activity a();

        Activity b();
    }

    public static void a(a provider) {
        activityProvider = provider;
    }

    public static void c(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void a(Context context) {
        NavMapAdapter.getInstance().setContainerActivity(context instanceof Activity ? (Activity) context : null);
    }
}
