/*
 * Applies an application response to the Room database on a worker thread. A 304 from the network
 * leaves stored rows unchanged and only updates the runner's code and the country code. A 200 with
 * a body saves the merged project, replaces durations, fonts, collection styles and item styles
 * for the project, and reconciles collections and items against local rows. During that
 * reconciliation, local-only fields are kept, rows missing remotely are deleted and new remote
 * entries are inserted. The country code found in the scripting data is stored last.
 */
package com.allalin.articlelibrary.data.retrofit.calls

import android.app.Activity
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.converter.DateTypeConverter
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.relation.TWXProjectWithRelations
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXGsonKit
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

internal class ExecuteQueryTask(private val response: Response<TWXProjectWithRelations>, private val owner: ApplicationCalls.ApplicationRunnable, private val database: TWXDatabase, private val activity: Activity, private val projectId: String) : Runnable {

    /**
     * The map is turned into a Gson tree, and each top-level value is re-serialised and parsed
     * with org.json. Every value must therefore be a JSON object, or JSONException is thrown. If
     * several values contain "CountryCode", the last one iterated wins.
     */
    private fun setCountryCode(jsonTree: HashMap<String, HashMap<*, *>>?) {
        jsonTree?.let {
            val gson = TWXGsonKit.gson
            val json = gson.toJsonTree(jsonTree)
            val jsonObject = json.asJsonObject
            val listOfKeysAndValues = jsonObject.entrySet()
            for ((_, value) in listOfKeysAndValues) {
                val valueOfKey = gson.toJson(value)
                val json = convertStringToJson(valueOfKey)
                if (json.has("CountryCode")) {
                    val name = json.get("CountryCode")
                    TWXReaderSettings.setCountryCode(name.toString())
                }
            }
        }
    }

