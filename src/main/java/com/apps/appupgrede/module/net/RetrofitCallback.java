/*
 * Adapts Retrofit's Callback so subclasses receive every delivered response, whatever its HTTP
 * status, through onSuccess. Transport failures are printed and routed to onFailed, which does
 * nothing unless overridden.
 */
package com.apps.appupgrede.module.net;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitCallback implements Callback<ResponseBody> {

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        onSuccess(response);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        onFailed();
    }

    protected abstract void onSuccess(Response<ResponseBody> response);

    protected void onFailed() {

    }
}
