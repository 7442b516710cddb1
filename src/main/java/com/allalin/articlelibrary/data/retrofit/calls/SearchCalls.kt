/*
 * Runs search requests synchronously, blocking the calling thread, so both methods belong off the
 * main thread and throw IOException on network failure.
 */
package com.allalin.articlelibrary.data.retrofit.calls

import android.content.Context
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.retrofit.model.SearchModel
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException

object SearchCalls : TWXRetrofitBase() {

    @Throws(IOException::class)
    fun searchSync(context: Context?, projectId: String?, q: String?, deviceType: String?) : SearchModel? {
        // body() is null for a non-success status, so callers must handle a null result.
        return getSearchApi(context).search(projectId, q, deviceType)!!.execute().body()
    }

    @Throws(IOException::class)
    fun downloadSearchDb(context: Context?, projectId: String?, parameters: Map<String, String>?) : Response<ResponseBody> {
        // Returns the raw response, so the caller checks the status and reads the body.
        return getSearchBufferedApi(context).downloadSearchDb(projectId, parameters)!!.execute()
    }
}