    override fun run() {
        if (response.isSuccessful) {
            // When OkHttp revalidates a cached response, it reports success while
            // `networkResponse` carries 304. In that case the database is left untouched.
            if (response.raw().networkResponse != null && response.raw().networkResponse!!.code == 304) {
                this.owner.code = response.raw().networkResponse!!.code
                setCountryCode(response.body()?.scripting)
                return
            }

            // Other success codes, such as 204, or a missing body change nothing, and `owner.code`
            // keeps its previous value.
            if (response.code() == 200 && response.body() != null) {
                response.body()?.let { application ->
                    this.owner.code = response.code()



                    application.project?.let { reponseProject ->
                        /**
                         * Save project
                         */

                        //merge project views...
                        val existingProject = database.projectsDao()!!.getProjectById(reponseProject.id)
                        // `showUnpublished` is a local setting, so the stored value overrides
                        // whatever the server sent.
                        existingProject?.let {
                            reponseProject.showUnpublished = it.showUnpublished
                        }

                        // Without entitlements, null is passed, which keeps the stored project's
                        // token.
                        if (application.entitlements != null) {
                            database.projectsDao()!!.insert(ApplicationCalls.setProjectValues(existingProject, reponseProject, application.entitlements!!.token))
                        } else {
                            database.projectsDao()!!.insert(ApplicationCalls.setProjectValues(existingProject, reponseProject, null))
                        }

                        reponseProject.saveAdvancedFilterLog(activity)
                    }

                    /**
                     * Resources
                     */

                    database.durationDao()!!.deleteAllByProjectId(projectId)
                    // Each resource table is cleared before insert, so a null list from the server
                    // leaves the project with no rows of that kind.
                    application.durations?.let {
                        for (i in it) {
                            database.durationDao()!!.insert(i)
                        }
                    }

                    database.fontsDao()!!.deleteAllByProjectId(projectId)
                    application.fonts?.let {
                        for (i in it) {
                            // Fonts get `projectId` assigned before insert; durations and
                            // collection styles are inserted as received.
                            i.projectId = projectId
                            database.fontsDao()!!.insert(i)
                        }
                    }

                    database.collectionStyleDao()!!.deleteAllByProjectId(projectId)
                    application.collectionStyles?.let {
                        for (i in it) {
                            database.collectionStyleDao()!!.insert(i)
                        }
                    }

                    /**
                     * Collections
                     */

                    application.collections?.let { remoteCollections ->
                        database.collectionsDao()!!.getCursorAllByProjectId(projectId).use { cursor ->
                            cursor!!.apply {
                                // Local rows are walked: a remote match is re-inserted with local
                                // state and removed from the remote list, and a local-only row is
                                // deleted. For example, local {a,b} and remote {b,c} gives a
                                // deleted, b re-inserted and c inserted by the loop below. The
                                // removal needs the list to be an ArrayList.
                                if (count > 0) {
                                    moveToFirst()
                                    do {
                                        // If the cursor has no "id" column, every row is skipped.
                                        // Nothing is deleted then, and all remote collections are
                                        // inserted as new.
                                        if (getColumnIndex("id") >= 0) {
                                            val existingItem = getCollection(remoteCollections, getString(getColumnIndexOrThrow("id")))
                                            if (existingItem != null) {
                                                // keep the locally stored offline flag
                                                existingItem.offline = getInt(getColumnIndexOrThrow("is_offline")) == 1

                                                database.collectionsDao()!!.insert(existingItem)
                                                (remoteCollections as ArrayList<TWXCollection>).remove(existingItem)
                                            } else {
                                                database.collectionsDao()!!.delete(getString(getColumnIndexOrThrow("id")))
                                            }
                                        }
                                    } while (moveToNext())
                                }
                            }
                        }

                        // Only remote collections with no local row remain here.
                        for (i in remoteCollections) {
                            database.collectionsDao()!!.insert(i)
                        }
                    }

                    /**
                     * Item styles
                     */

                    database.itemStyleDao()!!.deleteAllByProjectId(projectId)
                    application.itemStyles?.let {
                        for (i in it) {
                            // Uses the response project id, which differs from projectId only when
                            // the server returns another project; without a project, projectId is used.
                            i.projectId = application.project?.id ?: projectId
                            database.itemStyleDao()!!.insert(i)
                        }
                    }

                    /**
                     * Items
                     */

                    application.items?.let { remoteItems ->
                        database.itemDao()!!.getCursorAllByProjectId(projectId).use { cursor ->
                            cursor!!.apply {
                                if (count > 0) {
                                    moveToFirst()
                                    do {
                                        // Unlike the collections loop, items have no "id" column
                                        // check, so a missing column throws.
                                        val existingItem = getItem(remoteItems, getString(getColumnIndexOrThrow("id")))
                                        if (existingItem != null) {
                                            // The visit time and content URL are local values and
                                            // replace what the server sent.
                                            existingItem.lastVisit = DateTypeConverter.toDate(getLong(getColumnIndexOrThrow("last_visit")))
                                            existingItem.contentUrlString = getString(getColumnIndexOrThrow("content_url_string"))
                                            database.itemDao()!!.insert(existingItem)
                                            (remoteItems as ArrayList<TWXContentItem>).remove(existingItem)
                                        } else {
                                            database.itemDao()!!.delete(getString(getColumnIndexOrThrow("id")))
                                        }
                                    } while (moveToNext())
                                }
                            }
                        }
                        // Only items with no matching local row remain here.
                        for (i in remoteItems) {
                            database.itemDao()!!.insert(i)
                        }
                    }

                    // The country code is stored only after all tables are written.
                    setCountryCode(application.scripting)
                }
            }
        }
    }

    /**
     * This is a linear scan where the first match wins if ids repeat. Null means the local row has
     * no remote counterpart and gets deleted.
     */
    private fun getItem(items: List<TWXContentItem>, id: String): TWXContentItem? {
        for (i in items) {
            if (i.id == id) {
                return i
            }
        }
        return null
    }

    private fun getCollection(collections: List<TWXCollection>, id: String): TWXCollection? {
        for (i in collections) {
            if (i.id == id) {
                return i
            }
        }
        return null
    }

    @Throws(JSONException::class)
    private fun convertStringToJson(value: String): JSONObject {
        return JSONObject(value)
    }
}
