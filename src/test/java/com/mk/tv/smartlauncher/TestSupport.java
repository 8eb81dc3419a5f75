package com.mk.tv.smartlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.apps.tv.launcher.minor.LauncherApp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests and the examples: the cloud stand-in (stubs/cloud/server.py, one per JVM,
 * named by the cloud.url setting), waiting on the main looper, and fresh singletons per test.
 */
public final class TestSupport {

    private static String sCloudUrl;

    private TestSupport() {
    }

    /**
     * Starts the stand-in once and points the cloud.url setting at it.
     */
    public static synchronized String startCloud() throws Exception {
        if (sCloudUrl == null) {
            Process server = new ProcessBuilder("python3", new File("stubs/cloud/server.py").getAbsolutePath(), "0")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            String line = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).readLine();
            sCloudUrl = line.substring("CLOUD_URL ".length());
            System.setProperty("cloud.url", sCloudUrl);
        }
        return sCloudUrl;
    }

    /**
     * A GET on the stand-in, e.g. the uploads it stored: "/AndroidEvent/SecondLauncherTrack".
     */
    public static String cloudGet(String path) {
        try (java.io.InputStream in = new URL(startCloud() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper (moving its clock on) until the condition holds; fails after 20 s.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting until " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Wi-Fi on or off, with the active network following it.
     */
    public static void setOnline(boolean online) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
        wifi.setWifiEnabled(online);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * The app keeps process-wide singletons; a test starts with new ones, as a new process would.
     */
    public static void freshProcess() throws Exception {
        startCloud();
        LauncherApp.isPlay = false;
        for (String name : new String[]{"presenters.TokenManager", "presenters.DeviceManager", "presenters.NativeInputManager"}) {
            set(Class.forName("com.apps.tv.launcher.minor." + name), "mInstance", null, null);
        }
        for (String name : new String[]{"UserActionRecordManager", "ErrorRecordManager", "RecentManager", "FavoriteManager"}) {
            Class<?> type = Class.forName("com.apps.tv.launcher.minor.presenters." + name);
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            set(type, "mInstance", null, constructor.newInstance());
        }
        set(Class.forName("com.apps.appupgrede.AppUpgradeManager"), "sAppUpgradeManager", null, null);
        set(Class.forName("com.apps.appupgrede.module.download.DownloadModule"), "mInstance", null, null);
        set(Class.forName("com.apps.appupgrede.module.download.SPDownloadUtil"), "sInstance", null, null);
    }

    private static void set(Class<?> type, String field, Object target, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
