/*
 * Stores user action records in a local table and sends them to the record server in batches.
 * init(context) must run first: until then mDbHelper is null, every method returns 0, false, null
 * or an empty list, and uploads carry no rows. Each insert calls UploadRecordTimerTask.upload(),
 * which calls uploadRecord once 10 or more rows are stored. uploadRecord and uploadErrorRecord
 * share packUploadJson for device fields, post on a new thread and, on code 1000, delete rows up
 * to the id read before the send. uploadLaunchAction posts only the device fields.
 */
package com.apps.tv.launcher.minor.presenters;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.apps.appupgrede.util.MD5Util;
import com.apps.tv.launcher.minor.bean.ActionBean;
import com.apps.tv.launcher.minor.bean.RecordUploadResultBean;
import com.apps.tv.launcher.minor.db.UserActionDbHelper;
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

public class UserActionRecordManager {

    private static final String TAG = "UserActionRecordManager";

    private UserActionDbHelper mDbHelper;
    /**
     * Created eagerly when the class loads, so getInstance() never returns null; the helper inside
     * stays null until init.
     */
    private static UserActionRecordManager mInstance = new UserActionRecordManager();

    private UserActionRecordManager() {
    }

    public static UserActionRecordManager getInstance() {
        return mInstance;
    }

    /**
     * 初始化
     * @param context
     */
    public void init(Context context) {
        // Only the first call creates the helper; later calls keep it, even when given another
        // context.
        if (mDbHelper == null) {
            mDbHelper = new UserActionDbHelper(context);
        }
    }

    /**
     * 插入数据
     *
     * @param actionBean
     * @return 插入结果，未初始化时为0
     */
    public long insert(ActionBean actionBean) {
        long ret = 0;
        if (mDbHelper != null) {
            ret = mDbHelper.insert(actionBean);
            // Runs on the caller's thread: upload() queries the row count and may call
            // uploadRecord, which also reads every row here before the network call moves to a new
            // thread.
            UploadRecordTimerTask.getInstance().upload();   // 保存后，尝试上传
        }

        return ret;
    }

    /**
     * 获取数据表条目总数
     *
     * @return
     */
    public int size() {
        int ret = 0;
        if (mDbHelper != null) {
            // Stays 0 before init, so upload() never reaches uploadRecord until init has run.
            ret = mDbHelper.size();
        }
        return ret;
    }

    /**
     * 查询一条记录
     *
     * @return
     */
    public ActionBean queryRecord() {
        ActionBean record = null;
        if (mDbHelper != null) {
            // Before init this stays null, and the log shows the JSON text null.
            record = mDbHelper.query();
        }
        Log.i(TAG, "queryRecord-->" + JSON.toJSONString(record));
        return record;
    }

    /**
     * 查询所有记录
     *
     * @return
     */
    public List<ActionBean> queryRecords() {
        List<ActionBean> records = new ArrayList<>();
        if (mDbHelper != null) {
            // Before init the empty list made above is returned; after init the list is whatever
            // the helper returns.
            records = mDbHelper.queryList();
        }
        return records;
    }

