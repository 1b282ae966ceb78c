/*
 * Tests the login flow from start to end. MiCommplatform is told how the sign-in answers,
 * LTUnityCallNative.loginIntent starts the login, the session is posted to a local HttpServer, and
 * what reached Unity is read from the log. setUp resets MiCommplatform, starts the server on a
 * free port, builds the launcher activity and clears the log. The server handler answers with the
 * status and reply fields, which a test sets before logging in, and stores the request body in
 * received.
 */
package com.lt.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The Xiaomi login and quit, called through the bridge as the game's scripts call them. A local
 * HttpServer stands in for the game's server.
 */
@RunWith(RobolectricTestRunner.class)
public class LTMiServiceTest {
    private HttpServer server;
    private String address;
    /**
     * These are volatile because the handler runs on the server's thread, while the test thread
     * sets status and reply and reads received.
     */
    private volatile String received;
    private volatile int status;
    private volatile String reply;

    @Before
    public void setUp() throws IOException {
        MiCommplatform.getInstance().reset();
        // Port 0 lets the system choose a free port, and address is then built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path answers, so a session check posted to any other path gets the server's
        // default 404.
        server.createContext("/api/v1/sdk/check/xiaomiSession", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            received = body.toString("utf-8");
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count, not the character count, so multibyte UTF-8
            // replies are sent whole.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        Robolectric.buildActivity(LTMiUnityPlayerActivity.class).setup();
        // Drops what the activity logged while starting, so a later check sees only this test's
        // messages.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Logs in as the SDK answers with code 0, the server answering the session check. */
    private void login(int status, String reply) {
        this.status = status;
        this.reply = reply;
        // The log is cleared before each login so that await cannot match the previous round's
        // message.
        ShadowLog.clear();
        MiCommplatform.getInstance().setLoginAnswer(0, new MiAccountInfo("1001", "s-1001", "Nick"));
        LTUnityCallNative.loginIntent(0);
    }

    @Test
    public void goodSessionSendsTheLoginInfo() throws InterruptedException {
        // The session check is posted to this address, so the address is set before logging in.
        LTUnityCallNative.setWebServerAddress(address);
        // Status 200 with errcode 200 and adult 200 is the answer that passes. Unity then gets
        // LTLoginInfo's JSON, with avatarUrl empty.
        login(200, "{\"errcode\":200,\"adult\":200}");
        assertEquals("{\"avatarUrl\":\"\",\"id\":\"1001\",\"nickName\":\"Nick\"}",
                UnityMessages.await("LoginIntentCallback_Successful"));
        // received is already set at this point: the handler stores it before replying, and the
        // reply comes before Unity's message.
        JSONObject check = JSONObject.parseObject(received);
        assertEquals("1001", check.getString("uid"));
        assertEquals("s-1001", check.getString("session"));
    }

    @Test
    public void enterGameSetsTheServerThatChecksTheLogin() throws InterruptedException {
        // The server address arrives as enterGame's fourth argument rather than through
        // setWebServerAddress; a successful login proves that this address was used.
        LTUnityCallNative.enterGame(7, 3, "Player", address, "", false);
        login(200, "{\"errcode\":200,\"adult\":200}");
        UnityMessages.await("LoginIntentCallback_Successful");
    }

    @Test
    public void failedChecksAndSdkCodesSendFailure() throws InterruptedException {
        LTUnityCallNative.setWebServerAddress(address);
        // Each row holds the HTTP status, the server reply and the start of the expected failure
        // text. The three rows are an errcode other than 200, a status of 500, and a body that is
        // not JSON.
        String[][] answers = {{"200", "{\"errcode\":401}", "小米session验证失败"},
                {"500", "{\"errcode\":200}", "网络请求错误code:500"}, {"200", "<html>", "服务器返回的用户验证数据格式有误"}};
        for (String[] answer : answers) {
            login(Integer.parseInt(answer[0]), answer[1]);
            assertTrue(UnityMessages.await("LoginIntentCallback_Failed").startsWith(answer[2]));
        }
        // With the server stopped, the connection is refused, so LTNetwork reports code -1 and the
        // failure text carries that code.
        server.stop(0);
        login(200, "");
        assertTrue(UnityMessages.await("LoginIntentCallback_Failed").startsWith("网络请求错误code:-1"));

        // SDK codes other than 0 fail before any request is made, and each must map to exactly its
        // own fixed text.
        String[][] sdkAnswers = {{"-102", "登陆失败"}, {"-12", "取消登录"}, {"-18006", "登录操作正在进行中"}};
        for (String[] answer : sdkAnswers) {
            // The login helper is not used here, so the log is cleared by hand.
            ShadowLog.clear();
            MiCommplatform.getInstance().setLoginAnswer(Integer.parseInt(answer[0]), null);
            LTUnityCallNative.loginIntent(0);
            assertEquals(answer[1], UnityMessages.await("LoginIntentCallback_Failed"));
        }
    }

    @Test
    public void unverifiedAdultSendsFailure() throws InterruptedException {
        LTUnityCallNative.setWebServerAddress(address);
        // An adult value of 409 fails the login even though errcode is 200.
        login(200, "{\"errcode\":200,\"adult\":409}");
        assertEquals("账号未实名认证", UnityMessages.await("LoginIntentCallback_Failed"));
    }

    @Test
    public void quitDialogQuitsOnlyOnConfirm() {
        // With exit answer 10001, QuitApplication is sent; with 10002 nothing is sent.
        // showNativeQuitDialog returns true either way.
        MiCommplatform.getInstance().setExitAnswer(10001);
        assertTrue(LTUnityCallNative.showNativeQuitDialog());
        // The trailing space is the empty message that follows the method name.
        assertEquals("[LTNativeCallUnity QuitApplication ]", UnityMessages.sent().toString());

        ShadowLog.clear();
        MiCommplatform.getInstance().setExitAnswer(10002);
        assertTrue(LTUnityCallNative.showNativeQuitDialog());
        assertTrue(UnityMessages.sent().isEmpty());
    }
}
