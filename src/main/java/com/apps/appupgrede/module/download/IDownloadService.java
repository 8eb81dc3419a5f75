/*
 * Retrofit interface for one streamed GET that takes a full URL and a Range header value.
 */
package com.apps.appupgrede.module.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface IDownloadService {

    @Streaming
    @GET
    Call<ResponseBody> download(@Header("Range") String range, @Url String url);
}
