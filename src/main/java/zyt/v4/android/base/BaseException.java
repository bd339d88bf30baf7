/*
 * Unchecked exception carrying the server's message, thrown by HttpHelper when a result code is
 * not success.
 */
package zyt.v4.android.base;

/**
 * @Description 接口请求异常，消息为提示给用户的内容
 */
public class BaseException extends RuntimeException {

    public BaseException(String message) {
        super(message);
    }
}
