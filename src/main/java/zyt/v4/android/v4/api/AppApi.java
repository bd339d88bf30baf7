/*
 * Sends app-level requests: fetching the server's request address, checking the version, and
 * changing the current user's password. Each static method builds an Observable from
 * AppServiceImpl and passes it to the HttpHelper singleton together with a ProgressSubscriber.
 * Results reach the caller only as a Message posted to the Handler it supplies. Map payloads are
 * copied into a LoadingResponse where needed, and each outcome is posted under its own what code
 * so one Handler can tell the replies apart.
 */
package zyt.v4.android.v4.api;

import android.content.Context;
import android.os.Handler;

import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;

import rx.Observable;

import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.HttpHelper;
import zyt.v4.android.pojo.HttpResult;
import zyt.v4.android.pojo.LoadingResponse;
import zyt.v4.android.subscriber.progress.ProgressSubscriber;
import zyt.v4.android.utils.SecurityUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.impl.AppServiceImpl;

/**
 * Description: 应用相关请求（获取地址、检测版本、修改密码）
 */
public class AppApi {
	/**
	 * Passed as the tag argument to toSubscribe for every request this class makes.
	 */
	private static final String TAG = "AppApi";

	/**
	 * 获取服务端最终请求的地址
	 *
	 * @param act 当前activity
	 * @param callBackHandler 回调
	 */
    public static void getRequestUrl(Context act, final Handler callBackHandler) {

        // checkVersion makes this same service call with the same fixed key; the two methods
        // differ only in which fields they keep and which what code they post.
        Observable<HttpResult> observable = new AppServiceImpl().getRequestUrl("zyt_v4_android");
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(act, false) {
            @Override
            protected void _onNext(Object resultT) {
                LoadingResponse data;
                try {
                    data = new LoadingResponse();
                    // A payload that is not a map throws ClassCastException here; the catch below
                    // turns that into an empty LoadingResponse.
                    LinkedTreeMap lmap = (LinkedTreeMap) resultT;

                    data.setVerCode(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(lmap.get("verCode")))));
                    data.setAppDownUrl(StringUtils.toString(lmap.get("downUrl")));
                    data.setRemark(StringUtils.toString(lmap.get("remark")));
                    data.setRequestUrl(StringUtils.toString(lmap.get("requestUrl")));

                    // Each '#' in the remark becomes a line break, so "a#b" shows as two lines.
                    // Because this runs last, an exception here also discards the fields set
                    // above, since the catch replaces data with a fresh object.
                    data.setRemark(data.getRemark().replaceAll("#", "\n"));
                } catch (Exception e) {
                    e.printStackTrace();
                    data = new LoadingResponse();
                }

                // SUCCESS is posted even when parsing failed, so the Handler receives an empty
                // LoadingResponse rather than an error.
                callBackHandler.obtainMessage(HandlerCode.SUCCESS, data).sendToTarget();
            }

            @Override
            protected void _onError(String message) {
                // Failure posts what 0 with a null obj and drops the error text, so the Handler
                // has to read 0 as this call's failure.
                callBackHandler.obtainMessage(0, null).sendToTarget();
            }
        }, TAG, false, false);

    }

	/**
	 * 检测版本信息
	 *
	 * @param act 当前activity
	 * @param callBackHandler 回调
	 */
	public static void checkVersion(Context act, final Handler callBackHandler) {

		// The request-address fields are fetched again, but requestUrl is not copied into the
		// result.
		Observable<HttpResult> observable = new AppServiceImpl().getRequestUrl("zyt_v4_android");
		HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(act, false) {
			@Override
			protected void _onNext(Object resultT) {
				LoadingResponse data;
				try {
					data = new LoadingResponse();
					LinkedTreeMap lmap = (LinkedTreeMap) resultT;

					data.setVerCode(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(lmap.get("verCode")))));
					data.setAppDownUrl(StringUtils.toString(lmap.get("downUrl")));
					data.setRemark(StringUtils.toString(lmap.get("remark")));

					data.setRemark(data.getRemark().replaceAll("#", "\n"));

				} catch (Exception e) {
					e.printStackTrace();
					data = new LoadingResponse();
				}

				// CHECK_NEWVERSION, not SUCCESS, so the Handler can tell this reply apart from the
				// one getRequestUrl sends.
				callBackHandler.obtainMessage(HandlerCode.CHECK_NEWVERSION, data).sendToTarget();
			}

			@Override
			protected void _onError(String message) {
				// Unlike getRequestUrl, the error text is passed on as the message obj.
				callBackHandler.obtainMessage(HandlerCode.FAIL, message).sendToTarget();
			}
		}, TAG, false, false);

	}

	/**
	 * 修改当前用户的密码
	 *
	 * @param act 当前activity
	 * @param callBackHandler 回调
	 * @param oldPwd 旧密码
	 * @param newPwd 新密码
	 */
	public static void changePwd(Context act, final Handler callBackHandler, String oldPwd, String newPwd) {
		// The login name comes from local storage under "currentUser" and is sent together with
		// both passwords.
		String loginName = DataHelper.getInstance(act).getDataByKeyEx("currentUser");

		// This map feeds only SecurityUtils.getHeaderList; the same three values are also passed
		// one by one to changePwd.
		HashMap<String,String> paramsMap = new HashMap<>();
		paramsMap.put("loginname",loginName);
		paramsMap.put("oldpwd",oldPwd);
		paramsMap.put("newpwd",newPwd);

		Observable<HttpResult> observable = new AppServiceImpl().changePwd(SecurityUtils.getHeaderList(act,paramsMap),loginName, oldPwd, newPwd);

		HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(act,false){
			@Override
			protected void _onNext(Object resultT) {
				// The raw result object is passed through without parsing.
				callBackHandler.obtainMessage(HandlerCode.SUCCESS, resultT).sendToTarget();
			}

			@Override
			protected void _onError(String message) {
				callBackHandler.obtainMessage(HandlerCode.FAIL, message).sendToTarget();
			}
		},TAG,false,false);
	}
}