    /**
     * 清除所有记录
     *
     * @return
     */
    public boolean clearRecord() {
        boolean ret = false;
        if (mDbHelper != null) {
            int clearSize = mDbHelper.deleteTable();
            // False both before init and when deleteTable reports 0, so clearing a table that is
            // already empty also returns false.
            if (clearSize != 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Removes the rows up to lastId, the ones an upload sent.
     */
    public boolean clearRecord(long lastId) {
        // The short-circuit keeps the helper from being called before init; the result is then
        // false, as it is when nothing was deleted.
        return mDbHelper != null && mDbHelper.deleteTable(lastId) != 0;
    }

    private String getUploadRecordUrl() {
        // Built from the current record host on every call, so a changed host applies to the next
        // upload; the two URL methods below work the same way.
        return RetrofitServiceManager.getInstance().getRecordHostUrl() + "/SecondLauncherTrack";
    }

    private String getUploadLaunchAction() {
        return RetrofitServiceManager.getInstance().getRecordHostUrl() + "/SecondLauncherAppLaunch";
    }

    private String getUploadErrorAction(){
        return  RetrofitServiceManager.getInstance().getRecordHostUrl() + "/SecondLauncherErrorReport";
    }

    /**
     * 集中上传记录
     */
    public void uploadRecord() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Device fields go in first, then timeKey, then the record list, all in one JSON object.
        JSONObject jsonObject = packUploadJson();
        jsonObject.put("timeKey", timestamp);
        // Rows up to this id are sent; rows inserted while the upload is in flight stay for the
        // next one.
        final long lastId = mDbHelper == null ? 0 : mDbHelper.lastId();
        jsonObject.put("actionList", queryRecords());
        // timeKey and the hashed value come from one clock read, so the server gets a timestamp
        // string and the MD5 of that exact string.
        String timeTamp = MD5Util.md5(timestamp);
        LogUtil.d("uploadRecord-->" + jsonObject + "  URL = " + getUploadRecordUrl() + " timeTamp = " + timeTamp);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toJSONString());
        // Every upload here uses this one service method, and the URL argument picks the endpoint;
        // with no observeOn, the callbacks below run on the new thread, so clearRecord(lastId)
        // runs there too.
        RetrofitServiceManager.getInstance().createHttpService(PagerDataService.class)
                .uploadLaunchAction(getUploadRecordUrl(), timeTamp, requestBody)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<RecordUploadResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtil.d("onSubscribe-->disposed=" + d.isDisposed() + ", thread=" + Thread.currentThread().getName());
                    }

                    @Override
                    public void onNext(RecordUploadResultBean value) {
                        LogUtil.d("onNext-->" + value + ", thread=" + Thread.currentThread().getName());
                        // Only code 1000 clears the sent rows. Any other code or an error keeps
                        // them for the next attempt.
                        if (1000 == value.getCode()) {    // 清理记录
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

    private JSONObject packUploadJson() {
        // Example: a client type of a-b-c-d splits into four parts, so modelType becomes c; a-b-c
        // has only three parts and keeps the default.
        String[] modelTypeList = DeviceManager.getInstance().getClientType().split("-");
        String type = "51M";    // 默认值
        if (modelTypeList.length > 3) {
            type = modelTypeList[2];
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mac", DeviceManager.getInstance().getMacAddress());
        jsonObject.put("userId", DeviceManager.getInstance().getUserId());
        jsonObject.put("clientType", DeviceManager.getInstance().getClientType());
        jsonObject.put("projectId", DeviceManager.getInstance().getProjectId());
        jsonObject.put("modelType", type);
        jsonObject.put("language", DeviceManager.getInstance().getLanguage());
        jsonObject.put("osVersion", DeviceManager.getInstance().getAndroidVersion());
        jsonObject.put("softwareVersion", DeviceManager.getInstance().getSoftwareVersion());
        jsonObject.put("launcherVersion", DeviceManager.getInstance().getAppVersion());
        return jsonObject;
    }

    /**
     * 上传启动行为
     */
    public void uploadLaunchAction() {
        // Sends only the device fields and timeKey with no records; the response and any error are
        // ignored.
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject jsonObject = packUploadJson();
        jsonObject.put("timeKey", timestamp);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toJSONString());
        String timeTamp = MD5Util.md5(timestamp);
        RetrofitServiceManager.getInstance().createHttpService(PagerDataService.class)
                .uploadLaunchAction(getUploadLaunchAction(), timeTamp, body)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<RecordUploadResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RecordUploadResultBean value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the same table rows as errorList to the error endpoint. Code 1000 clears the sent
     * rows from the table that uploadRecord uses.
     */
    public void uploadErrorRecord(){
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject jsonObject = packUploadJson();
        jsonObject.put("timeKey", timestamp);
        // As in uploadRecord, rows inserted after this id is read are kept by the clear below.
        final long lastId = mDbHelper == null ? 0 : mDbHelper.lastId();
        jsonObject.put("errorList", queryRecords());
        String timeTamp = MD5Util.md5(timestamp);
        LogUtil.d("uploadRecord-->" + jsonObject + "  URL = " + getUploadRecordUrl() + " timeTamp = " + timeTamp);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toJSONString());
        RetrofitServiceManager.getInstance().createHttpService(PagerDataService.class)
                .uploadLaunchAction(getUploadErrorAction(), timeTamp, requestBody)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<RecordUploadResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtil.d("onSubscribe-->disposed=" + d.isDisposed() + ", thread=" + Thread.currentThread().getName());
                    }

                    @Override
                    public void onNext(RecordUploadResultBean value) {
                        LogUtil.d("onNext-->" + value + ", thread=" + Thread.currentThread().getName());
                        // This deletes from the same table that uploadRecord reads, so rows sent
                        // here as errors are no longer available to uploadRecord, and the reverse.
                        if (1000 == value.getCode()) {    // 清理记录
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
