/*
 * Downloads a file over HTTP into the apk directory and resumes a partial download from progress
 * saved in SPDownloadUtil. getInstance builds the instance with a Retrofit base taken from the
 * directory part of the given URL. downloadFileRange picks a start offset from the file on disk
 * and the saved progress, downloadRange sends a request with a Range header, and write2Disk
 * streams the body into the file at that offset. Listener callbacks are posted through
 * ThreadUtil.runOnMainThread, while disk writing is handed to ThreadUtil.runOnBackground. mCall
 * and mProgress are shared by every download made on the instance.
 */
package com.apps.appupgrede.module.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.apps.appupgrede.util.ThreadUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DownloadModule {
    private static final String TAG = "DownloadModule";

    /**
     * Seconds used for each of OkHttp's connect, read and write timeouts.
     */
    private static final long TIME_OUT = 10L;

    private static final String DEFAULT_URL = "https://downloads.example/";

    /**
     * Created by the first getInstance call and returned unchanged afterwards.
     */
    private static DownloadModule mInstance;

    private IDownloadService mService;
    private SPDownloadUtil mSPDownload;
    private Call<ResponseBody> mCall;
    private final String mApkPath;
    /**
     * Last whole percent passed to onProgress in the current write2Disk run; -1 means none yet, so
     * the first chunk written always reports.
     */
    private int mProgress = -1;

    private DownloadModule(Context context, String baseUrl, String apkPath) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
        // getUrl returns an empty string for a URL with no slash, and Retrofit.Builder needs a
        // base URL, so DEFAULT_URL is used instead.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = DEFAULT_URL;
        }
        Log.d(TAG, "-=-=-> DownloadModule: baseUrl = " + baseUrl);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mService = retrofit.create(IDownloadService.class);

        mSPDownload = SPDownloadUtil.getInstance(context);
        mApkPath = apkPath;
        Log.d(TAG, "-=-=-> DownloadModule: mApkPath = " + mApkPath);
    }

    /**
     * The arguments only matter on the first call; later calls return the existing instance even
     * when baseUrl or apkPath differ.
     */
    public static DownloadModule getInstance(Context context, String baseUrl, String apkPath) {
        if (mInstance == null) {
            mInstance = new DownloadModule(context, getUrl(baseUrl), apkPath);
        }
        return mInstance;
    }

    private static String getUrl(String urlString) {
        int lastSlashIndex = urlString.lastIndexOf('/');
        if (lastSlashIndex != -1) {
            return urlString.substring(0, lastSlashIndex + 1);
        }
        return "";
    }

    /**
     * Download files by breakpoints
     */
    public void downloadFileRange(final String url, final DownloadListener listener) {
        final String fileName = getFileName(url);
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            long range = 0;
            // Example: a fresh 1000-byte download stopped at 400 leaves a file already 1000 bytes
            // long from setLength with saved progress 400, so the first test fails and range
            // becomes 400; a finished file has progress equal to its length and is reported
            // complete without any request.
            if (file.exists()) {
                long totalLength = mSPDownload.get("toatl_length", -1L);
                long previousProgress = mSPDownload.get("progress", 0L);
                if (previousProgress == file.length()) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompleted(fileName);
                        }
                    });
                    return;
                } else if (totalLength != -1L) {
                    // Saved progress above the saved total makes the file get deleted, leaving
                    // range at 0 so the download starts over.
                    if (totalLength < previousProgress) {
                        file.delete();
                    } else {
                        range = previousProgress;
                    }
                } else {
                    // With no saved total, zero saved progress means nothing usable was recorded,
                    // so the file is removed and the download starts from 0.
                    if (previousProgress == 0) {
                        file.delete();
                    } else {
                        range = previousProgress;
                    }
                }
            }
            Log.d(TAG, "-=-=-> downloadFile: range = " + range);
            downloadRange(range, url, fileName, listener);
        } else {
            Log.e(TAG, "downloadFile: fileName = " + fileName);
            // The exception is thrown and caught at once only to log a stack trace; the listener
            // then gets onError with the empty name.
            try {
                throw new FileNotFoundException("fileName = null");
            } catch (Exception e) {
                e.printStackTrace();
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(fileName);
                    }
                });
            }
        }
    }

    /**
     * Joins mApkPath with the last URL segment including its slash, e.g. "/sdcard/apk" and
     * ".../app.apk" give "/sdcard/apk/app.apk"; a URL with no slash gives "".
     */
    private String getFileName(String urlString) {
        int lastSlashIndex = urlString.lastIndexOf('/');
        if (lastSlashIndex != -1) {
            return mApkPath + urlString.substring(lastSlashIndex);
        }
        return "";
    }

    /**
     * Download files by breakpoints
     */
    private void downloadRange(final long range, final String url, final String fileName, final DownloadListener listener) {
        File downloadFile = new File(fileName);
        // Builds the Range value: "bytes=0-" when no file exists, or "bytes=400-1000" for range
        // 400 and an existing 1000-byte file.
        StringBuilder sb = new StringBuilder()
                .append("bytes=")
                .append(Long.toString(range))
                .append("-");
        if (downloadFile.exists()) {
            sb.append(downloadFile.length());
        }
        Log.d(TAG, "-=-=-> downloadRange: url = " + url);
        // The url goes through @Url, so a full URL replaces the Retrofit base; the call is kept in
        // mCall for cancel.
        mCall = mService.download(sb.toString(), url);
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    // Non-2xx responses are routed into onFailure so the listener sees them as
                    // onError, the same as network failures.
                    onFailure(call, new ProtocolException("HTTP " + response.code()));
                    return;
                }
                // A server that ignores the Range header sends the whole file, written from 0.
                final long from = response.code() == 206 ? range : 0;
                // The streamed body is read and written through ThreadUtil.runOnBackground rather
                // than in this callback.
                ThreadUtil.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        write2Disk(response.body(), listener, from, fileName);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, final Throwable t) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(fileName);
                    }
                });
            }
        });
    }

    private void write2Disk(ResponseBody body, DownloadListener listener, long previousProgress, String fileName) {
        // onStart is posted before the file is opened, so a failure below reaches the listener as
        // onError after onStart.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        InputStream bis = null;
        RandomAccessFile raf = null;

        try {
            File dir = new File(mApkPath);
            File downloadFile = new File(fileName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            byte[] buffer = new byte[2048];
            int len;
            bis = body.byteStream();
            // contentLength is -1 when the server sends no length; Math.max below turns that into
            // a size of 0.
            long totalLength = body.contentLength();
            // Mode "rwd" makes each write update the file content on the storage device
            // synchronously.
            raf = new RandomAccessFile(downloadFile, "rwd");
            // Only a fresh download sets the size, to 0 when the server gives none. The completion
            // check in downloadFileRange depends on this on later calls.
            if (previousProgress == 0) {
                raf.setLength(Math.max(totalLength, 0));
            }
            // With from 0, as for a full response, the existing bytes are overwritten from the
            // start instead of appended to.
            raf.seek(previousProgress);
            while ((len = bis.read(buffer)) != -1) {
                raf.write(buffer, 0, len);
                previousProgress += len;
                // Percent of the file's current length: a 1000-byte file at 450 bytes gives 45.
                // When no length was known the file starts at 0 and grows with each write, so the
                // value is 100 from the first chunk.
                final int currentProgress = (int) (100 * previousProgress / raf.length());

                // Progress is saved and reported only when the percent rises, so preference writes
                // and main-thread posts happen at most once per whole percent.
                if (currentProgress > mProgress) {
                    mSPDownload.save("progress", previousProgress);
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(currentProgress, fileName);
                        }
                    });
                    mProgress = currentProgress;
                    if (mProgress % 10 == 0) {
                        Log.i(TAG, "-=-=-> write2Disk: " + previousProgress + ", progress = " + currentProgress + "%");
                    }
                }
            }
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(fileName);
                }
            });
            // Resets the shared percent so the next download on this instance reports from its
            // first chunk.
            mProgress = -1;
        } catch (Exception e) {
            // a network interruption is an error too; the saved progress lets the download resume
            e.printStackTrace();
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onError(fileName);
                }
            });
        } finally {
            try {
                // Runs whether the loop finished or threw, recording the offset actually reached.
                mSPDownload.save("progress", previousProgress);
                if (raf != null) {
                    raf.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void cancel() {
        // Cancels only the call most recently started by downloadRange, if one was.
        if (mCall != null) {
            mCall.cancel();
        }
    }

    /**
     * Every method is posted through ThreadUtil.runOnMainThread with the local path; onError
     * receives "" when the URL had no slash.
     */
    public interface DownloadListener {
        void onStart();
        void onProgress(int progress, String filePath);
        void onCompleted(String filePath);
        void onError(String filePath);
    }
}
