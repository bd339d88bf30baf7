/*
 * Issues the account requests: login by user name, password and client code, login by plate, and
 * the count of unhandled alarms. Each one builds a parameter map and makes headers from it, with
 * getHeaderList for the user requests and getHeaderListByPlate for the plate login. It then
 * subscribes to the UserServiceImpl observable through HttpHelper. The converted result is posted
 * to the given Handler with SUCCESS, or the error message with FAIL.
 */
package zyt.v4.android.v4.api;

import android.content.Context;
import android.os.Handler;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.HttpHelper;
import zyt.v4.android.pojo.AuthorityPojo;
import zyt.v4.android.pojo.HttpResult;
import zyt.v4.android.subscriber.progress.ProgressSubscriber;
import zyt.v4.android.utils.SecurityUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.impl.UserServiceImpl;

/**
 * Description: 用户相关请求（单位用户登录、车牌登录、未处理报警数）
 */
public class UserApi {

    /**
     * Passed to toSubscribe with every request made here.
     */
    private static final String TAG = "UserApi";

    /**
     * 单位用户登录，成功时返回用户权限列表
     *
     * @param context 当前activity
     * @param callBackHandler 回调
     * @param userName 用户名
     * @param password 密码
     * @param clientCode 客户代码
     */
    public static void login(Context context, final Handler callBackHandler, String userName, String password, String clientCode) {

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", userName);
        paramsMap.put("password", password);
        paramsMap.put("companyNum", clientCode);

        Observable<HttpResult> observable = new UserServiceImpl()
                .newLoginV4(SecurityUtils.getHeaderList(context, paramsMap), userName, password, clientCode);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object o) {
                // Each list item becomes an AuthorityPojo built from its AuthorityID and
                // AuthorityName. A body that is not a list of maps yields an empty role list,
                // which is still reported with SUCCESS.
                ArrayList<AuthorityPojo> roles = new ArrayList<>();
                try {
                    for (LinkedTreeMap<String, Object> item : (List<LinkedTreeMap<String, Object>>) o) {
                        roles.add(new AuthorityPojo(StringUtils.toString(item.get("AuthorityID")),
                                StringUtils.toString(item.get("AuthorityName"))));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    roles = new ArrayList<>();
                }
                callBackHandler.obtainMessage(HandlerCode.SUCCESS, roles).sendToTarget();
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(HandlerCode.FAIL, message).sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * 车牌登录，成功时返回车辆ID
     *
     * @param context 当前activity
     * @param callBackHandler 回调
     * @param plate 车牌号
     */
    public static void loginByPlate(Context context, final Handler callBackHandler, String plate) {

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("vehplate", plate);

        Observable<HttpResult> observable = new UserServiceImpl()
                .loginByPlate(SecurityUtils.getHeaderListByPlate(context, paramsMap), plate);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object o) {
                // Gson gives JSON numbers as Double, and String.valueOf would turn 1041.0 into
                // "1041.0". Going through longValue yields "1041" instead. Any other type is
                // converted with StringUtils.toString.
                String vehicleId = o instanceof Double ? String.valueOf(((Double) o).longValue()) : StringUtils.toString(o);
                callBackHandler.obtainMessage(HandlerCode.SUCCESS, vehicleId).sendToTarget();
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(HandlerCode.FAIL, message).sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * 获取当前用户未处理的报警数
     *
     * @param context 当前activity
     * @param callBackHandler 回调
     */
    public static void getUndoAlarmCount(Context context, final Handler callBackHandler) {
        // The login name is read from the stored currentUser key. It is used both for the headers
        // and as the loginname argument.
        String loginName = DataHelper.getInstance(context).getDataByKeyEx("currentUser");

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("loginname", loginName);

        Observable<HttpResult> observable = new UserServiceImpl()
                .getUndoAlarmCount(SecurityUtils.getHeaderList(context, paramsMap), loginName);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object o) {
                // The body is turned into a string and then parsed by StringUtils.toIntValue. The
                // boxed result becomes the message object.
                Integer count = StringUtils.toIntValue(StringUtils.toString(o));
                callBackHandler.obtainMessage(HandlerCode.SUCCESS, count).sendToTarget();
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(HandlerCode.FAIL, message).sendToTarget();
            }
        }, TAG, false, false);
    }
}
