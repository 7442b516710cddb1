/*
 * Room DAO for per-project collection styles: replace-on-conflict inserts, deletion by project or
 * of all rows, and lookup of one style by project and style id.
 */
package com.allalin.articlelibrary.data.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;

@Dao
public interface TWXCollectionStyleDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TWXCollectionStyle style);

    @Query("DELETE FROM collection_styles WHERE project_id=:projectId")
    void deleteAllByProjectId(String projectId);

    @Query("DELETE FROM collection_styles")
    void clearAll();

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM collection_styles WHERE project_id=:projectId AND id=:styleId")
    TWXCollectionStyle getFromCollectionStyleId(String projectId, String styleId);
}
