/*
 * Lazily creates one shared object that sends activation and login requests to a user-center
 * server picked from the client type's zone. It forwards a parsed result to the caller only when
 * the server's error code reports success. Requests are made by chaining setMode, then
 * StepTwo.setParames, then StepThree.post. The mode and the pending Call are shared fields between
 * these steps, so each chain must complete before the next starts.
 */
package com.apps.appupgrede.module.net;

import android.text.TextUtils;
import android.util.Log;

import com.apps.appupgrede.bean.ResultBean;

import com.apps.appupgrede.util.SysUtil;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NetModuleUC {
    private static final String TAG = "NetModuleUC";

    /**
     * Static and separate from NetModuleOTA's field of the same name; setUrl fills it and
     * getRetrofit may replace it.
     */
    private static String HTTPS_URL;
    private static final String URL_AUTH_CN = "https://cn.uc.vendor.example/";
    private static final String URL_AUTH_NA = "https://na.uc.vendor.example/";
    private static final String URL_AUTH_ME = "https://me.uc.vendor.example/";
    private static final String URL_AUTH_AP = "https://ap.uc.vendor.example/";
    private static final String URL_AUTH_EU = "https://eu.uc.vendor.example/";
    private static final String URL_AUTH_LA = "https://la.uc.vendor.example/";

    //测试服
    private static final String URL_AUTH_TEST = "https://test.admin.uc.vendor.example/";

    private static final long TIME_OUT = 15;
    /**
     * Built once, on the first getInstance call.
     */
    private static NetModuleUC sNetModel;
    private INetService mService;
    private Gson mGson;
    private StepTwo mStepTwo;
    private StepThree mStepThree;
    /**
     * Set by setParames and sent by jsonBase; it stays null if setParames has not run with a known
     * mode.
     */
    private Call<ResponseBody> mCall;

    /**
     * Only these two values select a request in setParames. 101 means report in NetModuleOTA but
     * activation here.
     */
    public static final int MODE_ACTIVE = 101, MODE_LOGIN = 102;

    private static final String CN = "CN";
    private static final String NA = "NA";
    private static final String ME = "ME";
    private static final String AP = "AP", AU = "AU", TW = "TW", HK = "HK", RU = "RU",
            LA = "LA", EU = "EU", CA = "CA", AF = "AF";
    private int mMode;

    public class StepTwo {

        /**
         * An unrecognised mode builds no new Call and leaves mCall as it was, which is null if
         * nothing was prepared before.
         */
        public StepThree setParames(RequestBody param) {
            switch (mMode) {
                case MODE_ACTIVE:
                    mCall = mService.activation(param);
                    break;
                case MODE_LOGIN:
                    mCall = mService.login(param);
                    break;
            }

            return mStepThree;
        }
    }

    public class StepThree {
        public void post(NetCallBack<ResultBean> callBack) {
            jsonBase(callBack);
        }
    }

    private NetModuleUC(String clientType) {
        // setUrl goes first because getRetrofit builds Retrofit on the HTTPS_URL it leaves behind.
        setUrl(clientType);
        getRetrofit();
        mGson = new Gson();
        mStepTwo = new StepTwo();
        mStepThree = new StepThree();
    }

    private void setUrl(String clientType) {
        // A null or empty zone is treated as CN, and unknown zones also reach CN through default.
        // For example, "HK" and "RU" go to the AP server, and "CA" goes to NA.
        String zone = SysUtil.getClientTypeZone(clientType);
        if (TextUtils.isEmpty(zone)) {
            zone = CN;
        }
        Log.d(TAG, "-=-=-> setUrl: zone = " + zone);
        switch (zone) {
            case CN:
                HTTPS_URL = URL_AUTH_CN;
                break;
            case NA:
            case CA:
                HTTPS_URL = URL_AUTH_NA;
                break;
            case ME:
            case AF:
                HTTPS_URL = URL_AUTH_ME;
                break;
            case AP:
            case AU:
            case TW:
            case HK:
            case RU:
                HTTPS_URL = URL_AUTH_AP;
                break;
            case EU:
                HTTPS_URL = URL_AUTH_EU;
                break;
            case LA:
                HTTPS_URL = URL_AUTH_LA;
                break;
            default:
                HTTPS_URL = URL_AUTH_CN;
                break;
        }
        Log.d(TAG, "-=-=-> setUrl: UC_URL = " + HTTPS_URL);
    }

    /**
     * Later calls ignore their clientType and return the first instance. There is no locking
     * around the null check, so first use should happen on one thread.
     */
    public static NetModuleUC getInstance(String clientType) {
        if (sNetModel == null) {
            sNetModel = new NetModuleUC(clientType);
        }

        return sNetModel;
    }

    //retrofit建造者模式
    private void getRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
        // -Dcloud.url=http://host:port sends the calls to that server instead
        HTTPS_URL = System.getProperty("cloud.url") == null ? HTTPS_URL : System.getProperty("cloud.url") + "/";

        // The base URL must end with '/' for Retrofit, which every constant and the property
        // suffix provide.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HTTPS_URL)
                .client(client)
                .build();
        mService = retrofit.create(INetService.class);
    }

    public StepTwo setMode(int mode) {
        mMode = mode;
        return mStepTwo;
    }

    /**
     * Wraps a JSON string as the body for StepTwo.setParames.
     */
    public static RequestBody requestJson(String params) {
        return RequestBody.create(MediaType.parse("Content-Type, application/json"), params);
    }

    /**
     * Sends mCall asynchronously; the callback runs later and decides from the reply's error code
     * whether callBack hears anything.
     */
    private void jsonBase(final NetCallBack<ResultBean> callBack) {
        mCall.enqueue(new RetrofitCallback() {
            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                try {
                    // body() is null for non-2xx replies, so this throws and the catch below
                    // swallows it without calling callBack.
                    String json = response.body().string();
                    ResultBean bean = mGson.fromJson(json, ResultBean.class);
                    // "0" calls callBack, "1" is dropped silently, and any other code is only
                    // logged. A missing error object or code, or a null bean from an empty body,
                    // throws here and ends in the catch.
                    switch (bean.error.code) {
                        case "0"://0 - Success
                            callBack.onSuccess(bean);
                            break;
                        case "1"://1 - no callback and no log
                            break;
                        default:
                            Log.e(TAG, "-=-=-> onSuccess: bean = " + bean);
                            break;
                    }
                } catch (Exception e) {
                    // callBack is never told about parse or status errors, and network failures
                    // reach only RetrofitCallback's empty onFailed.
                    e.printStackTrace();
                }
            }
        });
    }
}
