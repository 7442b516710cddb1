/*
 * Declares access to the `projects` table: bulk upsert, removal, paged listings and searches,
 * lookup by id, and the most recently visited project as a plain value or as LiveData. The
 * searches match the query as a substring of title, summary or id. Any % or _ in the query acts as
 * a wildcard. A null query makes every LIKE evaluate to NULL, so nothing matches.
 */
package com.allalin.articlelibrary.data.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXProject;

import java.util.List;

@Dao
public interface TWXProjectsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TWXProject... projects);

    @Delete
    void remove(TWXProject project);

    @Query("DELETE FROM projects")
    void clearAll();

    @Query("SELECT * FROM projects")
    DataSource.Factory<Integer, TWXProject> getDatasource();

    @Query("SELECT * FROM projects")
    List<TWXProject> getAll();

    /**
     * Limited to this owner's projects whose is_favourite equals the flag, so false returns only
     * non-favourites; results are sorted by lower-cased, trimmed title.
     */
    @Query("SELECT * FROM projects p WHERE owner=:owner AND (title LIKE '%' || :searchquery || '%' OR summary LIKE '%' || :searchquery || '%' OR id LIKE '%' || :searchquery || '%')  AND is_favourite=:isFavorite ORDER BY lower(trim(title)) ASC")
    DataSource.Factory<Integer, TWXProject> searchDatasource(String owner, boolean isFavorite, String searchquery);

    /**
     * Covers every owner, with the most recent last_visit first.
     */
    @Query("SELECT * FROM projects p WHERE (title LIKE '%' || :searchquery || '%' OR summary LIKE '%' || :searchquery || '%' OR id LIKE '%' || :searchquery || '%')   ORDER BY  last_visit DESC")
    DataSource.Factory<Integer, TWXProject> searchDatasource(String searchquery);

    @Query("SELECT * FROM projects p WHERE owner=:owner AND (title LIKE '%' || :searchquery || '%' OR summary LIKE '%' || :searchquery || '%' OR id LIKE '%' || :searchquery || '%')   ORDER BY  lower(trim(title)) ASC")
    DataSource.Factory<Integer, TWXProject> searchDatasource(String owner, String searchquery);

    @Query("SELECT * FROM projects WHERE id=:id")
    TWXProject getProjectById(String id);

    /**
     * Returns null when the table is empty.
     */
    @Query("SELECT * FROM projects ORDER BY last_visit DESC LIMIT 1")
    TWXProject getLastVisitedProject();

    /**
     * Returns the same row as getLastVisitedProject, but as LiveData that Room re-queries whenever
     * `projects` changes.
     */
    @Query("SELECT * FROM projects ORDER BY last_visit DESC LIMIT 1")
    LiveData<TWXProject> getLastVisitedLiveData();
}
