/*
 * Holds the app's Retrofit client: one shared OkHttpClient and a RetrofitAPI proxy, built on first
 * use against HttpUrl.URL_DEBUG. The scalars converter reads responses as raw strings. RetrofitAPI
 * declares multipart POST endpoints for uploading images, files and avatars, and for submitting or
 * modifying trade and recycle listings. Each method returns a Call<String> that the caller must
 * execute or enqueue.
 */
package com.valletor.gamebox.network;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * 功能：保存与API相关的类
 */

public class API {
    // retrofit的实例

    private static RetrofitAPI retrofitAPI = null;
    /**
     * Every request through this client allows 10 seconds each for connecting, reading and
     * writing.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * The first call builds the proxy, and later calls return the same instance. The base URL is
     * always URL_DEBUG, whatever isDebug says.
     */
    public static RetrofitAPI Retrofit() {
        if (retrofitAPI == null) {
            // Retrofit requires the base URL to end with "/". URL_DEBUG ends in "cdcloud/", so
            // relative paths such as "Fileupload/uploadfiles" resolve beneath it.
            retrofitAPI = new Retrofit.Builder()
                    .baseUrl(HttpUrl.URL_DEBUG)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .client(client)
                    .build()
                    .create(RetrofitAPI.class);
        }
        return retrofitAPI;
    }

    public interface RetrofitAPI {

        /**
         * uploadImage and uploadFile are declared identically and hit the same path; the
         * MultipartBody.Part carries its own form name and filename.
         */
        @Multipart
        @POST("Fileupload/uploadfiles")
        Call<String> uploadImage(@Part MultipartBody.Part file);


        @Multipart
        @POST("Fileupload/uploadfiles")
        Call<String> uploadFile(@Part MultipartBody.Part file);

        /**
         * Each map key becomes a part name and each value that part's body, so callers choose the
         * field names.
         */
        @Multipart
        @POST("Fileupload/uploadfiles")
        Call<String> uploadFiles(@PartMap Map<String, RequestBody> params);

        /**
         * uid goes as a part named "uid", followed by the file part, which is unnamed here because
         * the Part supplies its own headers.
         */
        @Multipart
        @POST("file/uploadavart")
        Call<String> uploadAvatar(@Part("uid") RequestBody uid,
                                  @Part MultipartBody.Part file);

        /**
         * Each element of the images array is sent as its own part after "uid".
         */
        @Multipart
        @POST("Userexpand/uploadtransaction")
        Call<String> uploadPostPic(@Part("uid") RequestBody uid, @Part MultipartBody.Part[] images);

        /**
         * Twelve text parts plus any number of file parts. Several Java parameter names differ
         * from the wire names: price goes as "prices", ptb as "gathering", game_name as "title"
         * and secondary as "secondary_code".
         */
        @Multipart
        @POST("transaction/submit")
        Call<String> dealSell(@Part("gid") String gid,
                              @Part("xiaohao_id") String xiaohaoId,
                              @Part("uid") String uid,
                              @Part("deviceType") String deviceType,
                              @Part("prices") String price,
                              @Part("gathering") String ptb,
                              @Part("title") String game_name,
                              @Part("describe") String describe,
                              @Part("secondary_code") String secondary,
                              @Part("server") String server,
                              @Part("type") String type,
                              @Part("yzm") String yzm,
                              @Part MultipartBody.Part files[]);

        /**
         * Same path and fields as dealSell, plus an "id" part, which is the only difference in the
         * request.
         */
        @Multipart
        @POST("transaction/submit")
        Call<String> dealSellModify(@Part("gid") String gid,
                              @Part("xiaohao_id") String xiaohaoId,
                              @Part("uid") String uid,
                              @Part("deviceType") String deviceType,
                              @Part("prices") String price,
                              @Part("gathering") String ptb,
                              @Part("title") String game_name,
                              @Part("describe") String describe,
                              @Part("secondary_code") String secondary,
                              @Part("server") String server,
                              @Part("type") String type,
                              @Part("yzm") String yzm,
                                    @Part("id") String id,
                              @Part MultipartBody.Part files[]);

        /**
         * Overloads uploadFile: Java picks this one for an array argument and the earlier one for
         * a single Part, and this one posts to a different path.
         */
        @Multipart
        @POST("GoldBox/transaction/submit")
        Call<String> uploadFile(@Part MultipartBody.Part files[]);

        /**
         * Carries the same twelve text parts and file parts as dealSell, sent to
         * OfficialTrans/submit instead.
         */
        @Multipart
        @POST("OfficialTrans/submit")
        Call<String> dealRecycle(@Part("gid") String gid,
                                 @Part("xiaohao_id") String xiaohaoId,
                                 @Part("uid") String uid,
                                 @Part("deviceType") String deviceType,
                                 @Part("prices") String price,
                                 @Part("gathering") String ptb,
                                 @Part("title") String game_name,
                                 @Part("describe") String describe,
                                 @Part("secondary_code") String secondary,
                                 @Part("server") String server,
                                 @Part("type") String type,
                                 @Part("yzm") String yzm,
                                 @Part MultipartBody.Part files[]);

        /**
         * Adds the "id" part to the dealRecycle fields; the path stays the same.
         */
        @Multipart
        @POST("OfficialTrans/submit")
        Call<String> dealRecycleModify(@Part("gid") String gid,
                                 @Part("xiaohao_id") String xiaohaoId,
                                 @Part("uid") String uid,
                                 @Part("deviceType") String deviceType,
                                 @Part("prices") String price,
                                 @Part("gathering") String ptb,
                                 @Part("title") String game_name,
                                 @Part("describe") String describe,
                                 @Part("secondary_code") String secondary,
                                 @Part("server") String server,
                                 @Part("type") String type,
                                 @Part("yzm") String yzm,
                                       @Part("id") String id,
                                 @Part MultipartBody.Part files[]);
    }

}
