/*
 * Declares the Retrofit HTTP calls the launcher makes: page layout, row content, video detail and
 * related videos, token registration and refresh, and upload of action and launch records. Eight
 * methods take their full address through @Url, so the caller builds it from a host that
 * RetrofitServiceManager resolves. Methods named getTest instead carry a fixed test endpoint in
 * their annotation. Instances come from RetrofitServiceManager.createHttpService, whose Gson
 * converter parses each response body into the named bean.
 */
package com.apps.tv.launcher.minor.network;

import com.apps.tv.launcher.minor.bean.ItemVideoDetailBean;
import com.apps.tv.launcher.minor.bean.PagerContentBean;
import com.apps.tv.launcher.minor.bean.PagerLayoutBean;
import com.apps.tv.launcher.minor.bean.RecordUploadResultBean;
import com.apps.tv.launcher.minor.bean.RowContentBean;
import com.apps.tv.launcher.minor.bean.TokenResultBean;
import com.apps.tv.launcher.minor.bean.VideoRelatedMoreBean;

import io.reactivex.Observable;
import io.reactivex.Observer;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface PagerDataService {

    /**
     * This is the only method that returns a Retrofit Call, which the caller runs itself with
     * execute or enqueue; type and count are appended as query parameters.
     */
    @GET
    Call<PagerContentBean> getPagerContent(@Query("type") int type,
                                           @Query("count") int count);

    /**
     * Uses the same query names as getPagerLayout, but with values fixed in the annotation and no
     * accessToken header.
     */
    @GET("https://test.dp.tvcloud.example/dp-service/v3/schedule?projectid=3&clienttype=MOKA-AP-RT2841-0000A&language=en&swversion=0.1&dnum=1234&softwareVersion=1.0.1&osVersion=android8.0&launcherVersion=v8")
    Observable<PagerLayoutBean> getTestPagerLayout();

    @GET
    Observable<PagerLayoutBean> getPagerLayout(@Url String url,
                                               @Header("accessToken") String accessToken,
                                               @Query("projectid") String projectId,
                                               @Query("clienttype") String clientType,
                                               @Query("language") String language,
                                               @Query("dnum") String dnum,
                                               @Query("swversion") String swVersion,
                                               @Query("softwareVersion") String softwareVersion,
                                               @Query("osVersion") String osVersion,
                                               @Query("launcherVersion") String launcherVersion);

    /**
     * The caller passes a ready RequestBody, so Gson only parses the response into RowContentBean.
     */
    @Headers("Content-Type:application/json")
    @POST
    Observable<RowContentBean> getRowContent(@Url String url, @Body RequestBody body);

    @Headers("Content-Type:application/json")
    @POST("https://test-content.jp.tvcloud.example/content-service/source/api/secondLauncher/getVideoList")
    Observer getTestRowContent(@Query("source") String source,
                            @Query("category") String cate,
                            @Query("keyword") String key,
                            @Query("total") int total,
                            @Body RequestBody body);

    @GET
    int getTetUrl(int n);

    /**
     * registerToken and refreshToken have the same shape and the same TokenResultBean result; only
     * the url and body the caller gives set them apart.
     */
    @POST
    Observable<TokenResultBean> registerToken(@Url String url, @Body RequestBody body);

    @POST
    Observable<TokenResultBean> refreshToken(@Url String url, @Body RequestBody body);

    @POST
    Observable<ItemVideoDetailBean> getVideoDetail(@Url String url, @Body RequestBody body);

    @POST("https://test-content.jp.tvcloud.example/content-service/source/api/secondLauncher/getVideoDetail")
    Observable<ItemVideoDetailBean> getTestVideoDetail(@Body RequestBody body);


    @POST
    Observable<VideoRelatedMoreBean> getVideoRelatedMoreList(@Url String url, @Body RequestBody body);

    @POST("https://test-content.jp.tvcloud.example/content-service/source/api/secondLauncher/getRelateVideoList")
    Observable<VideoRelatedMoreBean> getTestVideoRelatedMoreList(@Body RequestBody body);

    /**
     * The Key header carries headerParam. uploadLaunchAction below has the same signature, so
     * which endpoint receives the body depends only on url.
     */
    @Headers("Content-Type:application/json")
    @POST
    Observable<RecordUploadResultBean> uploadActionRecord(@Url String url,
                                                          @Header("Key") String headerParam,
                                                          @Body RequestBody body);

    @Headers("Content-Type:application/json")
    @POST
    Observable<RecordUploadResultBean> uploadLaunchAction(@Url String url,
                                                          @Header("Key") String headerParam,
                                                          @Body RequestBody body);
}
