/*
 * Declares an upsert, a per-project delete, a delete of all rows, and a lookup of one item style
 * for the `item_styles` table.
 */
package com.allalin.articlelibrary.data.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXItemStyle;

@Dao
public interface TWXNewItemStyleDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TWXItemStyle style);

    @Query("DELETE FROM item_styles WHERE project_id=:projectId")
    void deleteAllByProjectId(String projectId);

    @Query("DELETE FROM item_styles")
    void clearAll();

    /**
     * Both project and id must match, so the same style id under another project is not returned;
     * null when no row matches.
     */
    @Query("SELECT * FROM item_styles WHERE project_id=:projectId AND id=:id")
    TWXItemStyle getById(String projectId, String id);
}
