/*
 * Fetches video lists for launcher rows and fills each RowInfo with VideoInfo items built from the
 * response. queryRowContent checks the shared TokenManager first and refreshes an expired token
 * before requestHttp runs. requestHttp posts a JSON body with the token, device language and the
 * row's query fields to the content host's video list endpoint. The response is converted by
 * wrapperRowinfo, and then the optional OnQueryCallback is told the outcome.
 */
package com.apps.tv.launcher.minor.presenters;

import android.net.Uri;
import android.util.Log;

import com.apps.tv.launcher.minor.bean.PagerContentBean;
import com.apps.tv.launcher.minor.bean.RowContentBean;
import com.apps.tv.launcher.minor.bean.RowInfo;
import com.apps.tv.launcher.minor.bean.VideoInfo;
import com.apps.tv.launcher.minor.network.PagerDataService;
import com.apps.tv.launcher.minor.network.RetrofitServiceManager;
import com.apps.tv.launcher.minor.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求Pager的内容数据。
 */
public class PageContentProvider {

    private final String TAG = "PageContentProvider";

    /**
     * The host comes from RetrofitServiceManager on every call, so a changed content host is
     * picked up by the next request.
     */
    private String getUrl(){
        return RetrofitServiceManager.getInstance().getContentHostUrl() + "/source/api/secondLauncher/getVideoList";
    }

    // 网络加载横向数据项的内容
    public void loadDataOnNetwork(){
        RetrofitServiceManager.getInstance().createHttpService(PagerDataService.class).getPagerContent(113, 20)
                .enqueue(new Callback<PagerContentBean>() {
                    @Override
                    public void onResponse(Call<PagerContentBean> call, Response<PagerContentBean> response) {
                    }

                    @Override
                    public void onFailure(Call<PagerContentBean> call, Throwable t) {

                    }
                });
    }

    /**
     * Passes a null callback; every callback use below is null-checked, so the row is still filled
     * but nobody is notified.
     */
    public void queryRowContent(RowInfo rowInfo) {
        queryRowContent(rowInfo, null);
    }

    public void queryRowContent(final RowInfo rowInfo, final OnQueryCallback callback) {
        LogUtil.d("开始请求数据 获取视频列表");
        // An expired token is refreshed before the request is sent. If the refresh fails, the
        // callback gets onFailed.
        if(TokenManager.getInstance().isExpires()){
            TokenManager.getInstance().refreshToken(new TokenManager.OnRequestTokenCallback() {
                @Override
                public void onSuccess(String token) {
                    // The refreshed token passed in is not used here; requestHttp reads the
                    // current token from TokenManager itself.
                    requestHttp(rowInfo, callback);
                }

                @Override
                public void onFail(int code, String msg) {
                    Log.e(TAG, "refresh token fail . code:" + code + ", msg:" + msg);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
        }else{
            requestHttp(rowInfo, callback);
        }

    }

    /**
     * Builds the request from rowInfo's fields and subscribes to the result; rowInfo is filled in
     * place rather than returned.
     */
    private void requestHttp(final RowInfo rowInfo, final OnQueryCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("grantType", "TV");
            jsonObject.put("accessToken", TokenManager.getInstance().getToken());
            jsonObject.put("language", DeviceManager.getInstance().getLanguage());
            jsonObject.put("source", rowInfo.getSource());
            jsonObject.put("category", rowInfo.getCategory());
            jsonObject.put("keyword", rowInfo.getKeyword());
            // The row's child count is sent as the number of videos requested for that row.
            jsonObject.put("total", rowInfo.getChildCount());
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent with whatever fields
            // were put before it.
            e.printStackTrace();
        }
        LogUtil.d("jsonObject = " + jsonObject);
        // The JSON text is sent as the raw POST body with a UTF-8 JSON media type rather than as
        // form fields.
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The full URL from getUrl is passed per call, so this request is not tied to the
        // service's base URL. Because it is observed on the main thread, the OnQueryCallback
        // methods also run on the main thread.
        RetrofitServiceManager.getInstance().createHttpService(PagerDataService.class).getRowContent(getUrl(), requestBody)
        .subscribeOn(Schedulers.newThread())      // 被观察者在新线程中发送事件
                .observeOn(AndroidSchedulers.mainThread())  // 观察者在主线程中接收事件
                .subscribe(new Observer<RowContentBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i(TAG, "queryRowContent-->onSubscribe, thread=" + Thread.currentThread().getName());
            }

            @Override
            public void onNext(RowContentBean bean) {
                // Appends the returned videos to rowInfo; nothing here removes the items the row
                // already had.
                wrapperRowinfo(rowInfo, bean);
                // 请求成功
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("queryRowContent-->onError, thread=" + Thread.currentThread().getName());
                // 请求失败
                if (callback != null) {
                    callback.onFailed();
                }
            }

            // RxJava calls either onComplete or onError, never both. So onSuccess runs only on a
            // successful response, after onNext has added the items to rowInfo; onError calls
            // onFailed instead.
            @Override
            public void onComplete() {
                // 请求完成
                if (callback != null){
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * A null video list counts as size 0, so no items are added and onComplete still reports
     * success. For example, three returned videos give three VideoInfo objects, each built with
     * rowInfo, added in response order.
     */
    private void wrapperRowinfo(RowInfo rowInfo, RowContentBean bean){
        LogUtil.d("bean.getVideoList() = " + bean.getVideoList() + " bean.getResultVideoListSize()= " + bean.getResultVideoListSize());
        List<RowContentBean.VideoListBean> videoList = bean.getVideoList();
        int size = 0;
        if (videoList != null ) {
            size = videoList.size();
        }

        for (int i = 0; i < size; i++) {
            VideoInfo videoInfo = new VideoInfo(rowInfo);
            RowContentBean.VideoListBean item = videoList.get(i);
            videoInfo.setTitle(item.getTitle());
            videoInfo.setSource(item.getSource());
            // The cover URL string is parsed into a Uri without any check on its contents.
            videoInfo.setImgUri(Uri.parse(item.getDefaultFrontCoverUrl()));
            videoInfo.setVideoId(item.getVideoId());
            rowInfo.addItem(videoInfo);
        }
    }

    /**
     * onSuccess follows a completed request, after the row has been filled. onFailed covers both a
     * failed token refresh and a request error.
     */
    public interface OnQueryCallback{
        void onSuccess();
        void onFailed();
    }
}
