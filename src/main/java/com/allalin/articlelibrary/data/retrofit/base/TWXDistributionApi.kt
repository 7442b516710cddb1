/*
 * Retrofit endpoint declarations for the distribution server, resolved against the reader API base
 * URL that TWXRetrofitBase builds. The GET calls fetch a project description, its resource archive
 * and a content item's download URL. The form POSTs register purchases, push tokens and test
 * devices, and send problem reports. Each call takes a map of extra query or form values next to
 * its named ones. resources is marked @Streaming, so its body is read from the connection as it
 * arrives instead of being buffered in memory first.
 */
package com.allalin.articlelibrary.data.retrofit.base

import com.allalin.articlelibrary.data.retrofit.model.RegisterModel
import com.allalin.articlelibrary.data.room.models.relation.TWXProjectWithRelations
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming

/**
 * The distribution server, relative to [TWXRetrofitBase.getApi].
 */
interface TWXDistributionApi {

    @GET("application/{projectId}")
    fun application(@Path("projectId") projectId: String, @QueryMap params: Map<String, String?>,
                    @Query("entitlement_token") entitlementsToken: String?, @Query("scripting") scripting: Int): Call<TWXProjectWithRelations>?

    @Streaming
    @GET("resources/{projectId}")
    fun resources(@Path("projectId") projectId: String, @QueryMap params: Map<String, String?>?): Call<ResponseBody>?

    @GET("download-url/{projectId}/{contentItemId}")
    fun uriForDownload(@Path("projectId") projectId: String, @Path("contentItemId") contentItemId: String?,
                       @QueryMap params: Map<String, String>): Call<ResponseBody>?

    @FormUrlEncoded
    @POST("purchase/{projectId}")
    fun purchase(@FieldMap params: Map<String, String>, @Field("purchases") purchases: String,
                 @Path("projectId") projectId: String, @Field("app_key") appKey: String): Call<Void>?

    @FormUrlEncoded
    @POST("register-push-token/{appId}")
    fun registerPushToken(@FieldMap params: Map<String, String>, @Field("token") token: String,
                          @Path("appId") appId: String, @Field("app_id") appIdField: String): Call<RegisterModel>?

    @FormUrlEncoded
    @POST("register-test-device/{projectId}")
    fun registerTestDevice(@FieldMap params: Map<String, String>, @Path("projectId") projectId: String): Call<RegisterModel>?

    @FormUrlEncoded
    @POST("report-a-problem")
    fun reportAProblem(@FieldMap params: Map<String, String>, @Field("support_email") supportEmail: String,
                       @Field("email") email: String?, @Field("message") message: String?, @Field("log") log: String?,
                       @Field("include_log") includeLog: String, @Field("ticket_id") ticketId: String?,
                       @Field("subject") subject: String): Call<Void>?
}
