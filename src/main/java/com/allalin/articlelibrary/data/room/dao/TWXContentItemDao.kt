/*
 * Room DAO for the content_items table. Room generates the implementation. It reads items by id,
 * product identifier, project, collection or target, and counts them. It also sums the stored
 * lengths of one item, returns raw cursors and a paged factory of toc items with their relations,
 * and inserts or deletes rows. Collection listings sort by open_imediatly_position descending, and
 * several of them break ties by position ascending.
 */
package com.allalin.articlelibrary.data.room.dao

import android.database.Cursor
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation
import java.util.Date

@Dao
internal interface TWXContentItemDao {
    @Query("SELECT * FROM content_items")
    fun getAll(): List<TWXContentItem>




    /**
     * The parameter is compared with the id column; when no row matches, the result is null.
     */
    @Query("SELECT * FROM content_items WHERE id = :contentItemName")
   fun findbyName(contentItemName:String): TWXContentItem?



    @Query("SELECT * FROM content_items WHERE product_identifier = :productId limit 1")
    fun findByProductIdentifier(productId : String): TWXContentItem?


    @Query("SELECT * FROM content_items WHERE  id = :id")
    fun getById(id:String?): TWXContentItem?



    @Query("SELECT * FROM content_items  WHERE project_id = :projectId AND collection_id = :collectionId ORDER BY open_imediatly_position DESC, position ASC")
    fun getAllFromCollectionId(projectId  : String, collectionId : String): List<TWXContentItem>


    @Query("SELECT count(id) from content_items  WHERE parent_target_id = :targetId")
    fun getByCountOfTarget(targetId:String): Int?


    @Query("SELECT count(id) from content_items  WHERE project_id = :projectId AND collection_id = :collectionId")
    fun getCount(projectId  : String, collectionId  : String): Int

    /**
     * Sums SQLite length() over the JSON and image columns of one item, which counts characters
     * for text and bytes for blobs; if any of these columns is NULL, its length and so the whole
     * sum is NULL.
     */
    @Query("SELECT  length(json_item) + length(title_image_portrait)  + length(title_image_landscape)  + length(middle_image_portrait)  + length(middle_image_landscape)  + length(break_up_images_each)  + length(break_up_images_full)  + length(app_icon_image) from content_items where id = :id")
    fun getContentSize(id:String):Long



    /**
     * Counts only rows whose item_type is the literal 'toc', the same filter the paged toc query
     * uses.
     */
    @Query("SELECT count(id) from content_items  WHERE project_id = :projectId AND collection_id = :collectionId and item_type = 'toc'")
    fun getCountToc(projectId  : String, collectionId  : String): Int


    @Query("DELETE FROM content_items where id = :itemId")
    fun delete(itemId:String)

    /**
     * Removes every item of the project in one statement, whatever collection it belongs to.
     */
    @Query("DELETE FROM content_items where project_id = :id")
    fun deleteByProjectId(id:String)


    /**
     * There is no position tiebreak here, so items with equal open_imediatly_position come back in
     * an order SQLite does not fix.
     */
    @Query("SELECT * FROM content_items  WHERE project_id = :projectId order by open_imediatly_position DESC")
    fun getAllFromProjectId(projectId  : String): List<TWXContentItem>

    @Query("SELECT * FROM content_items  WHERE project_id = :projectId AND collection_id = :collectionId order by open_imediatly_position DESC")
    fun getAll(projectId  : String, collectionId  : String): List<TWXContentItem>


    /**
     * The first argument is compared with target_collection_id, not project_id, and the second
     * with parent_target_id.
     */
    @Query("SELECT * FROM content_items  WHERE target_collection_id = :projectId AND parent_target_id = :targetCollectionId ORDER BY open_imediatly_position DESC, position ASC")
    fun getByTargetCollectionId(projectId: String, targetCollectionId: String): List<TWXContentItem>

    /**
     * Excludes toc rows, the opposite of getTocItemsDatasourceFromCollection; rows with a NULL
     * item_type are excluded too, since != against NULL is never true.
     */
    @Query("SELECT * FROM content_items  WHERE project_id = :projectId AND collection_id = :collectionId AND item_type != 'toc' ORDER BY open_imediatly_position DESC, position ASC")
    fun getListOfHaveContent(projectId  : String, collectionId  : String): List<TWXContentItem>


    /**
     * The returned Cursor belongs to the caller, who must close it.
     */
    @Query("SELECT * FROM content_items WHERE project_id = :projectId")
    fun getCursorAllByProjectId(projectId: String): Cursor

    @Transaction
    @Query("SELECT * FROM content_items  WHERE project_id = :projectId AND collection_id = :collectionId AND item_type = 'toc' ORDER BY open_imediatly_position DESC, position ASC")
    fun getTocItemsDatasourceFromCollection(projectId: String, collectionId: String): DataSource.Factory<Int, TWXContentItemWithRelation>

    /**
     * REPLACE deletes any row with the same primary key before inserting, so inserting an existing
     * item overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg items: TWXContentItem)

    /**
     * Most recently visited first; SQLite sorts NULL as the smallest value, so rows with a NULL
     * last_update_visit come last.
     */
    @Query("SELECT * FROM content_items ORDER BY last_update_visit DESC")
    fun getItemsByLastVisited(): Cursor

    /**
     * Rows are matched by the entities' primary keys; items not present in the table are skipped
     * without error.
     */
    @Delete
    fun delete(vararg item: TWXContentItem)

    /**
     * Null both when no row has this id and when its last_update_visit is NULL.
     */
    @Query("SELECT last_update_visit FROM content_items WHERE id = :id")
    fun getLastUpdateVisit(id: String?): Date?

    @Query("SELECT COUNT(id) > 0 FROM content_items WHERE id = :itemId ")
    fun hasContentItem(itemId:String):Boolean


    /**
     * contentItemName is compared with id; a null name matches nothing, because = NULL is never
     * true in SQL.
     */
    @Query("SELECT  * FROM content_items WHERE  project_id = :projectId and collection_id = :collectionId and id = :contentItemName")
    fun findByCollection(  projectId: String,  collectionId: String,  contentItemName: String? ) : TWXContentItem

    @Query("SELECT  * FROM content_items WHERE  project_id = :projectId and id = :contentItemName and original_collection_id= :origialCollection")
    fun findbyProject(  projectId: String,  contentItemName: String ,  origialCollection: String) : TWXContentItem


    @Query("DELETE FROM content_items")
    fun clearAll()


}
