/*
 * Declares an upsert, a per-project delete, a full listing and a lookup by id for custom fonts.
 */
package com.allalin.articlelibrary.data.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXCustomFont;

import java.util.List;

@Dao
public interface TWXFontsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TWXCustomFont font);

    @Query("DELETE FROM costum_fonts WHERE project_id=:projectId")
    void deleteAllByProjectId(String projectId);

    @Query("SELECT * FROM costum_fonts")
    List<TWXCustomFont> getAll();

    /**
     * Returns null when no font has this id.
     */
    @Query("SELECT * FROM costum_fonts WHERE id=:id")
    TWXCustomFont getById(String id);
}
