/*
 * Drives the app-upgrade library through check, download and install against the local cloud
 * server. The check callback stores the offer and the download callback stores the file path. Each
 * stage waits on its field before starting the next. Installing is checked by reading the next
 * activity the application was asked to start.
 */
package com.mk.tv.smartlauncher.start;

import static com.mk.tv.smartlauncher.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.apps.appupgrede.AppUpgradeManager;
import com.apps.appupgrede.bean.OtaResultBean;
import com.mk.tv.smartlauncher.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A caller of the app-upgrade library against the OTA and user-centre stand-in: checks for an
 * upgrade, downloads it with progress and the MD5 check, then installs it.
 * Run: mvn -q test -Dtest=UpgradeExample
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeExample {

    /**
     * Volatile because the listeners may write these from another thread while waitUntil polls
     * them on the test thread.
     */
    private volatile OtaResultBean mOffer;
    private volatile String mDownloaded;

    @Test
    public void run() throws Exception {
        System.out.println("cloud stand-in: " + TestSupport.startCloud());
        Application app = RuntimeEnvironment.getApplication();
        // The device model and project id passed here are what the check sends to the server.
        AppUpgradeManager manager = AppUpgradeManager.init(app).setParameter("MK-HK-51M", "P1001");
        manager.checkUpgrade(new AppUpgradeManager.AppUpgradeListener() {
            @Override
            public void onNoNetwork() {
                System.out.println("check: no network");
            }

            @Override
            public void onApkNotExist(OtaResultBean bean) {
                System.out.println("check: this version is current");
            }

            @Override
            public void onApkExist(OtaResultBean bean) {
                System.out.println("check: upgrade " + bean.upgrade.fileurl + ", " + bean.upgrade.size + " bytes, md5 " + bean.upgrade.md5);
                mOffer = bean;
            }
        });
        // Only onApkExist sets the offer; no network or an up-to-date version leaves it null, and
        // the wait fails after 20 s.
        waitUntil("the check answers", () -> mOffer != null);

        manager.downloadBackground(mOffer, new AppUpgradeManager.ApkDownloadListener() {
            @Override
            public void onNoNetwork() {
                System.out.println("download: no network");
            }

            @Override
            public void onNoSpace() {
                System.out.println("download: no space");
            }

            @Override
            public void onProgress(int progress, String path) {
                // Prints only at multiples of 25, so a steady run shows 0, 25, 50, 75 and 100 when
                // those values are reported.
                if (progress % 25 == 0) {
                    System.out.println("download: " + progress + "% of " + path);
                }
            }

            @Override
            public void onCompleted(String path) {
                System.out.println("download: completed, MD5 matches: " + path);
                mDownloaded = path;
            }

            @Override
            public void onError(String error) {
                System.out.println("download: error " + error);
            }
        });
        // Only onCompleted sets the path; an error or lack of space leaves it null until the 20 s
        // timeout.
        waitUntil("the download ends", () -> mDownloaded != null);

        manager.installApk(mDownloaded);
        // installApk is expected to start an activity; its action, data URI and MIME type show how
        // the file was handed to the installer.
        Intent install = shadowOf(app).getNextStartedActivity();
        System.out.println("install: " + install.getAction() + " " + install.getData() + " " + install.getType());
        manager.destroy();
    }
}
