package com.pelrilin.pelrilin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.bean.User;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The backend stand-in, started once per test sandbox with Config.BASE_URL pointed at it, and what the
 * tests do around the app: log in as the app does, call the server themselves, wait for OkHttp's answers.
 */
public final class TestServer {
    /**
     * Held statically, so every test in one sandbox shares this server and whatever users and
     * codes it holds.
     */
    private static BackendServer server;

    private TestServer() {
    }

    /**
     * Synchronized, so two callers cannot each create and start a server.
     */
    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                // Port 0 lets the system choose a free port. The actual port is read back through
                // port().
                server = new BackendServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.start();
            // Set only here, after start(), so anything that reads Config.BASE_URL before the
            // first get() sees its earlier value.
            Config.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
        }
        return server;
    }

    /** logs in with an SMS code through UserApi, as the login screen does, and keeps the user */
    public static User login(String phone) throws IOException {
        get();
        // The order is required: the server has a captcha only after getLoginCode, and an SMS code
        // only after loginSendSMSCode with that captcha.
        UserApi api = HttpUtils.getInstance().create(UserApi.class);
        api.getLoginCode(phone).execute();
        api.loginSendSMSCode(phone, server.lastCaptcha(phone)).execute();
        // Retrofit's body() is null on a failed reply, so a refused login throws here rather than
        // returning null.
        User user = api.smsCodeLogin(phone, server.lastSmsCode(phone)).execute().body().getRes();
        UserCache.getInstance().clearUser();
        // Lets the main-thread work that clearUser posts finish before saveUser, so it cannot
        // clear the new user.
        shadowOf(Looper.getMainLooper()).idle();
        UserCache.getInstance().saveUser(user);
        return user;
    }

    /** a form POST of the test's own, as the logged-in user; gives the whole reply */
    public static JSONObject call(String path, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Fields are name, value pairs. An odd count throws ArrayIndexOutOfBoundsException on the
        // last name.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(Config.BASE_URL + path).post(form.build());
        User user = UserCache.getInstance().getUser();
        // With no cached user, the request goes out without a token header.
        if (user != null) {
            request.header("token", user.getToken());
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** opens a screen of a navigation graph the way NavigationUtils.toNavigation starts it */
    public static ActivityController<NavHostActivity> open(NavAttr navAttr) {
        // Uses the same "NavAttr" extra key that LoginActivityTest reads from the app's staff
        // redirect.
        Intent intent = new Intent(MyApp.getInstance(), NavHostActivity.class).putExtra("NavAttr", navAttr);
        ActivityController<NavHostActivity> controller = Robolectric.buildActivity(NavHostActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** runs the main looper, a frame at a time, until the condition holds, for at most five seconds */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time. It is unaffected by the looper clock, which idleFor
        // moves 20 ms per pass.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // The looper runs before the first check, so waitFor(() -> true) is exactly one 20 ms
            // pass, which the tests use to flush posted work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The real sleep gives OkHttp's background threads time to answer, since
                // Robolectric's clock does not drive them.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** the IM store's messages of the logged-in user with this user, newest first */
    public static List<Message> chatHistory(String targetId) {
        List<Message> found = new ArrayList<>();
        // At most 50 messages are fetched.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 50,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        found.addAll(messages);
                    }

                    // An error leaves the list empty, so a failed read looks the same as having no
                    // history.
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        // Allows a single looper pass for the callback. An answer that comes later is not in the
        // returned list.
        waitFor(() -> true);
        return found;
    }
}
