package com.baidu.navisdk.util.http;

/**
 * Stand-in for the Baidu Navigation SDK's HTTP settings class (its obfuscated name is "e"; not
 * served by any registry): c() is the scheme the SDK's service addresses start with.
 */
public final class e {
    private static final e INSTANCE = new e();

    private e() {
    }

    public static e b() {
        return INSTANCE;
    }

    public String c() {
        return "https://";
    }
}
