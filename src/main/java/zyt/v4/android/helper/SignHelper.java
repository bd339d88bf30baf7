/*
 * Builds a request signature from a key-sorted map plus a secret key.
 */
package zyt.v4.android.helper;

import java.util.Map;
import java.util.SortedMap;

import zyt.v4.android.utils.SecurityUtils;

/**
 * @Description 接口签名帮助类
 */
public class SignHelper {
    /**
     * 签名：按Key排序的k=v&...&key=密钥，MD5后大写
     */
    public static String sign(SortedMap<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // A SortedMap iterates in key order. For example, {b=2, a=1} with key k gives
        // a=1&b=2&key=k, which MD5Ex then hashes over UTF-8.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        sb.append("key=").append(key);
        return SecurityUtils.MD5Ex(sb.toString(), "UTF-8");
    }
}
