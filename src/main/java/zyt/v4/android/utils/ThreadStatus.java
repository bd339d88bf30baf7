package zyt.v4.android.utils;

/**
 * @ClassName ThreadStatus
 * @Description 开启线程标识
 */
public enum ThreadStatus {
    /**
     * 运行
     */
    TRUE,
    /**
     * 暂停
     */
    FALSE
}
