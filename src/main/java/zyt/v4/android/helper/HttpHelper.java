/*
 * Unwraps HttpResult streams. A non-success code becomes a BaseException with the server's
 * message; otherwise the data object goes to the ProgressSubscriber. The request runs on the IO
 * scheduler and results arrive on the main thread.
 */
package zyt.v4.android.helper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import zyt.v4.android.base.BaseException;
import zyt.v4.android.pojo.HttpResult;
import zyt.v4.android.subscriber.progress.ProgressSubscriber;
import zyt.v4.android.utils.code.ResultCode;

/**
 * @Description 接口请求帮助类：取出返回结果中的数据，失败时以服务端的提示抛出BaseException
 */
public class HttpHelper {

    private static HttpHelper instance;

    /**
     * Lazy singleton; synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    /**
     * 在IO线程请求，在主线程回调
     *
     * @param ob           请求
     * @param subscriber   回调
     * @param tag          缓存Key
     * @param isSave       是否缓存
     * @param forceRefresh 是否强制刷新
     *                     （不做缓存：所有调用都传false,false）
     */
    public void toSubscribe(Observable<HttpResult> ob, final ProgressSubscriber subscriber, String tag, boolean isSave, boolean forceRefresh) {
        // Throwing inside map sends the error to the subscriber's onError. For example, code 0
        // passes the data on, while any other code ends the stream with that message.
        ob.map(new Func1<HttpResult, Object>() {
            @Override
            public Object call(HttpResult result) {
                if (result.getCode() != ResultCode.SUCCESS) {
                    throw new BaseException(result.getMsg());
                }
                return result.getData();
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // 在调用线程执行，只向ProgressHandler发消息
                        subscriber.showProgressDialog();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
