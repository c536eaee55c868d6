/*
 * Declares two Retrofit POST calls: one sends a map as query parameters to the update service, the
 * other sends one JSON string as the "json" query parameter.
 */
package com.dravevel.snzh_chezai_system.retrofit;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface GetRequest_Interface {
    //更新
    @POST("Services.aspx")
    Call<ResponseBody> getUpdate(@QueryMap HashMap<String, String> map);

    @POST("appinterface.aspx")
    Call<ResponseBody> getCall(@Query("json") String json);

}
