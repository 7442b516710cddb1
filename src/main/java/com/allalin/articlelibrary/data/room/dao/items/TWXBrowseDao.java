/*
 * Declares the browse read of one collection: items flagged show_in_browse, in ascending
 * sort_order, each with its style and target collections, all read under a single transaction.
 */
package com.allalin.articlelibrary.data.room.dao.items;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;

import java.util.List;

@Dao
public interface TWXBrowseDao {
    @Transaction
    @Query("SELECT * FROM content_items WHERE collection_id=:collectionId AND show_in_browse=1 ORDER BY sort_order ASC")
    List<TWXContentItemWithRelation> getContentItemWithRelation(String collectionId);
}
