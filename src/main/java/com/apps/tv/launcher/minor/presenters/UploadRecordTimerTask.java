/*
 * Gates batch uploads of user action records. Each insert in UserActionRecordManager calls
 * upload(), which reads the stored record count and starts uploadRecord only at 10 or more. One
 * lazily created instance holds the timestamp used by the five-minute check in isAtPeriod.
 */
package com.apps.tv.launcher.minor.presenters;

import android.util.Log;

import com.apps.tv.launcher.minor.utils.LogUtil;

/**
 * 检查记录上传的timer类
 */
public class UploadRecordTimerTask {

    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    public static final long PERIOD_CHECK_MILLISECOND = 5 * 60 * 1000;
    public static final int UPLOAD_COUNT_MIN = 10;

    private final String TAG = "UploadRecordTimerTask";
    private final boolean mIsPeriodCheck;
    private long mLastUploadTimestamp = 0;

    private static UploadRecordTimerTask mInstance;

    private UploadRecordTimerTask() {
        mIsPeriodCheck = false;
        mLastUploadTimestamp = System.currentTimeMillis();
    }

    /**
     * 获取本类实例
     *
     * @return
     */
    public static UploadRecordTimerTask getInstance() {
        // The lock is taken only while the instance is still null, so later calls return it
        // without locking.
        if (mInstance == null) {
            synchronized (UploadRecordTimerTask.class) {
                if (mInstance == null) {
                    mInstance = new UploadRecordTimerTask();
                }
            }
        }
        return mInstance;
    }

    /**
     * 上传
     */
    public void upload() {
        int size = UserActionRecordManager.getInstance().size();
        LogUtil.d("upload--> record size is " + size);
        // Example: with 9 stored rows nothing is sent; the 10th insert starts an upload, and each
        // further insert starts another while the count stays at 10 or more, since nothing here
        // waits for an earlier upload to finish.
        if (size >= UPLOAD_COUNT_MIN) {
            UserActionRecordManager.getInstance().uploadRecord();
        }
    }

    /**
     * 判断时间是否超过5分钟
     * @return
     */
    private boolean isAtPeriod() {
        final long curTimestamp = System.currentTimeMillis();
        final long dur = curTimestamp - mLastUploadTimestamp;
        // Returns true at most once per 300000 ms, because a true result moves
        // mLastUploadTimestamp to now; since the constructor seeds it with the creation time, the
        // first true comes five minutes after the instance is made.
        if (dur >= PERIOD_CHECK_MILLISECOND) {
            Log.i(TAG, "isAtPeriod-->dur time more 5 min");
            mLastUploadTimestamp = curTimestamp;
            return true;
        } else {
            return false;
        }
    }

}
