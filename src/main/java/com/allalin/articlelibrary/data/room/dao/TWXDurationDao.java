/*
 * Declares an upsert, a per-project delete and a per-project listing for the `durations` table.
 */
package com.allalin.articlelibrary.data.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXDuration;

import java.util.List;

@Dao
public interface TWXDurationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TWXDuration duration);

    @Query("DELETE FROM durations WHERE project_id=:projectId")
    void deleteAllByProjectId(String projectId);

    /**
     * A null projectId matches no row, because project_id=NULL is never true in SQL.
     */
    @Query("SELECT * FROM durations WHERE project_id=:projectId")
    List<TWXDuration> getByProjectId(String projectId);
}
