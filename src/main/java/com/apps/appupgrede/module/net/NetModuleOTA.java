/*
 * Lazily creates one shared object that sends upgrade check and report requests to a server chosen
 * by the client type's zone, then passes parsed results that count as successful to the caller.
 * Callers chain setMode, then StepTwo.setParames, then StepThree.postJson. The mode and the
 * prepared Call sit in instance fields shared across those steps, so one chain should finish its
 * three steps before another begins.
 */
package com.apps.appupgrede.module.net;

import android.text.TextUtils;
import android.util.Log;

import com.apps.appupgrede.bean.OtaResultBean;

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

public class NetModuleOTA {
    private static final String TAG = "NetModuleOTA";

    /**
     * Static, so it holds whatever the last setUrl and getRetrofit wrote; it is read only while
     * building Retrofit.
     */
    private static String HTTPS_URL;
    private static final String URL_OTA_CN = "https://cn.ota.vendor.example/";
    private static final String URL_OTA_NA = "https://na.ota.vendor.example/";
    private static final String URL_OTA_ME = "https://me.ota.vendor.example/";
    private static final String URL_OTA_AP = "https://ap.ota.vendor.example/";
    private static final String URL_OTA_EU = "https://eu.ota.vendor.example/";
    private static final String URL_OTA_LA = "https://la.ota.vendor.example/";

    //测试服
    private static final String URL_OTA_TEST = "https://test.admin.ota.vendor.example/";

    private static final long TIME_OUT = 15;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NetModuleOTA sNetModel;
    private INetService mService;
    private Gson mGson;
    private StepTwo mStepTwo;
    private StepThree mStepThree;
    /**
     * Built by setParames and enqueued by jsonBase; null until setParames runs with a recognised
     * mode.
     */
    private Call<ResponseBody> mCall;

    /**
     * The only two values setParames acts on; 101 also appears in NetModuleUC, where it means
     * activation.
     */
    public static final int MODE_CHECK = 100, MODE_REPORT = 101;

    private static final String CN = "CN";
    private static final String NA = "NA";
    private static final String ME = "ME";
    private static final String AP = "AP", AU = "AU", TW = "TW", HK = "HK", RU = "RU",
            LA = "LA", EU = "EU", CA = "CA", AF = "AF";
    private int mMode;

    public class StepTwo {

        /**
         * If mMode is neither constant, no new Call is built and mCall keeps its earlier value,
         * which is null on first use.
         */
        public StepThree setParames(RequestBody param) {
            switch (mMode) {
                case MODE_CHECK:
                    mCall = mService.check(param);
                    break;
                case MODE_REPORT:
                    mCall = mService.report(param);
                    break;
            }

            return mStepThree;
        }
    }

    public class StepThree {
        public void postJson(NetCallBack<OtaResultBean> callBack) {
            jsonBase(callBack);
        }
    }

    private NetModuleOTA(String clientType) {
        // Must run before getRetrofit, because that method reads HTTPS_URL as the Retrofit base
        // URL.
        setUrl(clientType);
        getRetrofit();
        mGson = new Gson();
        mStepTwo = new StepTwo();
        mStepThree = new StepThree();
    }

    private void setUrl(String clientType) {
        // A null or empty zone becomes CN, and any non-empty zone not listed falls to the default,
        // which is also CN. For example, "AU" maps to the AP server, "CA" to NA and "AF" to ME.
        String zone = SysUtil.getClientTypeZone(clientType);
        if (TextUtils.isEmpty(zone)) {
            zone = CN;
        }
        Log.d(TAG, "-=-=-> setUrl: zone = " + zone);
        switch (zone) {
            case CN:
                HTTPS_URL = URL_OTA_CN;
                break;
            case NA:
            case CA:
                HTTPS_URL = URL_OTA_NA;
                break;
            case ME:
            case AF:
                HTTPS_URL = URL_OTA_ME;
                break;
            case AP:
            case AU:
            case TW:
            case HK:
            case RU:
                HTTPS_URL = URL_OTA_AP;
                break;
            case EU:
                HTTPS_URL = URL_OTA_EU;
                break;
            case LA:
                HTTPS_URL = URL_OTA_LA;
                break;
            default:
                HTTPS_URL = URL_OTA_CN;
                break;
        }
        Log.d(TAG, "-=-=-> setUrl: appOTA_URL = " + HTTPS_URL);
    }

    /**
     * clientType matters only on the first call, and later calls get the existing instance
     * whatever they pass. The null check has no locking, so the first call should come from a
     * single thread.
     */
    public static NetModuleOTA getInstance(String clientType) {
        if (sNetModel == null) {
            sNetModel = new NetModuleOTA(clientType);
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
        // Retrofit requires a base URL ending in '/', which both the constants and the appended
        // suffix supply.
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
     * Wraps a JSON string as the body passed to StepTwo.setParames.
     */
    public static RequestBody requestJson(String params) {
        return RequestBody.create(MediaType.parse("Content-Type, application/json"), params);
    }

    /**
     * The callback reads mMode when the response arrives, not when the request was sent, so a
     * setMode call in between changes how the reply is judged.
     */
    private void jsonBase(final NetCallBack<OtaResultBean> callBack) {
        mCall.enqueue(new RetrofitCallback() {
            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                try {
                    // For a non-2xx response, Retrofit's body() is null, so this line throws and
                    // the catch ends handling without notifying callBack.
                    String json = response.body().string();
                    OtaResultBean bean = mGson.fromJson(json, OtaResultBean.class);
                    // A report reply with no note is treated as success. Any other reply must
                    // carry the success text in note, or it is only logged. A check reply with a
                    // null note makes the string switch throw, and so does a null bean from an
                    // empty body.
                    if (MODE_REPORT == mMode && (bean.note == null)) {
                        callBack.onSuccess(bean);
                    } else {
                        Log.v(TAG, "-=-=-> onSuccess: res = " + json);
                        switch (bean.note) {
                            case "成功":
                                callBack.onSuccess(bean);
                                break;
                            default:
                                Log.e(TAG, "-=-=-> onSuccess: bean = " + bean);
                                break;
                        }
                    }
                } catch (Exception e) {
                    // All parse and null errors end here. callBack gets no failure notice, and
                    // transport failures go to RetrofitCallback.onFailed, which this subclass
                    // leaves empty.
                    e.printStackTrace();
                }
            }
        });
    }
}
