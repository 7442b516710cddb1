/*
 * Builds the Retrofit services and raw OkHttp requests used to talk to the server, plus the app
 * and device values sent with calls. The base URL is resolved lazily: the first call that passes a
 * Context reads the string resource and caches it. Calls without a context, such as getApi, reuse
 * that cached value and throw until a context-bearing call has run, unless the system property is
 * set. OkHttp clients are pooled per cache folder and cache mode in a synchronized map, while a
 * new Retrofit instance is built on each call.
 */
package com.allalin.articlelibrary.data.retrofit.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Build
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.kits.TWXGsonKit
import com.allalin.articlelibrary.kits.TWXHttpKit
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Locale

/**
 * Base of the server calls. The server's address is a setting: the string resource
 * `server_base_url`, which the system property `reader.server.url` overrides.
 */
open class TWXRetrofitBase {

    /**
     * Hands a Retrofit answer to a [TWXRetroCallback]: a 2xx with its body, anything else as a
     * failure.
     */
    open class TWXCallback<T>(private val callback: TWXRetroCallback<T>?) : Callback<T> {
        /**
         * A non-2xx answer becomes a RuntimeException whose message is the code and the reason,
         * for example "404 Not Found"; the body is not passed on.
         */
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                callback?.onResponse(response.code(), response.body())
            } else {
                callback?.onFailure(RuntimeException("${response.code()} ${response.message()}"))
            }
        }

        /**
         * A null callback drops the answer silently.
         */
        override fun onFailure(call: Call<T>, t: Throwable) {
            callback?.onFailure(t)
        }
    }

    companion object {
        const val SERVER_URL_PROPERTY = "reader.server.url"
        private const val API_PATH = "reader/3/"
        private const val NEW_ANALYTICS_PATH = "events/"

        /**
         * Cached after the first read from resources and never reset, so every later call in the
         * process shares it.
         */
        private var resourceServerUrl: String? = null
        // One client per cache folder and mode, so that concurrent calls share one HTTP cache.
        private val clients = HashMap<String, OkHttpClient>()

        /**
         * The system property wins over the cached resource value and is read on every call. A
         * value without a trailing slash gets one, so API_PATH can be appended directly.
         */
        private fun serverUrl(context: Context?): String {
            if (resourceServerUrl == null && context != null) {
                resourceServerUrl = context.getString(R.string.server_base_url)
            }
            val url = System.getProperty(SERVER_URL_PROPERTY) ?: resourceServerUrl
                ?: throw IllegalStateException("The server URL is read from the resources on the first call with a context")
            return if (url.endsWith("/")) url else "$url/"
        }

        private fun client(context: Context, useCache: Boolean): OkHttpClient {
            synchronized(clients) {
                // The key joins the cache path and the flag, for example the cache path followed
                // by "true". Two contexts with the same cache folder therefore share one client.
                return clients.getOrPut(context.cacheDir.path + useCache) {
                    TWXHttpKit.getOkHttpClient(context, true, useCache).build()
                }
            }
        }

        private fun retrofit(context: Context, useCache: Boolean): Retrofit {
            return Retrofit.Builder()
                .baseUrl(serverUrl(context) + API_PATH)
                .client(client(context, useCache))
                .addConverterFactory(GsonConverterFactory.create(TWXGsonKit.gson))
                // Answers reach the main thread, as Retrofit does by itself on a device
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
        }

        /**
         * The values every call sends about the app and the device.
         */
        fun getBaseValues(context: Context?): Map<String, String> {
            val values = HashMap<String, String>()
            values["app_id"] = TWXReaderSettings.applicationId()
            values["library_version"] = TWXReaderSettings.twixlVersion()
            values["build_type"] = TWXReaderSettings.appBuildType()
            values["os_version"] = TWXReaderSettings.androidVersion()
            values["platform"] = "android"
            values["device_model"] = TWXDeviceKit.twxDeviceModel()
            values["language"] = Locale.getDefault().language
            TWXReaderSettings.environment()?.let { values["environment"] = it }
            // Values that need a context are added only when one is given. serverUrl runs first so
            // that the base URL gets cached as a side effect.
            if (context != null) {
                serverUrl(context)
                values["app_version"] = TWXReaderSettings.appVersion(context)
                values["device_type"] = TWXDeviceKit.twxDeviceType(context)
                TWXDeviceKit.getUUID(context)?.let { values["uuid"] = it }
            }
            return values
        }

        /**
         * Passes no context, so it relies on an earlier call having cached the URL, or on the
         * system property. Otherwise it throws IllegalStateException.
         */
        fun getApi(appId: String): String = serverUrl(null) + API_PATH

        fun getNewAnalyticsApi(): String = serverUrl(null) + NEW_ANALYTICS_PATH

        fun getUserAgent(context: Context): String {
            // serverUrl is called only to cache the base URL. The agent has the form
            // com.allalin.articlelibrary/ library version, twixl/ app version, android/ SDK level.
            serverUrl(context)
            return "com.allalin.articlelibrary/" + TWXReaderSettings.twixlVersion() + " twixl/" +
                    TWXReaderSettings.appVersion(context) + " android/" + Build.VERSION.SDK_INT
        }

        /**
         * A POST of [body] as JSON, or without a body of [params] as a form.
         */
        fun postRequest(context: Context?, url: String, params: Map<String, String>?, body: String?): Request {
            serverUrl(context)
            // A non-null body wins and params are ignored; when both are null, the POST carries an
            // empty form.
            val requestBody = if (body != null) {
                body.toRequestBody("application/json; charset=utf-8".toMediaType())
            } else {
                val form = FormBody.Builder()
                params?.forEach { (key, value) -> form.add(key, value) }
                form.build()
            }
            return Request.Builder().url(url).post(requestBody).build()
        }

        /**
         * data must already be gzip-compressed; the header only labels it, and the content type
         * marks newline-delimited JSON.
         */
        fun postRequestGzip(url: String, data: ByteArray): Request {
            return Request.Builder().url(url)
                .header("Content-Encoding", "gzip")
                .post(data.toRequestBody("application/x-ndjson".toMediaType()))
                .build()
        }

        fun getRequest(url: String?, params: Map<String, String>?): Request.Builder {
            // Throws on a null or malformed url; each param becomes a query parameter that OkHttp
            // encodes.
            val httpUrl = url!!.toHttpUrl().newBuilder()
            params?.forEach { (key, value) -> httpUrl.addQueryParameter(key, value) }
            return Request.Builder().url(httpUrl.build())
        }

        fun getDistributionApi(context: Context?, projectId: String?, useCache: Boolean): TWXDistributionApi? {
            // A null context gives null rather than an exception.
            return context?.let { retrofit(it, useCache).create(TWXDistributionApi::class.java) }
        }

        /**
         * Through the HTTP cache, so that an unchanged answer comes back as 304.
         */
        fun getDistributionBufferedApi(context: Context?, projectId: String): TWXDistributionApi {
            // Unlike getDistributionApi, a null context throws NullPointerException here.
            return getDistributionApi(context!!, projectId, true)!!
        }

        fun getSearchApi(context: Context?): TWXSearchApi {
            // Same base URL and converter as the distribution API, but without the HTTP cache;
            // getSearchBufferedApi below uses the cache.
            return retrofit(context!!, false).create(TWXSearchApi::class.java)
        }

        fun getSearchBufferedApi(context: Context?): TWXSearchApi {
            return retrofit(context!!, true).create(TWXSearchApi::class.java)
        }
    }
}
