/*
 * Hashing and request-signing helpers. MD5 and MD5Ex digest a string's bytes in the given charset,
 * falling back to UTF-8, and MD5Ex renders the 16-byte digest as 32 uppercase hex characters.
 * getHeaderListByPlate reads the current user from DataHelper and signs the user fields merged
 * with the caller's parameters through SignHelper. It returns only the user fields plus the
 * signature as a key-sorted map.
 */
package zyt.v4.android.utils;

import android.content.Context;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.SignHelper;
import zyt.v4.android.pojo.UserInfo;

/**
 * @Description 安全保密性工具类
 */
public class SecurityUtils {
    /**
     * MD5加密
     */
    public static byte[] MD5(String strMessage, String charsetName) {
        byte[] retStrBytes = null;
        // isNullOrEmpty trims its input, so a blank charset name such as " " also falls back to
        // UTF-8.
        if (StringUtils.isNullOrEmpty(charsetName)) charsetName = "UTF-8";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(strMessage.getBytes(charsetName));
            retStrBytes = md5.digest();
        } catch (Exception e) {
            e.printStackTrace();
            retStrBytes = strMessage.getBytes();
        }
        return retStrBytes;
    }

    /**
     * MD5加密并返回32位
     *
     * @param strMessage 被加密的信息
     * @param charsetName 编码类型
     */
    public static String MD5Ex(String strMessage, String charsetName) {
        // Starts as the input, so any exception, including one from a null message, returns the
        // input unchanged.
        String retStr = strMessage;
        if (StringUtils.isNullOrEmpty(charsetName)) charsetName = "UTF-8";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(strMessage.getBytes(charsetName));
            byte[] bytes = md5.digest();
            StringBuilder stringBuilder = new StringBuilder();
            // Each byte is masked with 0xFF so negative bytes map to 0-255. For example, 0x0A
            // gives "a", which is padded to "0a", while 0xAB gives "ab", so 16 bytes always yield
            // 32 characters.
            for (int i = 0; i < bytes.length; i++) {
                // 单个十六进制位时补0
                if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                    stringBuilder.append("0").append(Integer.toHexString(0xFF & bytes[i]));
                } else {
                    stringBuilder.append(Integer.toHexString(0xFF & bytes[i]));
                }
                retStr = stringBuilder.toString().toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
            retStr = strMessage;
        }
        return retStr;
    }

    /**
     * 获取接口通用加密方法
     */
    public static SortedMap<String, String> getHeaderList(Context ctx, HashMap<String, String> sPara) {
        // Returns a new empty sorted map on every call; neither argument is read.
        SortedMap<String, String> reParams = new TreeMap<String, String>();
        return reParams;
    }

    /**
     * 获取车牌方法的加密签名
     */
    public static SortedMap<String, String> getHeaderListByPlate(
            Context ctx,
            HashMap<String, String> sPara) {
        UserInfo userInfo;
        //取出用户信息
        HashMap<String, String> params = new HashMap<String, String>();
        // Needs a UserInfo stored under currentUserInfo; if none comes back, the getUserName call
        // below throws.
        userInfo = (UserInfo) DataHelper.getInstance(ctx).getEntityDataByKey("currentUserInfo");
        params.put("e", userInfo.getUserName());
        params.put("d", DateUtils.getUnixTicks());
        params.put("t", "YOUR_APP_ID");
        // Only the clone receives the caller's parameters, so a caller key such as d overrides the
        // signed value without changing params, which becomes the returned header.
        HashMap<String, String> rParams = (HashMap<String, String>) params.clone();

        //合并参数写到副本中，避免覆盖原参数
        if (sPara != null && !sPara.isEmpty()) {
            Iterator<String> iter = sPara.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                rParams.put(key, sPara.get(key));
            }
        }

        SortedMap<String, String> sortedMap = new TreeMap<String, String>();
        for (Iterator iterator = rParams.keySet().iterator(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            sortedMap.put(key, rParams.get(key));
        }
        // The signature covers e, d, t and every caller parameter in ascending key order, keyed
        // with the user's password, but it is stored only in params.
        params.put("n", SignHelper.sign(sortedMap, userInfo.getUserPwd()));

        // The result holds only d, e, n and t; caller parameters are signed but not returned.
        sortedMap = new TreeMap<String, String>();
        for (Iterator iterator = params.keySet().iterator(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            sortedMap.put(key, params.get(key));
        }

        try {
            // The user name is signed raw but sent URL-encoded as UTF-8; if encoding fails, the
            // raw name copied above stays in place.
            sortedMap.put("e", URLEncoder.encode(userInfo.getUserName(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sortedMap;
    }
}
