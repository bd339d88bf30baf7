package com.baidu.navisdk.util.statistic.userop;

import android.util.Log;

/**
 * Stand-in for the Baidu Navigation SDK's UserOpStatistics (not served by any registry), which
 * reports user operations to Baidu: the stand-in writes them to the log.
 */
public final class UserOpStatistics {
    private static final UserOpStatistics INSTANCE = new UserOpStatistics();

    private UserOpStatistics() {
    }

    public static UserOpStatistics getInstance() {
        return INSTANCE;
    }

    public void add(String op, String arg1, String arg2, String arg3) {
        Log.d("UserOpStatistics", op + " " + arg1 + " " + arg2 + " " + arg3);
    }
}
