package com.veldalin.wholesale;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldalin.wholesale.http.OkHttpEngine;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in on loopback, the app pointed at it, and a way to wait
 * for its replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String USER = "boss";
    public static final String PASS = "123456";
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("wholesale.api", "http://127.0.0.1:" + server.getPort() + "/Apis/LaoBanTong/");
        }
        server.reset();
    }

    /** Runs the main looper until no request is in flight and nothing is left to run. */
    public static void settle() {
        try {
            Field field = OkHttpEngine.class.getDeclaredField("mOkHttpClient");
            field.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) field.get(OkHttpEngine.getInstance(RuntimeEnvironment.getApplication()))).dispatcher();
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0
                        && shadowOf(Looper.getMainLooper()).isIdle()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("the server did not answer in time");
    }

    /** Logs in through the login screen, as the owner does. */
    public static void login() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.userName)).setText(USER);
        ((EditText) main.findViewById(R.id.passWord)).setText(PASS);
        main.findViewById(R.id.btn_login).performClick();
        settle();
        assertTrue(main.isFinishing());
    }

    public static <T extends Activity> T open(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls).setup().get();
        settle();
        return activity;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A private field of the app's views, which keep what they were given without getters. */
    protected static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (Arrays.stream(c.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) c = c.getSuperclass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Whether the receiver is still registered with the app's LocalBroadcastManager. */
    protected static boolean registered(Object receiver) throws Exception {
        return ((Map<?, ?>) field(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()), "mReceivers")).containsKey(receiver);
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }
}
