package zyt.v4.android.utils.code;

/**
 * ResultCode
 *
 */


public final class ResultCode {
    /**
     * 请求成功
     **/
    public final static int SUCCESS = 0;

    /**
     * 请求失败
     **/
    public final static int LOGIN_FAIL = 1;

    /**
     * 请求异常
     **/
    public final static int REQUEST_EXCEPTION = 2;

    /**
     * 请求过程中发生异常
     **/
    public final static int LOGIN_EXCEPTION = 3;

    /**
     * 请求过程中超时
     **/
    public final static int LOGIN_OVERTIME = 4;

    /**
     * 未登录
     */
    public final static int  NOT_LOGIN = -100;

}
