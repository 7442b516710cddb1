package com.allalin.articlelibrary.data.room.dao.items;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;

import java.util.List;

/**
 * The query has no ORDER BY, so rows come in database order, not in the order of the given ids.
 */
@Dao
public interface TWXSearchDao {
    /**
     * At most 999 ids per call (SQLite's limit of bound parameters).
     */
    @Transaction
    @Query("SELECT * FROM content_items WHERE id IN (:ids)")
    List<TWXContentItemWithRelation> getItemss(List<String> ids);
}
