/*
 * Holds one statistics URL, built at class load from a prefix and a fixed path.
 */
package com.baidu.baidunavis.stat;

import com.baidu.navisdk.util.http.e;

public class StatUrls {

    public static final String navigationUrl = (e.b().c() + "client.navhost.example/navigation?resid=01");

}
