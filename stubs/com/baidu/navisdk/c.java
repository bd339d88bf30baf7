package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;

import com.baidu.baidunavis.NavMapAdapter;

/**
 * Stand-in for the Baidu Navigation SDK's engine entry class (its obfuscated name is "c"; not
 * served by any registry): attaches the activity that hosts navigation. The stand-in engine never
 * asks the host's activity provider for anything and needs no application context, so it keeps
 * neither.
 */
public final class c {
    private c() {
    }

    /** What the host answers when the engine asks for its activities. */
    public interface a {
        Activity a();

        Activity b();
    }

    public static void a(a provider) {
    }

    public static void c(Context context) {
    }

    public static void a(Context context) {
        NavMapAdapter.getInstance().setContainerActivity(context instanceof Activity ? (Activity) context : null);
    }
}
