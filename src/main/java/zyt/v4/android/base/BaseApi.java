/*
 * Builds Retrofit instances that all share one OkHttpClient and use Gson conversion with RxJava
 * call adapters. The two factories differ only in the base URL, which is read from Constants at
 * the moment each factory is called.
 */
package zyt.v4.android.base;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @Description 接口请求基类：OkHttp + Gson + RxJava的Retrofit
 */
public class BaseApi {

    /**
     * One client shared by every Retrofit built here, so connection pools and threads are reused
     * across requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String baseUrl;

    private BaseApi(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * 业务服务器（已保存的baseUrl）
     */
    public static BaseApi getInstance() {
        return new BaseApi(Constants.getBaseUrl(ZYTApplication.getInstance()));
    }

    /**
     * 初始化用的服务地址（获取业务服务器地址、版本信息）
     */
    public static BaseApi getInstanceByInit() {
        return new BaseApi(Constants.getServiceUrl());
    }

    /**
     * Each call builds a new Retrofit. Retrofit.Builder rejects a base URL that does not end with
     * a slash.
     */
    public Retrofit build() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
