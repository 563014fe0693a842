/*
 * Robolectric tests that run the plug-in against SdkServer on this machine. Class setup copies
 * config files into a temporary directory, starts the server on a free port and points Api at it
 * through stvgamesdk.baseUrl. Tests drive the asynchronous flow by polling with waitFor, which
 * also runs the main looper so Api's posted deliveries fire. They check the QR text by decoding
 * H5CloudQrView's bitmap with ZXing. ExampleHost reuses Calls, waitFor and decode.
 */
package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.widgets.H5CloudQrView;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stub.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    /**
     * Shared by both tests: started once in startServer and stopped in stopServer.
     */
    private static HttpServer server;

    /** Counts the config callbacks; failed also when a success ran off the main thread. */
    static class Calls implements DatConfigManager.ConfigCallback {
        int success;
        int failed;

        @Override
        public void onSuccess(Bundle bundle) {
            if (Looper.myLooper() == Looper.getMainLooper()) success++; else failed++;
        }

        @Override
        public void onFailed() {
            failed++;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // The stand-in's configs, and app 7 whose reply is not JSON
        Path config = Files.createTempDirectory("config");
        for (String appId : new String[]{"8", "1006"}) {
            // The paths are relative to the working directory, so the tests must run from the
            // project root, where stubs/config lives.
            Files.copy(Path.of("stubs/config", appId + ".json"), config.resolve(appId + ".json"));
        }
        Files.writeString(config.resolve("7.json"), "not json");
        // Port 0 lets the OS choose a free port, which the next line reads back.
        server = SdkServer.start(0, config);
        System.setProperty("stvgamesdk.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten-second limit; once it passes, the assertion fails the test with "timed out".
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Runs tasks queued on the main looper, such as Api's deliveries, so callbacks fire
            // while the test thread polls.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets OkHttp's background thread make progress between polls.
            Thread.sleep(10);
        }
    }

    /**
     * Feeds the bitmap's ARGB pixels to a luminance source and decodes with TRY_HARDER; it throws
     * NotFoundException when no code is found.
     */
    static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Map.of(DecodeHintType.TRY_HARDER, true)).getText();
    }

    @Test
    public void startLoadsConfigFromServerThenCache() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitInfo user = new InitInfo("player1", "token-1", "xy-player1");
        DatConfigManager config = DatConfigManager.getInstance();

        Calls unknown = new Calls();
        // App 9999 has no config file, so the server answers 404 and start is expected to end in
        // onFailed with no success.
        Launcher.start(activity, 9999, "tv", user, unknown);
        waitFor(() -> unknown.failed > 0);
        assertEquals(0, unknown.success);

        // The server's config for app 8 says its app_id is 1006
        Calls alias = new Calls();
        Launcher.start(activity, 8, "tv", user, alias);
        // Before any reply arrives, start has already set mAppId, and getXYPayAppid is expected to
        // give the requested id as a string.
        assertEquals(8, Launcher.mAppId);
        assertEquals("8", config.getXYPayAppid());
        waitFor(() -> alias.success > 0);
        assertEquals(0, alias.failed);
        // After success, the config's app_id replaces mAppId, and the name and XY pay id come from
        // the file.
        assertEquals(1006, Launcher.mAppId);
        assertEquals("HLW", Launcher.mAppName);
        assertEquals("APP00001030", config.getXYPayAppid());

        // The cached config is now that of app 1006: success comes before the server answers
        Calls cached = new Calls();
        Launcher.start(activity, 1006, "tv", user, cached);
        // This is checked on the very next line with no waitFor, which proves the callback ran
        // inside start itself.
        assertEquals(1, cached.success);
        // Waits for the fresh server reply to update the values, then checks every getter against
        // the 1006 config.
        waitFor(() -> "qq-1006".equals(config.getQqAppId()));
        assertEquals("qq-pay-1006 wx-1006 wx-pay-1006 400-100-1006 10061006 qq-qr-1006 qq-key-1006 test com.example.cloudgame",
                String.join(" ", config.getQQPayChannel(), config.getWxAppId(), config.getWxPayChannel(),
                        config.getServicePhoneNumber(), config.getServiceQQ(), config.getServiceQQQr(),
                        config.getServiceQQKey(), config.getConfigEnv(), config.getPkgName()));
        assertTrue(!config.isYtsFunctionOpen() && config.isIgnoreKeyEvent() && config.ishidePayWithoutLogin());
        PreferenceUitl preferences = PreferenceUitl.getInstance(activity);
        // Expects the bugly, talkingdata and umeng values to be copied into the SDK's preferences
        // under these exact keys.
        assertEquals("bugly-1006 td-1006 umeng-1006", preferences.getString("BuglylAppKey", null) + " "
                + preferences.getString("TalkingdataAppId", null) + " " + preferences.getString("UmengAppKey", null));
        assertEquals(0, cached.failed);

        // A cache of another app counts for nothing, and a reply that fails to parse ends in onFailed
        Calls broken = new Calls();
        Launcher.start(activity, 7, "tv", user, broken);
        waitFor(() -> broken.failed > 0);
        assertEquals(0, broken.success);
    }

    @Test
    public void cloudQrViewShowsServerCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Launcher.presenter = new Presenter("hm-1", "hm-token-1");
        Launcher.start(activity, 1006, "tv", new InitInfo("player1", "token-1", "xy-player1"), new Calls());
        PreferenceUitl preferences = PreferenceUitl.getInstance(activity);
        // A non-empty dat_config preference shows that the config reply has been stored, and only
        // then is the view built.
        waitFor(() -> !preferences.getString("dat_config", "").isEmpty());

        H5CloudQrView view = new H5CloudQrView(activity, null);
        boolean[] finished = {false};
        // Sets a flag that is checked after the simulated 40 seconds.
        view.setCloudQRCallback(() -> finished[0] = true);
        ImageView qr = view.findViewById(R.id.iv_qr);
        view.start(0);
        // With argument 0 the back area rl_back is expected to be visible; argument 1, further
        // down, is expected to hide it.
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_back).getVisibility());
        waitFor(() -> qr.getDrawable() != null);
        String text = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        // SdkServer builds this URL from appId, pkgName and userName, so the decoded text shows
        // that the view sent all three, with pkgName taken from the config.
        assertTrue(text, text.endsWith("/cloud/play?appId=1006&pkgName=com.example.cloudgame&userName=player1"));
        // Advances the main looper's clock by 40 seconds without real waiting, so delayed tasks
        // posted by the view run; the finish callback is expected by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertTrue(finished[0]);
        view.stop();

        view.start(1);
        assertEquals(View.GONE, view.findViewById(R.id.rl_back).getVisibility());
        view.stop();

        // No signed-in user name: nothing is sent
        Launcher.start(activity, 1006, "tv", new InitInfo("", "token-1", "xy-player1"), new Calls());
        // Clearing the log first means the check sees only messages from this start.
        ShadowLog.clear();
        view.start(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("H5CloudQrView").stream().anyMatch(log -> log.msg.startsWith("有为空的参数")));
        view.stop();
    }
}
