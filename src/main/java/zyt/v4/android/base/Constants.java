/*
 * Holds the app's storage paths and resolves server addresses. The service URL comes from a system
 * property with a default, the business URL comes from DataHelper and falls back to the service
 * URL, and the device debug URL is built from the stored vehicle and user objects.
 */
package zyt.v4.android.base;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.pojo.UserInfo;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.utils.code.KeyCode;

/**
 * @Description 全局常量
 */
public class Constants {

    /**
     * 应用文件夹
     */
    public static final String APP_FOLDER_NAME = Environment.getExternalStorageDirectory().getPath()
            + File.separator + KeyCode.APP_FOLDER_NAME;

    /**
     * 升级下载的安装包
     */
    public static final String UPDATE_APK_NAME = APP_FOLDER_NAME + File.separator + "zyt.v4.android.apk";

    /**
     * 默认服务地址
     */
    public static final String DEFAULT_SERVICE_URL = "https://app.example/zyt/";

    /**
     * 服务地址：系统属性zyt.serviceUrl，未设置时为默认服务地址（每次调用时读取）
     */
    public static String getServiceUrl() {
        // The property is read on each call, so setting it later changes the next BaseApi that is
        // built.
        return System.getProperty("zyt.serviceUrl", DEFAULT_SERVICE_URL);
    }

    /**
     * 业务服务器地址：已保存的baseUrl，未保存时为服务地址
     */
    public static String getBaseUrl(Context ctx) {
        // Until KeyCode.BASEURL has been saved, BaseApi.getInstance() talks to the service URL.
        return DataHelper.getInstance(ctx).getDataByKey(KeyCode.BASEURL, getServiceUrl());
    }

    /**
     * 设备调试工具页地址；无车辆信息时返回code1，无用户信息时返回code2
     */
    public static String getDeviceDebugUrl(Context ctx) {
        DataHelper dataHelper = DataHelper.getInstance(ctx);
        VehicleInfo vehicleInfo = (VehicleInfo) dataHelper.getEntityDataByKey(KeyCode.VEHICLEBASEINFO);
        // Returns marker strings instead of a URL, so callers must test for code1 and code2 before
        // loading the result.
        if (vehicleInfo == null) return "code1";
        UserInfo userInfo = (UserInfo) dataHelper.getEntityDataByKey(KeyCode.CURRENTUSERINFO);
        if (userInfo == null) return "code2";
        // The base URL and DeviceDebug are joined by plain concatenation, so the saved URL needs
        // its trailing slash. Uri.Builder percent-encodes each query value.
        return Uri.parse(getBaseUrl(ctx) + "DeviceDebug").buildUpon()
                .appendQueryParameter("simnum", vehicleInfo.getSimNumber())
                .appendQueryParameter("devicenum", vehicleInfo.getDeviceNumber())
                .appendQueryParameter("loginname", userInfo.getUserName())
                .build().toString();
    }
}
