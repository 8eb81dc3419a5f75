/*
 * Retrofit contract for four JSON POST calls: login and activation share one user-center path,
 * while check and report each use their own upgrade-service path. Each method returns an
 * unexecuted Call carrying the raw ResponseBody, so the caller parses it.
 */
package com.apps.appupgrede.module.net;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface INetService {

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("uc-service/uc/json")
    Call<ResponseBody> login(@Body RequestBody body);


    /**
     * Same path and headers as login, so only the request body tells the two requests apart.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("uc-service/uc/json")
    Call<ResponseBody> activation(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("ota-services/upmp/upgradeInterfaceForAz")
    Call<ResponseBody> check(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("ota-services/upmp/operateInterfaceForAz")
    Call<ResponseBody> report(@Body RequestBody body);
}
