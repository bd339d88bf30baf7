package zyt.v4.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import backend.BackendServer;
import backend.State;

/**
 * 测试用后台：每个测试前启动一个后台替身（新的种子数据），并以 zyt.serviceUrl 让 app 指向它；测试后停止。
 */
public class Backend extends ExternalResource {

    private BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(0);
        System.setProperty("zyt.serviceUrl", server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("zyt.serviceUrl");
    }

    public BackendServer server() {
        return server;
    }

    public State state() {
        return server.state();
    }

    /**
     * 反复处理主线程消息，直到条件成立；10 秒后失败
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
