package com.allalin.articlelibrary.data.retrofit.calls

import android.app.Activity
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.relation.TWXProjectWithRelations
import retrofit2.Response

/**
 * Stores an application response in one transaction (ExecuteQueryTask), then marks the
 * application part of the load done; a failure to store reaches the caller's failure path.
 */
internal class ResponseRoomCallback(
    private val response: Response<TWXProjectWithRelations>,
    private val owner: ApplicationCalls.ApplicationRunnable,
    private val activity: Activity?,
    private val projectId: String
) : RoomCallback<Any?> {

    override fun executeQuery(database: TWXDatabase): Any? {
        try {
            // A null activity throws before the transaction starts and is recorded like a storage
            // failure.
            database.runInTransaction(ExecuteQueryTask(response, owner, database, activity!!, projectId))
        } catch (e: Exception) {
            // Keeps the first failure already on owner instead of overwriting it.
            if (owner.throwable == null) owner.throwable = e
        }
        return null
    }

    override fun onResult(result: Any?) {
        // Runs even when storing failed; the caller learns of the failure only through
        // owner.throwable.
        owner.appHasLoaded = true
        owner.appAndResourceReady()
    }
}
