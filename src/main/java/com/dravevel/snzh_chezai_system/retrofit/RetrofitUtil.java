/*
 * Builds Retrofit clients for the request interface and assembles the payloads those calls carry.
 * request reads the base URL from the stored "url" preference on every call, while request_update
 * uses a fixed update host; both overwrite the shared static retrofit field before creating the
 * interface proxy. The static helpers build the bodies: getAPPID a plain JSON method call,
 * checkTicket a JSON ticket check passed through AESUtil and returned as Base64, and update a
 * query map for the version check.
 */
package com.dravevel.snzh_chezai_system.retrofit;

import com.dravevel.snzh_chezai_system.util.AESUtil;
import com.dravevel.snzh_chezai_system.util.SpFile;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {

    static Retrofit retrofit;
    public RetrofitUtil() {
    }

    public GetRequest_Interface request() {
        retrofit = new Retrofit.Builder()
                .baseUrl(SpFile.getString("url") + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        // Retrofit creates a proxy that turns each annotated interface method into an HTTP call on
        // this client.
        return retrofit.create(GetRequest_Interface.class);
    }
    public GetRequest_Interface request_update() {
        retrofit = new Retrofit.Builder()
                .baseUrl("http://app.updates.example/appserives/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(GetRequest_Interface.class);
    }

    //获取AppID
    public static String getAPPID(){
        JSONObject json = new JSONObject();
        try {
            json.put("Method", "ConfigAppId");
        }catch (Exception e){
            e.printStackTrace();
        }
        return json.toString();
    }
    public static String checkTicket(String type , String code){
        JSONObject json = new JSONObject();
        try {
            // AppID and the terminal IP come from preferences, so they are "" until those keys
            // have been stored.
            json.put("AppID", SpFile.getString("appID"));
            json.put("AppSecret", "");
            json.put("Method", "CheckTicket");
            json.put("Parameter", code);
            JSONObject parameter = new JSONObject();
            parameter.put("CTerminalIP",SpFile.getString("device"));
            parameter.put("CType",type);
            parameter.put("CCode",code);
            // This replaces the plain code string put under "Parameter" above, so only the nested
            // object with CTerminalIP, CType and CCode is sent.
            json.put("Parameter",parameter);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The serialized JSON goes to AESUtil, and the Base64 text it returns is the value callers
        // pass as the "json" query.
        return AESUtil.encryptString2Base64(json.toString(), null, null);
    }


    //检查更新
    public static HashMap<String,String> update(String versionCode){
        // Every value is a string, including AppType "1", because the map becomes query
        // parameters.
        HashMap<String , String> parame = new HashMap<>();
        parame.put("AppId","YOUR_APP_ID");
        parame.put("Method","AppVersion");
        parame.put("token","YOUR_TOKEN");
        parame.put("AppType","1");
        parame.put("VersionCode",versionCode);
        return parame;
    }
}
