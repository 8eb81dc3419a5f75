/*
 * A process-wide singleton that gathers device identity for reporting. The MAC address is read
 * lazily from NetworkUtils and cached. Language and app version read from the Context given to
 * init(), and fall back to fixed defaults before init. User id, client type, project id and
 * software version are only what callers last passed to the setters. getZone derives a region code
 * from the stored client type.
 */
package com.apps.tv.launcher.minor.presenters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.apps.authota.provider.TableDataAccess;
import com.apps.tv.launcher.minor.utils.NetworkUtils;

import java.util.NoSuchElementException;

public class DeviceManager {
    private String mMacAddress;
    private String mSoftwareVersion;
    private String mClientType;
    private String mUserId;
    private String mProjectId;
    private final String TAG = "DeviceManager";
    private Context mContext;
    private static DeviceManager mInstance;

    private DeviceManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, so later calls
     * return the same object without synchronising.
     */
    public static DeviceManager getInstance() {
        if (mInstance == null) {
            synchronized (DeviceManager.class) {
                if (mInstance == null) mInstance = new DeviceManager();
            }
        }
        return mInstance;
    }

    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold on to
     * an activity. getLanguage and getAppVersion return real values only after this call.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public String getMacAddress() {
        // Only a non-empty result is cached, so a null or empty MAC is looked up again on the next
        // call.
        if (TextUtils.isEmpty(mMacAddress)) {
            mMacAddress = NetworkUtils.getEthernetMacAddress();
        }
        return mMacAddress;
    }

    public String getLanguage() {
        String language = "en";
        // Before init the method returns "en"; afterwards it returns the language of the current
        // configuration locale.
        if (null != mContext) {
            language = mContext.getResources().getConfiguration().locale.getLanguage();
        }
        return language;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setClientType(String clientType) {
        this.mClientType = clientType;
    }

    public void setProjectId(String ProjectId) {
        this.mProjectId = ProjectId;
    }

    public void setSoftwareVersion(String softwareVersion) {
        mSoftwareVersion = softwareVersion;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getClientType() {
        return mClientType;
    }

    public String getProjectId() {
        return mProjectId;
    }

    public String getSoftwareVersion() {
        return mSoftwareVersion;
    }

    public String getAndroidVersion() {
        // No separator is added: a release of "9" gives "Android9".
        return "Android" + Build.VERSION.RELEASE;
    }

    public String getAppVersion() {
        // This fallback is returned when init was never called or the package lookup fails;
        // otherwise versionName is returned as the package manager gives it.
        String versionStr = "v_1.0";
        if (mContext != null) {
            PackageManager pm = mContext.getPackageManager();
            try {
                versionStr = pm.getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "getVersionName--> exception " + e.getMessage());
            }
        }
        return versionStr;
    }

    public String getZone() {

        String zone = "";
        String cType = getClientType();
        if (TextUtils.isEmpty(cType)) {
            return zone;
        }

        // Example: client type "X-EU-51M" splits into ["X","EU","51M"] and gives "EU". A value
        // with no "-" yields one part, so the zone stays "".
        String[] s = cType.split("-");

        if (s.length > 1) {
            zone = s[1];
        }

        return zone;
    }

    public String getUserIdFromJar() {
        // "1234" is returned when getDnum gives an empty value, when TableDataAccess is absent at
        // runtime (NoClassDefFoundError), or when any exception is thrown. Every failure is
        // swallowed.
        String userId = "1234";
        try {
            TableDataAccess access = new TableDataAccess(mContext);
            if (!TextUtils.isEmpty(access.getDnum())) {
                userId = access.getDnum();
            }

        } catch (NoClassDefFoundError | NoSuchElementException err) {
            err.getMessage();
        } catch (Exception e) {
            e.getMessage();
        }

        return userId;
    }

    public String getSoftwareVersionFromMidware() {
        // Nothing is read; every call returns "V_1".
        String version = "V_1";
        return version;
    }

    /**
     * Zone code constants; as interface fields they are implicitly public static final.
     */
    public interface CLIENT_ZONE {
        String AP = "AP";
        String HK = "HK";
        String TW = "TW";
        String CN = "CN";
        String EU = "EU";
        String AF = "AF";
        String LA = "LA";
        String ME = "ME";
        String NA = "NA";
        String CA = "CA";
        String RU = "RU";
        String AU = "AU";
    }
}
