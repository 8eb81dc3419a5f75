/*
 * Runs a self-upgrade of the host app: a single shared manager checks the network, activates and
 * logs the device in when it has not been activated yet, asks an OTA server whether a newer APK
 * exists, downloads it into the cache directory, checks its MD5 and hands it to the system
 * installer. Each request is a bean serialized with Gson and posted through NetModuleUC or
 * NetModuleOTA, whose success callbacks drive the next step. mAuthSp keeps the activation flag,
 * device number, active key and token between runs, and mClientType and mProjectId must both be
 * non-empty before checkUpgrade. Callers go through init, optionally setParameter, checkUpgrade,
 * then downloadBackground with the bean from onApkExist, installApk with the path from
 * onCompleted, and finally destroy. InstallReceiver reports a successful upgrade once the system
 * replaces this package.
 */
package com.apps.appupgrede;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.apps.appupgrede.bean.ActiveBean;
import com.apps.appupgrede.bean.CheckBean;
import com.apps.appupgrede.bean.LoginBean;
import com.apps.appupgrede.bean.OtaResultBean;
import com.apps.appupgrede.bean.ReportBean;
import com.apps.appupgrede.bean.ResultBean;
import com.apps.appupgrede.module.download.DownloadModule;
import com.apps.appupgrede.module.net.NetCallBack;
import com.apps.appupgrede.module.net.NetModuleOTA;
import com.apps.appupgrede.module.net.NetModuleUC;
import com.apps.appupgrede.util.Constants;
import com.apps.appupgrede.util.FileUtil;
import com.apps.appupgrede.util.MD5Util;
import com.apps.appupgrede.util.SPUtil;
import com.apps.appupgrede.util.SysUtil;
import com.apps.appupgrede.util.ThreadUtil;
import com.apps.authota.provider.TableDataAccess;
import com.apps.tv.launcher.minor.utils.NetworkUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AppUpgradeManager {

    private static final String TAG = "AppUpgradeManager";

    /**
     * The one instance, created lazily by init and never cleared afterwards.
     */
    private static AppUpgradeManager sAppUpgradeManager;

    /**
     * Kept for the life of the instance; it registers and unregisters the receiver, provides the
     * cache directory and package name, and starts the installer.
     */
    private final Context mContext;
    private Gson mGson;
    /**
     * Preference store under Constants.SP.AUTH_TAG; activeStore and loginStore write it and
     * devLogin and checkUpgrade read it back.
     */
    private SPUtil mAuthSp;
    private DownloadModule mDownloadModule;
    /**
     * Replaced on each checkUpgrade call, so only the most recent caller receives check results.
     */
    private AppUpgradeListener mAppUpgradeListener;
    /**
     * Replaced on each downloadBackground call; the download callbacks read it when they fire, so
     * they go to whichever listener was set last.
     */
    private ApkDownloadListener mApkDownloadListener;

    /**
     * Device model and project id, read from TableDataAccess at construction; they go into every
     * request and are passed to the NetModule getInstance calls.
     */
    private String mClientType;
    private String mProjectId;

    private InstallReceiver mReceiver;

    /**
     * initData runs before initReceiver, so the fields that report() needs are filled before any
     * package broadcast can arrive.
     */
    private AppUpgradeManager(Context context) {
        mContext = context;
        initData();
        initReceiver();
    }

    private void initData() {
        mGson = new Gson();
        mAuthSp = new SPUtil(mContext, Constants.SP.AUTH_TAG);
        // If the table cannot be read, the exception is only printed and both fields stay null, so
        // checkInit will throw unless setParameter supplies them.
        try {
            TableDataAccess tableDataAccess = new TableDataAccess(mContext);
            mClientType = tableDataAccess.getDeviemode();
            mProjectId = tableDataAccess.getProjectid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initReceiver() {
        mReceiver = new InstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, and a filter without a data scheme would
        // not match them.
        intentFilter.addDataScheme("package");
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Only the first call builds the instance; a context passed in later calls is ignored.
     */
    public static AppUpgradeManager init(Context context) {
        if (sAppUpgradeManager == null) {
            sAppUpgradeManager = new AppUpgradeManager(context);
        }
        return sAppUpgradeManager;
    }

    /**
     * Both values are replaced together, and only when either stored one is empty: with a table
     * model of "A" and an empty project id, both become the arguments; when both are present, the
     * arguments are ignored.
     */
    public AppUpgradeManager setParameter(String clientType, String projectId) {
        if (TextUtils.isEmpty(mClientType) || TextUtils.isEmpty(mProjectId)) {
            mClientType = clientType;
            mProjectId = projectId;
        }
        return this;
    }

    /**
     * Throws on a null listener and, via checkInit, on missing parameters; otherwise exactly one
     * of the three listener methods is called once the chain completes.
     */
    public void checkUpgrade(AppUpgradeListener listener) {
        if (listener == null) {
            throw new NullPointerException("AppUpgradeListener can not be null");
        }
        checkInit();
        mAppUpgradeListener = listener;
        // Without an active connection no request is sent and the chain stops here.
        if (!NetworkUtils.isActiveNetworkConnected(mContext)) {
            mAppUpgradeListener.onNoNetwork();
            return;
        }
        // an activated device checks at once; otherwise activation and login run first
        if (mAuthSp.getBoolean(Constants.SP.IS_ACTIVATION)) {
            checkApk();
        } else {
            devActive();
        }
    }

    private void checkInit() {
        if (TextUtils.isEmpty(mClientType) || TextUtils.isEmpty(mProjectId)) {
            throw new RuntimeException("Initialization not completed! => mClientType = null || mProjectId = null");
        }
    }

    /**
     * First step for a device that has not been activated; its success leads to activeStore, then
     * devLogin, then checkApk. Serial, flag and sn are sent as the literal "unknown", and only
     * onSuccess is overridden on the callback.
     */
    private void devActive() {
        Log.e(TAG, "-=-=-> devActive: --------------------------------------------");
        ActiveBean activeBean = new ActiveBean();
        activeBean.action = "DeviceActive";
        activeBean.locale = SysUtil.getOSD(mContext);
        activeBean.timezone = SysUtil.getTimeZone();
        activeBean.region = SysUtil.getClientTypeZone(mClientType);
        ActiveBean.DeviceBean deviceBean = new ActiveBean.DeviceBean();
        deviceBean.deviceid = mProjectId;
        deviceBean.devmodel = mClientType;
        deviceBean.devserial = "unknown";
        deviceBean.devmac = NetworkUtils.getEthernetMacAddress();
        deviceBean.activeflag = "unknown";
        deviceBean.sn = "unknown";
        activeBean.device = deviceBean;
        String json = mGson.toJson(activeBean);
        Log.d(TAG, "-=-=-> run: json = " + json);
        NetModuleUC.getInstance(mClientType)
                .setMode(NetModuleUC.MODE_ACTIVE)
                .setParames(NetModuleUC.requestJson(json))
                .post(new NetCallBack<ResultBean>() {
                    @Override
                    protected void onSuccess(final ResultBean resultBean) {
                        Log.d(TAG, "-=-=-> onSuccess: bean = " + resultBean);
                        activeStore(resultBean);
                    }
                });
    }

    /**
     * The token is the MD5 of project id followed by the returned active key. The activation flag
     * is saved before login runs, so a later checkUpgrade goes straight to checkApk even if this
     * login does not succeed.
     */
    private void activeStore(final ResultBean resultBean) {
        ThreadUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                String didToken = MD5Util.md5(mProjectId + resultBean.device.activekey);
                mAuthSp.putBoolean(Constants.SP.IS_ACTIVATION, true);
                mAuthSp.putString(Constants.SP.D_NUMBER, resultBean.device.dnum);
                mAuthSp.putString(Constants.SP.ACTIVE_KEY, resultBean.device.activekey);
                mAuthSp.putString(Constants.SP.DID_TOKEN, didToken);
                devLogin();
            }
        });
    }

    /**
     * Builds its request from the preference values that activeStore has just written, so it
     * depends on those puts having happened first.
     */
    private void devLogin() {
        Log.e(TAG, "-=-=-> devLogin: --------------------------------------------");
        LoginBean loginBean = new LoginBean();
        loginBean.action = "DeviceLogin";
        LoginBean.DeviceBean deviceBean = new LoginBean.DeviceBean();
        deviceBean.activekey = mAuthSp.getString(Constants.SP.ACTIVE_KEY);
        deviceBean.dnum = mAuthSp.getString(Constants.SP.D_NUMBER);
        deviceBean.didtoken = mAuthSp.getString(Constants.SP.DID_TOKEN);
        loginBean.device = deviceBean;
        LoginBean.ParamBean paramBean = new LoginBean.ParamBean();
        paramBean.javainfo = "unknown";
        paramBean.kernelversion = "unknown";
        paramBean.webinfo = "unknown";
        paramBean.osversion = "unknown";
        paramBean.flashinfo = "unknown";
        paramBean.ostype = SysUtil.getAndroidVersion();
        loginBean.param = paramBean;
        String json = mGson.toJson(loginBean);
        Log.d(TAG, "-=-=-> run: json = " + json);
        NetModuleUC.getInstance(mClientType)
                .setMode(NetModuleUC.MODE_LOGIN)
                .setParames(NetModuleUC.requestJson(json))
                .post(new NetCallBack<ResultBean>() {
                    @Override
                    protected void onSuccess(final ResultBean resultBean) {
                        Log.d(TAG, "-=-=-> onSuccess: bean = " + resultBean);
                        loginStore(resultBean);
                    }
                });
    }

    /**
     * The login response refreshes the active key and recomputes the token the same way as
     * activeStore; the stored device number is left as it was.
     */
    private void loginStore(final ResultBean resultBean) {
        ThreadUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                String didToken = MD5Util.md5(mProjectId + resultBean.device.activekey);
                mAuthSp.putString(Constants.SP.ACTIVE_KEY, resultBean.device.activekey);
                mAuthSp.putString(Constants.SP.DID_TOKEN, didToken);
                checkApk();
            }
        });
    }

    /**
     * The client dnum sent here is the Ethernet MAC address, not the device number stored at
     * activation; callid is a fixed value and verid is always "0".
     */
    private void checkApk() {
        Log.e(TAG, "-=-=-> 3 checkApk: --------------------------------------------");
        CheckBean checkBean = new CheckBean();
        checkBean.apiversion = "1.0";
        checkBean.type = "app";
        CheckBean.AppBean appBean = new CheckBean.AppBean();
        appBean.appid = mContext.getPackageName();
        appBean.ver = SysUtil.getAppVersion(mContext);
        appBean.verid = "0";
        checkBean.app = appBean;

        CheckBean.ParameterBean parameterBean = new CheckBean.ParameterBean();
        parameterBean.callid = "1234567";
        parameterBean.language = SysUtil.getOSD(mContext);
        parameterBean.timezone = SysUtil.getTimeZone();
        parameterBean.region = SysUtil.getClientTypeZone(mClientType);
        CheckBean.ParameterBean.ClientBean clientBean = new CheckBean.ParameterBean.ClientBean();
        clientBean.dnum = NetworkUtils.getEthernetMacAddress();
        clientBean.devmodel = mClientType;
        clientBean.projectid = mProjectId;
        clientBean.systemver = SysUtil.getAndroidVersion();
        parameterBean.client = clientBean;
        checkBean.parameter = parameterBean;

        String json = mGson.toJson(checkBean);
        Log.v(TAG, "-=-=-> checkApk: json = " + json);
        NetModuleOTA.getInstance(mClientType)
                .setMode(NetModuleOTA.MODE_CHECK)
                .setParames(NetModuleOTA.requestJson(json))
                .postJson(new NetCallBack<OtaResultBean>() {
                    @Override
                    protected void onSuccess(final OtaResultBean bean) {
                        // A null upgrade section means the server offers no newer APK; any other
                        // value counts as an available upgrade.
                        if (bean.upgrade == null) {
                            mAppUpgradeListener.onApkNotExist(bean);
                        } else {
                            mAppUpgradeListener.onApkExist(bean);
                        }
                    }
                });
    }

    /**
     * The bean must be one passed to onApkExist, because mkDir, isStorageEnough and downloadApk
     * all read bean.upgrade.
     */
    public void downloadBackground(final OtaResultBean bean, ApkDownloadListener listener) {
        Log.e(TAG, "-=-=-> 4 downloadBackground: --------------------------------------------");
        if (listener == null) {
            throw new NullPointerException("ApkDownloadListener can not be null");
        }
        mApkDownloadListener = listener;
        if (!NetworkUtils.isActiveNetworkConnected(mContext)) {
            mApkDownloadListener.onNoNetwork();
            return;
        }
        mkDir(bean);
    }

    /**
     * The cache subdirectory is deleted and recreated on every call, so a file left by an earlier
     * download never survives; the directory is made world-readable and world-executable so the
     * installer can reach the APK.
     */
    private void mkDir(OtaResultBean bean) {
        String cacheDirPath = mContext.getCacheDir().getPath();
        File cacheFile = new File(cacheDirPath, "appupgrede");
        final String file = cacheFile.getPath();
        Log.d(TAG, "-=-=-> mkDir: file = " + file);
        FileUtil.deleteDirectory(file);
        // If the directory neither exists nor can be created, the listener gets onError with the
        // directory path and nothing is downloaded.
        if (!cacheFile.exists() && !cacheFile.mkdirs()) {
            Log.e(TAG, "-=-=-> mkDir: " + file + " => apk dir cannot be created!");
            mApkDownloadListener.onError(file);
            return;
        }
        cacheFile.setWritable(true, true);
        cacheFile.setReadable(true, false);
        cacheFile.setExecutable(true, false);
        if (!isStorageEnough(bean, cacheFile)) {
            mApkDownloadListener.onNoSpace();
            return;
        }
        downloadApk(bean, file);
    }

    /**
     * Size comes from the server as a decimal string; with a size of 52428800 and 60000000 bytes
     * free it returns true, while equal values return false because the comparison is strict.
     */
    private boolean isStorageEnough(OtaResultBean bean, File file) {
        long apkSize = Long.parseLong(bean.upgrade.size);
        long freeSpace = file.getFreeSpace();
        return freeSpace > apkSize;
    }

    private void downloadApk(final OtaResultBean bean, final String file) {
        // Kept in a field so that destroy can cancel a running download.
        mDownloadModule = DownloadModule.getInstance(mContext, bean.upgrade.fileurl, file);
        mDownloadModule.downloadFileRange(bean.upgrade.fileurl, new DownloadModule.DownloadListener() {
            @Override
            public void onStart() {
                report(Constants.DOWNLOAD, Constants.START, Constants.ERR_SUCCESS);
            }

            @Override
            public void onProgress(int progress, String filePath) {
                if (mApkDownloadListener != null) {
                    mApkDownloadListener.onProgress(progress, filePath);
                }
            }

            @Override
            public void onCompleted(final String path) {
                // Success is reported before the MD5 check, so a mismatch produces a second,
                // failure report for the same download.
                report(Constants.DOWNLOAD, Constants.SUCCESS, Constants.ERR_SUCCESS);
                ThreadUtil.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Hashing runs on a background thread; both hashes are trimmed and
                        // compared without regard to case, and an IOException leaves downloadedMD5
                        // empty, which does not match a non-empty server hash, so the error path
                        // runs.
                        String serverMD5 = bean.upgrade.md5.trim();
                        Log.d(TAG, "downloadRange onCompleted: server MD5 = " + serverMD5);
                        String downloadedMD5 = "";
                        File file = new File(path);
                        try {
                            downloadedMD5 = MD5Util.getFileMD5String(file).trim();
                            Log.d(TAG, "downloadRange onCompleted: download MD5 = " + downloadedMD5);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (serverMD5.equalsIgnoreCase(downloadedMD5)) {
                            // The verified file is made world-readable so the installer can read
                            // it from the app's cache directory.
                            file.setWritable(true, true);
                            file.setReadable(true, false);
                            file.setExecutable(true, false);

                            if (mApkDownloadListener != null) {
                                // Both outcomes of the MD5 check are posted to the main thread
                                // before the listener is called.
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mApkDownloadListener.onCompleted(path);
                                    }
                                });
                            }
                        } else {
                            if (mApkDownloadListener != null) {
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mApkDownloadListener.onError(path);
                                    }
                                });
                            }
                            report(Constants.DOWNLOAD, Constants.FAILURE, Constants.ERR_MD5);
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
                // A download error goes straight to the listener on whatever thread DownloadModule
                // calls it from, and is then reported as a download failure.
                if (mApkDownloadListener != null) {
                    mApkDownloadListener.onError(error);
                }
                report(Constants.DOWNLOAD, Constants.FAILURE, Constants.ERR_DOWNLOAD_ERROR);
            }
        });
    }

    /**
     * Expects a path from onCompleted; any exception, including the one thrown for a non-.apk path
     * after its failure report, is caught and printed, so a caller never sees an error from this
     * method.
     */
    public void installApk(String path) {
        try {
            if (!path.endsWith(".apk")) {
                report(Constants.UPGRADE, Constants.FAILURE, Constants.ERR_TYPE_NOT_MATCH);
                throw new RuntimeException("installApk: downloaded file is not apk");
            }

            Log.e(TAG, "-=-=-> installApk: filePath = " + path);
            File file = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.w(TAG, "Build.VERSION.SDK_INT >= Build.VERSION_CODES.N");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // the authority has to match the FileProvider declared in the manifest
                uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
            } else {
                Log.w(TAG, "Build.VERSION.SDK_INT < Build.VERSION_CODES.N");
                uri = Uri.fromFile(file);
            }

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Grants read and write access on the URI to every activity that can handle the
            // install intent, so that the installer which opens it can read the content URI.
            List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                mContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            mContext.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing mReceiver stops a second call from unregistering twice; the instance itself stays
     * in sAppUpgradeManager, so a later init returns it without a registered receiver.
     */
    public void destroy() {
        if (null != mDownloadModule) {
            mDownloadModule.cancel();
        }
        if (null != mReceiver) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Sends one status report to the OTA server; what selects the entries in Constants.ERROR_CODE
     * and Constants.ERROR_INFO, and the response is ignored.
     */
    private void report(String operatetype, String result, int what) {
        ReportBean reportBean = new ReportBean();
        reportBean.apiversion = "1.0";
        reportBean.callid = "1234567";
        reportBean.type = "app";
        ReportBean.ClientBean clientBean = new ReportBean.ClientBean();
        clientBean.devmodel = mClientType;
        // Uses the Ethernet MAC as dnum, matching the value checkApk sends.
        clientBean.dnum = NetworkUtils.getEthernetMacAddress();
        reportBean.client = clientBean;

        ReportBean.OperateBean operateBean = new ReportBean.OperateBean();
        operateBean.appid = mContext.getPackageName();
        operateBean.ver = SysUtil.getAppVersion(mContext);
        operateBean.operatetype = operatetype;
        operateBean.result = result;
        operateBean.errorcode = Constants.ERROR_CODE.get(what);
        operateBean.errorinfo = Constants.ERROR_INFO.get(what);
        reportBean.operate = operateBean;

        String json = mGson.toJson(reportBean);
        Log.i(TAG, "-=-=-> report: " + operatetype + " - " + result + ", errorinfo = " + operateBean.errorinfo + ", json = " + json);
        NetModuleOTA.getInstance(mClientType)
                .setMode(NetModuleOTA.MODE_REPORT)
                .setParames(NetModuleOTA.requestJson(json))
                .postJson(new NetCallBack<OtaResultBean>() {
                    @Override
                    protected void onSuccess(OtaResultBean bean) {
                    }
                });
    }

    /**
     * Receives the outcome of checkUpgrade; the bean handed to onApkExist is the one
     * downloadBackground needs.
     */
    public interface AppUpgradeListener {
        void onNoNetwork();

        void onApkNotExist(OtaResultBean bean);

        void onApkExist(OtaResultBean bean);
    }

    /**
     * Receives the outcome of downloadBackground; the path given to onCompleted is the one
     * installApk expects.
     */
    public interface ApkDownloadListener {
        void onNoNetwork();

        void onNoSpace();

        void onProgress(int progress, String filePath);

        void onCompleted(String path);

        void onError(String error);
    }

    /**
     * An inner class rather than a static one, so that it can use mContext and report from the
     * enclosing instance.
     */
    class InstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "-=-=-> onReceive: action = " + action);
            // A switch on a null String throws NullPointerException, so a missing action becomes
            // an empty string that matches no case.
            if (action == null) {
                action = "";
            }
            switch (action) {
                case Intent.ACTION_PACKAGE_REPLACED:
                    Uri uri = intent.getData();
                    String packageName = null;
                    if (uri != null) {
                        packageName = uri.getSchemeSpecificPart();
                        Log.i(TAG, "---> onReceive: packageName = " + packageName);
                    }
                    // Only a replacement of this app's own package counts as a finished upgrade;
                    // packageName stays null when the intent has no data, and equals then returns
                    // false.
                    if (mContext.getPackageName().equals(packageName)) {
                        report(Constants.UPGRADE, Constants.SUCCESS, Constants.ERR_SUCCESS);
                    }
                    break;
            }
        }

    }

}
