/*
 * Holds the device's access and refresh tokens in memory and obtains them from the content host's
 * auth endpoints. refreshToken does a quick refresh when a refresh token is held. Otherwise it
 * does a full registration built from DeviceManager fields and Build properties. Both paths post a
 * JSON body and subscribe on RxJava's single scheduler, so results arrive only through the
 * caller's callback. A response with code 0 stores the new lifetime, timestamp and tokens, and
 * registration also copies the returned identity fields into DeviceManager. isExpires then
 * measures the time since that last update against the stored lifetime.
 */
package com.apps.tv.launcher.minor.presenters;

import android.os.Build;
import android.text.TextUtils;

import com.apps.appupgrede.util.MD5Util;
import com.apps.tv.launcher.minor.bean.TokenResultBean;
import com.apps.tv.launcher.minor.network.PagerDataService;
import com.apps.tv.launcher.minor.network.RetrofitServiceManager;
import com.apps.tv.launcher.minor.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenManager {
    private static TokenManager mInstance;
    private final String TAG = "TokenManager";
    /**
     * Lifetime in seconds of the current access token, taken from the last successful response; 0
     * until then.
     */
    private int mTokenExpiresSec = 0;
    /**
     * Wall-clock milliseconds of the last successful response, the start point for isExpires.
     */
    private long mLastTokenTimestamp;
    private String mAccessToken = null;
    /**
     * Null or empty means the next refreshToken goes through full registration.
     */
    private String mRefreshToken = null;
    /**
     * Set when a refresh starts and cleared only in onComplete.
     */
    private boolean mIsRequestingUpdateToken = false;
    /**
     * Built on the first registration and reused afterwards, so later DeviceManager changes are
     * not re-read for registration.
     */
    private TokenArgument mTokenArgument;

    private TokenManager() {
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static TokenManager getInstance() {
        if (mInstance == null) {
            synchronized (TokenManager.class) {
                if (mInstance == null) {
                    mInstance = new TokenManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * A missing token counts as expired. Otherwise the token stays valid while the elapsed
     * milliseconds are at most the lifetime times 1000. For example, a 7200-second lifetime stored
     * at time t is valid through t + 7,200,000 ms.
     */
    public boolean isExpires() {
        if (TextUtils.isEmpty(getToken())) {
            return true;
        }
        if ((System.currentTimeMillis() - mLastTokenTimestamp) <= mTokenExpiresSec * 1000) {
            return false;
        } else {
            return true;
        }
    }

    private boolean hasQuickToken() {
        LogUtil.d("mRefreshToken empty = " + TextUtils.isEmpty(mRefreshToken));
        return !TextUtils.isEmpty(mRefreshToken);
    }

    private void updateTokenTimestamp() {
        mLastTokenTimestamp = System.currentTimeMillis();
    }

    /**
     * The timestamp is taken when the response is handled, not when the request was sent, so
     * expiry counts from arrival.
     */
    private void updateTokenExpires(int expiresSecond) {
        mTokenExpiresSec = expiresSecond;
        updateTokenTimestamp();
    }

    private void updateAccessToken(String token) {
        mAccessToken = token;
    }

    /**
     * An empty refresh token in a response keeps the previous one instead of clearing it.
     */
    private void updateQuickToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            mRefreshToken = token;
        }
    }

    /**
     * Each returned field overwrites DeviceManager only when it is non-empty, and the
     * launch-action upload runs after these updates in every case.
     */
    private void updateDeviceInfoParam(String clientType, String projectId, String userId, String sversion) {
        if (!TextUtils.isEmpty(clientType)) {
            DeviceManager.getInstance().setClientType(clientType);
        }
        if (!TextUtils.isEmpty(projectId)) {
            DeviceManager.getInstance().setProjectId(projectId);
        }
        if (!TextUtils.isEmpty(userId)) {
            DeviceManager.getInstance().setUserId(userId);
        }
        if (!TextUtils.isEmpty(sversion)) {
            DeviceManager.getInstance().setSoftwareVersion(sversion);
        }
        UserActionRecordManager.getInstance().uploadLaunchAction();
    }

    public String getToken() {
        return mAccessToken;
    }

    /**
     * Returns at once; the outcome is delivered later through the callback's onSuccess or onFail.
     */
    public void refreshToken(OnRequestTokenCallback callback) {
        mIsRequestingUpdateToken = true;
        if (getInstance().hasQuickToken()) {
            //有快速Token，则走快速刷新的流程
            quickRefreshToken(callback);
        } else {
            //重新走注册流程
            registerToken(callback);
        }
    }

    /**
     * Built from the content host on every call, so a changed host is used by the next request.
     */
    private String getRegisterTokenUrl() {
        return RetrofitServiceManager.getInstance().getContentHostUrl() + "/auth/registerToken";
    }

    private String getRefreshTokenUrl() {
        return RetrofitServiceManager.getInstance().getContentHostUrl() + "/auth/refreshToken";
    }

    private void registerToken(OnRequestTokenCallback callback) {
        LogUtil.d("registerToken-->");
        if (mTokenArgument == null) {//缓存起来，只需要初始化一次
            mTokenArgument = packTokenArgs();
        }

        // A fresh JSON body is built from the cached arguments on each registration.
        JSONObject jsonInstance = packRequestBody(mTokenArgument);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonInstance.toString());
        RetrofitServiceManager.getInstance().createHttpService(PagerDataService.class)
                .registerToken(getRegisterTokenUrl(), body)
                .subscribeOn(Schedulers.single())
                .subscribe(new Observer<TokenResultBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(TokenResultBean bean) {
                        // Code 0 means success. A success without an authToken still calls
                        // onSuccess, passing whatever access token was held before, which may be
                        // null.
                        if (bean.getCode() == 0) {
                            TokenResultBean.AuthTokenBean tokenBean = bean.getAuthToken();
                            if (tokenBean != null) {
                                LogUtil.d("bean.getClientType() = " + tokenBean.getClientType() + " bean.getProjectId() = " + tokenBean.getProjectId() + " bean.getUserId() = " + tokenBean.getUserId());

                                // All token state is stored before the callback, so onSuccess
                                // receives the new access token through getToken.
                                updateTokenExpires(tokenBean.getExpiresSecond());
                                updateAccessToken(tokenBean.getAccessToken());
                                updateQuickToken(tokenBean.getRefreshToken());
                                updateDeviceInfoParam(tokenBean.getClientType(), tokenBean.getProjectId(), tokenBean.getUserId(), tokenBean.getSoftwareVersion());
                            }
                            if (callback != null) {//token注册成功，回调
                                callback.onSuccess(getToken());
                            }
                        } else {
                            if (callback != null) {//token注册失败，回调
                                callback.onFail(bean.getCode(), bean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {//token注册失败，回调
                            callback.onFail(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        mIsRequestingUpdateToken = false;
                    }
                });

    }

    private void quickRefreshToken(OnRequestTokenCallback callback) {
        LogUtil.d("quickRefreshToken-->");
        // This body carries only the grant type and the current refresh token.
        JSONObject jsonInstance = packRefreshTokenBody();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonInstance.toString());
        RetrofitServiceManager.getInstance().createHttpService(PagerDataService.class)
                .refreshToken(getRefreshTokenUrl(), body)
                .subscribeOn(Schedulers.single())
                .subscribe(new Observer<TokenResultBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(TokenResultBean bean) {
                        // Unlike registration, a successful quick refresh leaves DeviceManager
                        // untouched and triggers no launch-action upload.
                        if (bean.getCode() == 0) {
                            TokenResultBean.AuthTokenBean tokenBean = bean.getAuthToken();
                            if (tokenBean != null) {
                                updateTokenExpires(tokenBean.getExpiresSecond());
                                updateAccessToken(tokenBean.getAccessToken());
                                updateQuickToken(tokenBean.getRefreshToken());
                            }
                            if (callback != null) {//token刷新成功，回调
                                callback.onSuccess(getToken());
                            }
                        } else {
                            // A rejected refresh token is dropped, so the next refresh registers
                            // again.
                            mRefreshToken = null;
                            if (callback != null) {//token刷新失败，回调
                                callback.onFail(bean.getCode(), bean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {//token刷新失败，回调
                            callback.onFail(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        mIsRequestingUpdateToken = false;
                    }
                });
    }

    /**
     * If put throws, the exception is printed and the partly filled object is returned.
     */
    private JSONObject packRefreshTokenBody() {
        JSONObject jsonInstance = new JSONObject();
        try {
            jsonInstance.put("grantType", "TV");
            jsonInstance.put("refreshToken", mRefreshToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonInstance;
    }

    /**
     * Flat identity fields plus a nested tvParams object. With Android's JSONObject, put with a
     * null value removes the key, so null DeviceManager fields are left out of the body. tvParams
     * is always sent, as an empty object when the arguments have none.
     */
    private JSONObject packRequestBody(TokenArgument tokenArgument) {
        JSONObject jsonInstance = new JSONObject();
        try {
            jsonInstance.put("grantType", "TV");
            jsonInstance.put("clientType", tokenArgument.clientType);

            jsonInstance.put("projectId", tokenArgument.projectId);
            jsonInstance.put("userId", tokenArgument.userId);
            jsonInstance.put("osVersion", tokenArgument.osVersion);
            jsonInstance.put("softwareVersion", tokenArgument.softwareVersion);
            jsonInstance.put("launcherVersion", tokenArgument.launcherVersion);
            jsonInstance.put("mac", tokenArgument.mac);
            jsonInstance.put("code", tokenArgument.code);

            JSONObject json_tvParams = new JSONObject();
            TokenArgument.TvParams params = tokenArgument.tvParams;
            if (params != null) {
                json_tvParams.put("brand", params.brand);
                json_tvParams.put("board", params.board);
                json_tvParams.put("id", params.id);
                json_tvParams.put("tags", params.tags);
                json_tvParams.put("cpu_abi", params.cpu_abi);
                json_tvParams.put("bootloader", params.bootloader);
                json_tvParams.put("device", params.device);
                json_tvParams.put("display", params.display);
                json_tvParams.put("fingerprint", params.fingerprint);
                json_tvParams.put("hardware", params.hardware);
                json_tvParams.put("host", params.host);
                json_tvParams.put("manufacturer", params.manufacturer);
                json_tvParams.put("model", params.model);
                json_tvParams.put("product", params.product);
                json_tvParams.put("time", params.time);
                json_tvParams.put("type", params.type);
            }
            jsonInstance.put("tvParams", json_tvParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonInstance;
    }

    /**
     * Snapshots DeviceManager values at call time, and the TvParams constructor reads the Build
     * constants at this point.
     */
    public TokenArgument packTokenArgs() {
        LogUtil.d("DeviceManager.getInstance().getMacAddress() = " + DeviceManager.getInstance().getMacAddress());
        TokenArgument tokenArgument = new TokenArgument();
        tokenArgument.grantType = "TV";
        TextUtils.isEmpty(DeviceManager.getInstance().getClientType());
        tokenArgument.clientType = DeviceManager.getInstance().getClientType();
        tokenArgument.projectId = DeviceManager.getInstance().getProjectId();
        tokenArgument.userId = DeviceManager.getInstance().getUserId();
        tokenArgument.softwareVersion = DeviceManager.getInstance().getSoftwareVersion();
        tokenArgument.osVersion = DeviceManager.getInstance().getAndroidVersion();
        tokenArgument.launcherVersion = DeviceManager.getInstance().getAppVersion();
        tokenArgument.mac = DeviceManager.getInstance().getMacAddress();
        tokenArgument.tvParams = new TokenArgument.TvParams();
        // Must come after mac is assigned, because buildCode derives the code from mac.
        tokenArgument.code = tokenArgument.buildCode();
        return tokenArgument;
    }

    /**
     * onFail receives either the server's nonzero code and message, or -1 with an exception
     * message.
     */
    public interface OnRequestTokenCallback {
        void onSuccess(String access_token);

        void onFail(int error_code, String error_msg);
    }

    /**
     * Plain holder for registration fields. packRequestBody writes the literal "TV" as grantType
     * rather than reading this object's grantType field.
     */
    public static class TokenArgument {
        public String grantType;
        public String clientType;
        public String projectId;
        public String userId;
        public String softwareVersion;
        public String osVersion;
        public String launcherVersion;
        public String mac;
        public TvParams tvParams;
        public String code;

        //code参数为mac地址的MD5值
        public String buildCode() {
            return MD5Util.md5(mac);
        }

        /**
         * Field initializers copy the device's android.os.Build values when an instance is
         * created.
         */
        public static class TvParams {
            public String brand = Build.BRAND;
            public String board = Build.BOARD;
            public String id = Build.ID;
            public String tags = Build.TAGS;
            public String cpu_abi = Build.CPU_ABI;
            public String bootloader = Build.BOOTLOADER;
            public String device = Build.DEVICE;
            public String display = Build.DISPLAY;
            public String fingerprint = Build.FINGERPRINT;
            public String hardware = Build.HARDWARE;
            public String host = Build.HOST;
            public String manufacturer = Build.MANUFACTURER;
            public String model = Build.MODEL;
            public String product = Build.PRODUCT;
            /**
             * Build.TIME is the build time in epoch milliseconds, turned into a decimal string
             * here.
             */
            public String time = "" + Build.TIME;
            public String type = Build.TYPE;
        }
    }
}
