/*
 * Manual end-to-end run on Robolectric with native graphics and a 960x540dp screen. It plays the
 * host game's part: it sets the cloud user and QR parameters, starts the plug-in, waits for the
 * config callback and prints what DatConfigManager holds. It then shows H5CloudQrView, decodes its
 * QR image and saves a screenshot. It reuses PluginTest's Calls, waitFor and decode but starts no
 * server, so Api's default URL or -Dstvgamesdk.baseUrl must reach one.
 */
package com.lordalia.stvgamesdk.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.H5QrHelper;
import com.lordalia.stvgamesdk.plugin.widgets.H5CloudQrView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's example host (not run by the plain test command): a game that starts the plug-in
 * for -Dexample.appId against the running stand-in server, prints the config it got, shows the
 * cloud QR screen and writes it to target/qr-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp")
public class ExampleHost {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginTest.Calls calls = new PluginTest.Calls();
        // These are static and process-wide, so they are set before start and before the view asks
        // for a code, and they persist for the rest of the JVM.
        Launcher.presenter = new Presenter("hm-user-1", "hm-token-1");
        H5QrHelper.mBid = "bid-1";
        H5QrHelper.accessKey = "access-key-1";
        H5QrHelper.mChannelID = "tv";
        // Defaults to 1006, one of the config files; a non-numeric property throws
        // NumberFormatException here.
        int appId = Integer.parseInt(System.getProperty("example.appId", "1006"));
        Launcher.start(activity, appId, "tv", new InitInfo("player1", "access-token-1", "xy-player1"), calls);
        // Waits for either callback. A success delivered off the main thread counts as failed in
        // Calls, so that case also aborts.
        PluginTest.waitFor(() -> calls.success + calls.failed > 0);
        if (calls.failed > 0) {
            throw new AssertionError("config of app " + appId + " failed");
        }
        DatConfigManager config = DatConfigManager.getInstance();
        // Nothing here is asserted, so wrong values show up only in the printed output.
        System.out.println("appId=" + Launcher.mAppId + " appName=" + Launcher.mAppName
                + " xyPayAppid=" + config.getXYPayAppid() + " pkgName=" + config.getPkgName()
                + " env=" + config.getConfigEnv() + "\nqq=" + config.getQqAppId() + "/" + config.getQQPayChannel()
                + " wx=" + config.getWxAppId() + "/" + config.getWxPayChannel()
                + "\nservice phone=" + config.getServicePhoneNumber() + " qq=" + config.getServiceQQ()
                + " qqQr=" + config.getServiceQQQr() + " qqKey=" + config.getServiceQQKey()
                + "\nytsOpen=" + config.isYtsFunctionOpen() + " ignoreKeyEvent=" + config.isIgnoreKeyEvent()
                + " hidePayWithoutLogin=" + config.ishidePayWithoutLogin() + "\ninitInfo=" + config.getInitInfo());

        H5CloudQrView view = new H5CloudQrView(activity, null);
        activity.setContentView(view);
        // Uses the no-argument start, unlike PluginTest, which calls start(0) and start(1).
        view.start();
        ImageView qr = view.findViewById(R.id.iv_qr);
        PluginTest.waitFor(() -> qr.getDrawable() != null);
        // The view is stopped once the image appears, and decoding then reads the bitmap already
        // shown.
        view.stop();
        System.out.println("QR text: " + PluginTest.decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; native graphics mode is what makes
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative path: target must exist under the working directory, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/qr-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/qr-screen.png");
    }
}
