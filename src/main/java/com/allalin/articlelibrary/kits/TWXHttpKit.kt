package com.allalin.articlelibrary.kits

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.allalin.articlelibrary.kits.http.TWXHttpLogger
import com.allalin.articlelibrary.kits.http.TWXSocketFactory
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import javax.net.SocketFactory

/**
 * Http Communication related functions
 */

object TWXHttpKit {

    /**
     * Returns OkHttp Builder with default configuration for Allalin
     * @param context: used for the cache directory and the request logger
     * @param shouldLog: if true log requests to logcat
     * @param useCache: if true a cache is used and cached data could be provided
     * @return OkHttp Client Builder
     */
    fun getOkHttpClient(context: Context, shouldLog: Boolean, useCache: Boolean): OkHttpClient.Builder {

        // prepare client
        val builder = OkHttpClient.Builder()

        // set timeouts
        builder.connectTimeout(30, TimeUnit.SECONDS)
        // No write timeout is set here, so OkHttp's default applies.
        builder.readTimeout(60, TimeUnit.SECONDS)

        // adjust socket factory to custom socket factory
        val factory = SocketFactory.getDefault()
        builder.socketFactory(TWXSocketFactory(factory))

        // Cache 
        if (useCache) {
            val cacheDirectory = context.cacheDir
            // Decimal megabytes: 250,000,000 bytes.
            val cacheSize = 250L * 1000L * 1000L // 250 MB

            builder.cache(Cache(cacheDirectory, cacheSize))

        } else {
            // Clears any cache that was set on the builder before.
            builder.cache(null)
        }

        // Interceptors 
        // logging requests to logcat
        if (shouldLog) builder.addInterceptor(TWXHttpLogger(context))

        return builder
    }

    /**
     *Check if there is an active internet connection which could be used to retrieve network data.
     */
    fun isReachable(context: Context): Boolean {
        var result = false

        val connectivityManager = context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetwork = connectivityManager.activeNetwork
        activeNetwork?.let {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(it)

            networkCapabilities?.let { capabilities ->
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) result = true
            }
        }

        return result
    }

}
