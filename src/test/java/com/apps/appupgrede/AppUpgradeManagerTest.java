/*
 * Robolectric tests of the upgrade flow against the cloud reached through TestSupport. A check
 * activates the device and offers a newer release. A download reports progress, checks the size
 * and MD5, and hands the file to the installer through a file provider. Replacing this package is
 * reported. Listener callbacks append short strings to one shared event list, and the tests poll
 * it with waitUntil. Reports are read back from the cloud and counted from the size taken before
 * each action, so earlier reports cannot satisfy a later assertion.
 */
package com.apps.appupgrede;

import static com.mk.tv.smartlauncher.TestSupport.cloudGet;
import static com.mk.tv.smartlauncher.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.apps.appupgrede.bean.OtaResultBean;
import com.apps.appupgrede.module.download.DownloadModule;
import com.apps.appupgrede.util.MD5Util;
import com.mk.tv.smartlauncher.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeManagerTest {

    private Application mApp;
    /**
     * Copy-on-write, so callbacks on background threads can append while the test thread reads and
     * iterates the list.
     */
    private final List<String> mEvents = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so the offer stored by the check callback is visible to the test thread.
     */
    private volatile OtaResultBean mOffer;

    /**
     * Records one event per check outcome and keeps the offered release for the download calls.
     * Both listeners use the same "no network" string.
     */
    private final AppUpgradeManager.AppUpgradeListener mCheck = new AppUpgradeManager.AppUpgradeListener() {
        @Override
        public void onNoNetwork() {
            mEvents.add("no network");
        }

        @Override
        public void onApkNotExist(OtaResultBean bean) {
            mEvents.add("no upgrade");
        }

        @Override
        public void onApkExist(OtaResultBean bean) {
            mOffer = bean;
            mEvents.add("upgrade");
        }
    };

    /**
     * Progress events carry the percentage; completed events carry the file path, which tests cut
     * off after the prefix.
     */
    private final AppUpgradeManager.ApkDownloadListener mDownload = new AppUpgradeManager.ApkDownloadListener() {
        @Override
        public void onNoNetwork() {
            mEvents.add("no network");
        }

        @Override
        public void onNoSpace() {
            mEvents.add("no space");
        }

        @Override
        public void onProgress(int progress, String path) {
            mEvents.add("progress " + progress);
        }

        @Override
        public void onCompleted(String path) {
            mEvents.add("completed " + path);
        }

        @Override
        public void onError(String error) {
            mEvents.add("error " + error);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh process state and online.
        TestSupport.freshProcess();
        TestSupport.setOnline(true);
        mApp = RuntimeEnvironment.getApplication();
    }

    /**
     * Creates the manager with model and project id, clears the events, then starts a check. It
     * waits only for the expected event, so other events from the check are not asserted.
     */
    private AppUpgradeManager checked(String expected) {
        AppUpgradeManager manager = AppUpgradeManager.init(mApp).setParameter("MK-HK-51M", "P1001");
        // Cleared after init, so events from an earlier check in the same test are not taken for
        // this one's.
        mEvents.clear();
        manager.checkUpgrade(mCheck);
        waitUntil("the check answers", () -> mEvents.contains(expected));
        return manager;
    }

    /**
     * All reports the cloud has received, as a JSON array. Its size before an action marks where
     * that action's reports begin.
     */
    private static JSONArray reports() {
        return JSON.parseArray(cloudGet("/ota-services/upmp/operateInterfaceForAz"));
    }

    /**
     * Scans reports from index from onward for an operate object whose type, result and error code
     * all match.
     */
    private static boolean reported(int from, String operation, String result, String code) {
        JSONArray all = reports();
        for (int i = from; i < all.size(); i++) {
            JSONObject operate = all.getJSONObject(i).getJSONObject("operate");
            if (operation.equals(operate.getString("operatetype")) && result.equals(operate.getString("result"))
                    && code.equals(operate.getString("errorcode"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void checkActivatesTheDeviceFirstThenOffersTheNewerRelease() {
        // The first check must leave activation data in the auth preferences: the flag, a key, a
        // token and a device number starting with DN.
        checked("upgrade");
        assertTrue(mOffer.upgrade.fileurl.endsWith("/files/smartlauncher-1.1.apk"));
        SharedPreferences auth = mApp.getSharedPreferences("auth", Context.MODE_PRIVATE);
        assertTrue(auth.getBoolean("is_activation", false));
        String key = auth.getString("active_key", "");
        // The token is the MD5 of the project id followed by the key; key k gives md5("P1001k").
        assertEquals(MD5Util.md5("P1001" + key), auth.getString("did_token", ""));
        assertTrue(auth.getString("d_number", "").startsWith("DN"));

        // A second check must keep the stored key, so activation does not run again.
        checked("upgrade");
        assertEquals(key, auth.getString("active_key", ""));
    }

    @Test
    public void aCurrentAppGetsNoUpgradeAndOfflineIsReported() {
        // Setting the installed version name to the offered 1.1 turns the answer into no upgrade.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = "1.1";
        checked("no upgrade");

        TestSupport.setOnline(false);
        checked("no network");
        mEvents.clear();
        // Offline, a download with an empty offer answers before returning, so its single event is
        // asserted right after the call.
        AppUpgradeManager.init(mApp).downloadBackground(new OtaResultBean(), mDownload);
        assertEquals("[no network]", mEvents.toString());
    }

    @Test
    public void downloadShowsProgressChecksTheMd5AndInstallsThroughTheFileProvider() throws Exception {
        AppUpgradeManager manager = checked("upgrade");
        // Only reports after this index count for this download.
        int reportsBefore = reports().size();
        mEvents.clear();
        manager.downloadBackground(mOffer, mDownload);
        waitUntil("the download completes", () -> mEvents.stream().anyMatch(e -> e.startsWith("completed")));

        // The completed event is the last one; the path follows its prefix.
        String path = mEvents.get(mEvents.size() - 1).substring("completed ".length());
        // The file length must equal the advertised size string.
        assertEquals(mOffer.upgrade.size, String.valueOf(new File(path).length()));
        assertTrue(mEvents.contains("progress 100"));
        // Progress 50 must be recorded before 100.
        assertTrue(mEvents.indexOf("progress 50") < mEvents.indexOf("progress 100"));
        // Neither the file nor its folder may be writable by other users.
        assertFalse(Files.getPosixFilePermissions(new File(path).toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        assertFalse(Files.getPosixFilePermissions(new File(path).getParentFile().toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        waitUntil("start and success are reported", () -> reported(reportsBefore, "download", "start", "312000")
                && reported(reportsBefore, "download", "success", "312000"));

        // Installing must start a VIEW intent with the package-archive MIME type and a content URI
        // from the provider authority package name + ".fileprovider".
        manager.installApk(path);
        Intent install = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(mApp.getPackageName() + ".fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/smartlauncher-1.1.apk"));
    }

    @Test
    public void aWrongMd5IsAnErrorAndTooLittleSpaceIsReported() throws Exception {
        AppUpgradeManager manager = checked("upgrade");
        int reportsBefore = reports().size();
        // Replaces the expected digest. The download must then end in an error whose text ends
        // with the file name, and a failure report must follow.
        mOffer.upgrade.md5 = "00000000000000000000000000000000";
        mEvents.clear();
        manager.downloadBackground(mOffer, mDownload);
        waitUntil("the download fails its check", () -> mEvents.stream().anyMatch(e -> e.startsWith("error")));
        assertTrue(mEvents.get(mEvents.size() - 1).endsWith("smartlauncher-1.1.apk"));
        waitUntil("the failure is reported", () -> reported(reportsBefore, "download", "failure", "312002"));

        // An advertised size of Long.MAX_VALUE exceeds any free space. The download stops before
        // starting, and its only event, no space, is asserted synchronously.
        mOffer.upgrade.size = String.valueOf(Long.MAX_VALUE);
        mEvents.clear();
        manager.downloadBackground(mOffer, mDownload);
        assertEquals("[no space]", mEvents.toString());
    }

    /**
     * Writes the content to a temp file only to compute its MD5. It returns an offer with the URL,
     * the content length as the size string, and that digest.
     */
    private OtaResultBean offer(String url, byte[] content) throws Exception {
        File copy = File.createTempFile("release", ".apk");
        Files.write(copy.toPath(), content);
        OtaResultBean bean = new OtaResultBean();
        bean.upgrade = new OtaResultBean.UpgradeBean();
        bean.upgrade.fileurl = url;
        bean.upgrade.size = String.valueOf(content.length);
        bean.upgrade.md5 = MD5Util.getFileMD5String(copy);
        return bean;
    }

    /**
     * Runs a download through a freshly configured manager and returns the last event once a
     * completed or error event exists.
     */
    private String downloaded(OtaResultBean bean) {
        mEvents.clear();
        AppUpgradeManager.init(mApp).setParameter("MK-HK-51M", "P1001").downloadBackground(bean, mDownload);
        waitUntil("the download ends", () -> mEvents.stream().anyMatch(e -> e.startsWith("completed") || e.startsWith("error")));
        return mEvents.get(mEvents.size() - 1);
    }

    @Test
    public void downloadFailuresAreErrorsAndAServerIgnoringRangeOrLengthStillGivesTheWholeFile() throws Exception {
        // 3000 bytes: the ten digits repeated 300 times.
        byte[] release = "0123456789".repeat(300).getBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Announces all 3000 bytes but sends only the first 10 before closing, so the body is
        // truncated.
        server.createContext("/cut.apk", exchange -> {
            exchange.sendResponseHeaders(200, release.length);
            exchange.getResponseBody().write(release, 0, 10);
            exchange.close();
        });
        // A length of 0 makes the JDK server send a chunked response without Content-Length. The
        // handler ignores any Range header and always sends the whole file.
        server.createContext("/whole.apk", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(release);
            exchange.close();
        });
        server.start();
        // Port 0 let the system choose a free port, read back here.
        String base = "http://localhost:" + server.getAddress().getPort();
        File dir = new File(mApp.getCacheDir(), "appupgrede");
        // The module for the appupgrede cache folder, where the downloads below save whole.apk. It
        // is cancelled before the first download.
        DownloadModule module = DownloadModule.getInstance(mApp, base + "/whole.apk", dir.getPath());
        module.cancel();

        String whole = downloaded(offer(base + "/whole.apk", release));
        assertTrue(whole, whole.startsWith("completed"));
        // The saved file is named after the URL's last segment.
        assertArrayEquals(release, Files.readAllBytes(new File(dir, "whole.apk").toPath()));

        // Simulates an interrupted download: the file holds the first 1000 bytes followed by zeros
        // up to full length, and the progress preference says 1000 bytes were saved.
        byte[] partial = new byte[release.length];
        System.arraycopy(release, 0, partial, 0, 1000);
        Files.write(new File(dir, "whole.apk").toPath(), partial);
        mApp.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putLong("progress", 1000).commit();
        mEvents.clear();
        // Resuming from byte 1000 meets a server that sends all 3000 bytes from the start. The
        // file must still end up equal to the release.
        module.downloadFileRange(base + "/whole.apk", new DownloadModule.DownloadListener() {
            public void onStart() {}
            public void onProgress(int progress, String filePath) {}
            public void onCompleted(String filePath) {
                mEvents.add("completed");
            }
            public void onError(String filePath) {
                mEvents.add("error");
            }
        });
        waitUntil("the resume ends", () -> !mEvents.isEmpty());
        assertEquals("[completed]", mEvents.toString());
        assertArrayEquals(release, Files.readAllBytes(new File(dir, "whole.apk").toPath()));

        // A truncated body must end in an error rather than a completed file.
        assertTrue(downloaded(offer(base + "/cut.apk", release)).startsWith("error"));
        int closed;
        // Opening and closing a socket on port 0 yields a port that is likely free with nothing
        // listening, so the connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertTrue(downloaded(offer("http://localhost:" + closed + "/gone.apk", release)).startsWith("error"));
    }

    @Test
    public void replacingThisPackageReportsTheUpgradeUntilDestroyed() throws Exception {
        AppUpgradeManager manager = checked("upgrade");
        int reportsBefore = reports().size();
        // A replacement of another package must add no report; exactly one report follows the
        // broadcast for this package.
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.app")));
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + mApp.getPackageName())));
        waitUntil("the upgrade is reported", () -> reported(reportsBefore, "upgrade", "success", "312000"));
        assertEquals(reportsBefore + 1, reports().size());

        // After destroy, another replacement broadcast must add no report.
        manager.destroy();
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + mApp.getPackageName())));
        // There is no event to wait for, so the test waits a fixed second before counting again.
        long settled = System.currentTimeMillis() + 1000;
        waitUntil("no report follows", () -> System.currentTimeMillis() > settled);
        assertEquals(reportsBefore + 1, reports().size());
    }
}
