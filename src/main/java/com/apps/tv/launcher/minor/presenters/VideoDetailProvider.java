/*
 * Fetches a video's detail and its related-video list from the content server for callers that
 * supply a callback. Each public query first checks TokenManager: with an expired token it
 * requests a refresh and sends the request only from the success callback, otherwise it sends at
 * once. The private request methods put the grant type, access token, source and video id (plus
 * counts for related videos) into a JSON body. They post it on a new thread and deliver the parsed
 * result or onFailed on the main thread.
 */
package com.apps.tv.launcher.minor.presenters;

import android.util.Log;

import com.apps.tv.launcher.minor.bean.ItemVideoDetailBean;
import com.apps.tv.launcher.minor.bean.VideoRelatedMoreBean;
import com.apps.tv.launcher.minor.network.PagerDataService;
import com.apps.tv.launcher.minor.network.RetrofitServiceManager;
import com.apps.tv.launcher.minor.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailProvider {
    private final String TAG = "VideoDetailProvider";

    /**
     * Both URLs are built from the current content host on every call.
     */
    private String getVideoDetailUrl() {
        return RetrofitServiceManager.getInstance().getContentHostUrl() + "/source/api/secondLauncher/getVideoDetail";
    }

    private String getMoreVideoUrl() {
        return RetrofitServiceManager.getInstance().getContentHostUrl() + "/source/api/secondLauncher/getRelateVideoList";
    }


    /**
     * When the token has expired, the request waits for the refresh. If the refresh fails, the
     * callback gets onFailed.
     */
    public void queryVideoDetail(String source, String videoId, final OnQueryDetailCallback callback) {
        LogUtil.d("queryVideoDetail = " + TokenManager.getInstance().isExpires());
        // With a valid token the request goes out at once; otherwise it starts only from the
        // refresh callback, where the token argument is unused because the request body reads
        // TokenManager's token when it is built.
        if (TokenManager.getInstance().isExpires()) {
            TokenManager.getInstance().refreshToken(new TokenManager.OnRequestTokenCallback() {
                @Override
                public void onSuccess(String token) {
                    requestHttpVideoDetail(source, videoId, callback);
                }

                @Override
                public void onFail(int code, String msg) {
                    Log.e(TAG, "refresh token fail . code:" + code + ", msg:" + msg);
                    // This failure is reported straight from the refresh callback, not through the
                    // main-thread scheduler that delivers request results.
                    if (callback != null) callback.onFailed();
                }
            });
        } else {
            requestHttpVideoDetail(source, videoId, callback);
        }
    }

    private void requestHttpVideoDetail(String source, String videoId, final OnQueryDetailCallback callback) {
        // A null source or videoId leaves that key out, since org.json put with a null value
        // removes the mapping; after a caught JSONException the body is still sent with whatever
        // keys were set.
        JSONObject json = new JSONObject();
        try {
            json.put("grantType", "TV");
            json.put("accessToken", TokenManager.getInstance().getToken());
            json.put("source", source);
            json.put("videoId", videoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        RetrofitServiceManager.getInstance().createHttpService(PagerDataService.class)
                .getVideoDetail(getVideoDetailUrl(), requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ItemVideoDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ItemVideoDetailBean value) {
                        // With a null callback the request still goes out, but its result is
                        // dropped.
                        if (null != callback) callback.onSuccess(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) callback.onFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 查询相关视频数据
     * @param source 来源
     * @param videoId 视频id
     * @param queryIndex 查询个数
     * @param callback 回调
     */
    public void queryVideoRelatedData(String source, String videoId, int queryIndex, final OnQueryVideoRelatedCallback callback) {
        LogUtil.d("queryVideoRelatedData = " + TokenManager.getInstance().isExpires());
        // Same token handling as queryVideoDetail: send at once with a valid token, otherwise only
        // after a successful refresh.
        if (TokenManager.getInstance().isExpires()) {
            TokenManager.getInstance().refreshToken(new TokenManager.OnRequestTokenCallback() {
                @Override
                public void onSuccess(String token) {
                    requestHttpVideoRelatedData(source, videoId, queryIndex, callback);
                }

                @Override
                public void onFail(int code, String msg) {
                    Log.e(TAG, "refresh token fail . code:" + code + ", msg:" + msg);
                    if (callback != null) callback.onFailed();
                }
            });
        } else {
            requestHttpVideoRelatedData(source, videoId, queryIndex, callback);
        }
    }

    /**
     * 具体实现查询相关视频
     * @param source 来源
     * @param videoId 视频id
     * @param queryIndex 相关视频查询个数
     * @param callback 回调
     */
    private void requestHttpVideoRelatedData(String source, String videoId, int queryIndex, final OnQueryVideoRelatedCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("grantType", "TV");
            json.put("accessToken", TokenManager.getInstance().getToken());
            json.put("source", source);
            json.put("videoId", videoId);
            // One count fills both size fields; for example, queryIndex 6 sends 6 for
            // relatedVideoSize and 6 for totalRelatedVideoSize.
            json.put("relatedVideoSize", queryIndex);
            json.put("totalRelatedVideoSize", queryIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        RetrofitServiceManager.getInstance().createHttpService(PagerDataService.class)
                .getVideoRelatedMoreList(getMoreVideoUrl(), requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoRelatedMoreBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VideoRelatedMoreBean videoRelatedMoreBean) {
                        if(callback != null) callback.onSuccess(videoRelatedMoreBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) callback.onFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * onFailed reports a failed token refresh, network request or parse.
     */
    public interface OnQueryDetailCallback {
        /**
         * Called on the main thread with the parsed response, once for each value the request
         * emits.
         */
        void onSuccess(ItemVideoDetailBean bean);

        void onFailed();
    }

    // 相关视频回调接口
    public interface OnQueryVideoRelatedCallback {
        void onSuccess(VideoRelatedMoreBean bean);

        void onFailed();
    }
}
