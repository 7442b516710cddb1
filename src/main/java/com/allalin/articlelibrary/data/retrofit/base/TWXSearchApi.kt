/*
 * Retrofit calls to the search server: a project search parsed into SearchModel, and a streamed
 * raw download of that project's search database.
 */
package com.allalin.articlelibrary.data.retrofit.base

import com.allalin.articlelibrary.data.retrofit.model.SearchModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming

/**
 * The search server, relative to [TWXRetrofitBase.getApi].
 */
interface TWXSearchApi {

    /**
     * Retrofit drops a null q or deviceType from the query but throws on a null projectId.
     */
    @GET("search/{projectId}")
    fun search(@Path("projectId") projectId: String?, @Query("q") q: String?, @Query("device_type") deviceType: String?): Call<SearchModel>?

    @Streaming
    @GET("search-db/{projectId}")
    fun downloadSearchDb(@Path("projectId") projectId: String?, @QueryMap params: Map<String, String>?): Call<ResponseBody>?
}
