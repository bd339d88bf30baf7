package zyt.v4.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import backend.State;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.utils.DialogUtils;
import zyt.v4.android.v4.api.UserApi;

/**
 * 测试用后台：每个测试前启动一个后台替身（新的种子数据），并以 zyt.serviceUrl 让 app 指向它；测试后停止。
 */
public class Backend extends ExternalResource {

    /**
     * Replaced in before for every test, so server() and state() only make sense between before
     * and after.
     */
    private BackendServer server;

    /*
     * 测试主机的"DNS"设置（不是 app 代码）：本 JVM 里发往百度全景服务 https://api.map.baidu.com/… 的请求
     * （PanoViewActivity 用 hutool 的 HttpUtil 查，它建的 URL 不带处理器，故经过这里的工厂）改发到正在运行的
     * 后台替身（zyt.serviceUrl 的 http 地址，同样的路径与查询串）；其他 https 地址照常交给 JDK 自带的处理器
     * （装工厂前建的 URL 带着它，同协议的 new URL(context, spec) 沿用 context 的处理器）。
     * 工厂每个 JVM 只能装一次：它在请求时才读 zyt.serviceUrl，别的类加载器再装时的 Error 可以不管。
     */
    static {
        try {
            URL https = new URL("https://localhost/");
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (!"api.map.baidu.com".equalsIgnoreCase(u.getHost())) return new URL(https, u.toExternalForm()).openConnection();
                    return new URL(new URL(System.getProperty("zyt.serviceUrl")), u.getFile()).openConnection();
                }
            });
        } catch (IOException | Error e) {
            // Error：本 JVM 已装过（固定的 https://localhost/ 不会有 IOException）
        }
    }

    @Override
    protected void before() throws Throwable {
        // Robolectric 不在测试之间清 app 的静态字段：上一个测试留下的进度框属于已结束的主线程
        ReflectionHelpers.setStaticField(DialogUtils.class, "progressDialog", null);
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
     * 单位用户登录，如登录界面所做：存下当前用户，再经 app 的 UserApi.login 登录（密码与客户代码取自种子）；
     * 后台从此把不带登录名的请求算作此人
     */
    public void login(String user) {
        DataHelper.getInstance(RuntimeEnvironment.getApplication()).saveData("currentUser", user);
        State.User u = state().user(user);
        boolean[] done = {false};
        Handler answer = new Handler(Looper.getMainLooper(), msg -> {
            // Only a reply whose what is 0 ends the wait. Any other code leaves done false, and
            // await fails at its timeout.
            done[0] = msg.what == 0;
            return true;
        });
        UserApi.login(RuntimeEnvironment.getApplication(), answer, user, u.password, u.companyNum);
        await(() -> done[0]);
    }

    /**
     * 反复处理主线程消息，直到条件成立；10 秒后失败
     */
    public static void await(BooleanSupplier condition) {
        // The condition is checked right after each idle, so a state that is already reached
        // returns without sleeping. With 5 ms sleeps the loop polls at most about 2000 times
        // before the 10 s deadline.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Turning the interruption into an AssertionError fails the test instead of
                // letting the loop go on.
                throw new AssertionError(e);
            }
        }
    }
}
