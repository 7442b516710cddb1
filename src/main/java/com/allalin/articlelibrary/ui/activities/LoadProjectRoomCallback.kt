/*
 * Reads the activity's root collection and project by projectId into TWXProjectActivity's static
 * fields, then asks the activity to load the project. Neither lookup is wrapped, so an exception
 * from either propagates out of executeQuery.
 */
package com.allalin.articlelibrary.ui.activities

import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase

class LoadProjectRoomCallback(private val activity: TWXProjectActivity) : RoomCallback<Any?> {
    override fun executeQuery(database: TWXDatabase): Any? {
        TWXProjectActivity.rootCollection = database.collectionsDao()!!.getRoot(activity.projectId)
        TWXProjectActivity.project = database.projectsDao()!!.getProjectById(activity.projectId)
        return TWXProjectActivity.project
    }

    override fun onResult(result: Any?) {
        activity.loadProject()
    }

}
