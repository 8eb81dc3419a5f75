/*
 * Queues error reports in a local database and posts them in batches to the record host. init()
 * must create the database helper first; until then inserts return 0, queries return an empty list
 * and clears return false. Each insert that leaves four or more rows starts an upload. The upload
 * builds a JSON body from DeviceManager's device fields, the queued rows and a timestamp, and
 * sends it on a new thread. A reply with code 1000 deletes the rows up to the id captured before
 * the query.
 */
package com.apps.tv.launcher.minor.presenters;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.apps.appupgrede.util.MD5Util;
import com.apps.tv.launcher.minor.bean.ErrorBean;
import com.apps.tv.launcher.minor.bean.RecordUploadResultBean;
import com.apps.tv.launcher.minor.db.ErrorActionDbHelper;
import com.apps.tv.launcher.minor.network.PagerDataService;
import com.apps.tv.launcher.minor.network.RetrofitServiceManager;
import com.apps.tv.launcher.minor.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ErrorRecordManager {
    private static final String TAG = "ErrorRecordManager";
    /**
     * Created eagerly during class initialisation, which the JVM runs once, so getInstance needs
     * no locking.
     */
    private static ErrorRecordManager mInstance = new ErrorRecordManager();
    private ErrorActionDbHelper mDbHelper;

    public static ErrorRecordManager getInstance() {
        return mInstance;
    }

    private ErrorRecordManager() {
    }

    public void init(Context context) {
        // Repeated calls keep the first helper, so a later context is ignored.
        if (mDbHelper == null) mDbHelper = new ErrorActionDbHelper(context);
    }

    public long insert(ErrorBean bean) {
        long ret = 0;
        if (mDbHelper != null) {
            ret = mDbHelper.insert(bean);
            // With a threshold of 4, inserts one to three only store. The fourth and every insert
            // after it start an upload until a successful reply removes the rows, so a failing
            // server gets one request per insert.
            if (size() >= 4) uploadErrorRecord();
        }
        return ret;
    }

    public int size() {
        int ret = 0;
        if (mDbHelper != null) {
            ret = mDbHelper.size();
        }
        return ret;
    }

    public List<ErrorBean> queryRecords() {
        List<ErrorBean> list = new ArrayList<>();
        if (mDbHelper != null) list = mDbHelper.queryList();
        return list;
    }

    public boolean clearRecord() {
        boolean ret = false;
        // Returns false both when uninitialised and when the table was already empty, because
        // deleteTable then reports 0 rows.
        if (mDbHelper != null && mDbHelper.deleteTable() != 0) {
            ret = true;

        }
        return ret;
    }

    /**
     * Removes the rows up to lastId, the ones an upload sent.
     */
    public boolean clearRecord(long lastId) {
        return mDbHelper != null && mDbHelper.deleteTable(lastId) != 0;
    }

    private String getUploadErrorAction() {
        return RetrofitServiceManager.getInstance().getRecordHostUrl() + "/SecondLauncherErrorReport";
    }

    private JSONObject packUploadJson() {
        String clientType = DeviceManager.getInstance().getClientType();
        // Example: "A-B-C-D" has four parts, so modelType becomes "C". "A-B-C" has only three
        // parts, which is not more than 3, so it stays "51M".
        String[] list = clientType.split("-");

        String modelType = "51M";
        if (list.length > 3) modelType = list[2];
        JSONObject jsonObject = new JSONObject();
        // Every device field comes from the DeviceManager singleton, so its setters and init must
        // have run before an upload, or these values are null or defaults.
        jsonObject.put("mac", DeviceManager.getInstance().getMacAddress());
        jsonObject.put("userId", DeviceManager.getInstance().getUserId());
        jsonObject.put("clientType", DeviceManager.getInstance().getClientType());
        jsonObject.put("projectId", DeviceManager.getInstance().getProjectId());
        jsonObject.put("modelType", modelType);
        jsonObject.put("language", DeviceManager.getInstance().getLanguage());
        jsonObject.put("osVersion", DeviceManager.getInstance().getAndroidVersion());
        jsonObject.put("softwareVersion", DeviceManager.getInstance().getSoftwareVersion());
        jsonObject.put("launcherVersion", DeviceManager.getInstance().getAppVersion());
        return jsonObject;
    }

    public void uploadErrorRecord() {
        long timeStamp = System.currentTimeMillis();
        // One timestamp feeds both values: the plain string goes into the body as timeKey, and its
        // MD5 is passed with the request.
        String timeTamp = String.valueOf(timeStamp);
        JSONObject jsonObject = packUploadJson();
        jsonObject.put("timeKey", timeTamp);
        // Rows up to this id are sent; rows inserted while the upload is in flight stay for the
        // next one.
        final long lastId = mDbHelper == null ? 0 : mDbHelper.lastId();
        // All stored rows are queried after lastId is read, so the list can include rows newer
        // than lastId; those are not deleted on success.
        jsonObject.put("errorList", queryRecords());
        String timeKey = MD5Util.md5(timeTamp);
        LogUtil.d("uploadErrorRecord-->" + jsonObject + "  URL = " + getUploadErrorAction() + " timeTamp = " + timeKey);
        // The body is the fastjson text of the whole object, sent with a UTF-8 JSON media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toJSONString());
        RetrofitServiceManager.getInstance().createHttpService(PagerDataService.class)
                .uploadLaunchAction(getUploadErrorAction(), timeKey, requestBody)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<RecordUploadResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtil.d("onSubscribe-->disposed=" + d.isDisposed() + ", thread=" + Thread.currentThread().getName());
                    }

                    @Override
                    public void onNext(RecordUploadResultBean value) {
                        LogUtil.d("onNext-->" + value + ", thread=" + Thread.currentThread().getName());
                        // Only code 1000 deletes rows. Any other code, or onError, leaves them
                        // queued for the next upload.
                        if ((1000 == value.getCode())) {
                            clearRecord(lastId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("onError-->" + e + ", thread=" + Thread.currentThread().getName());
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.d("onComplete-->, thread=" + Thread.currentThread().getName());
                    }
                });
    }

}
