package com.allalin.articlelibrary.data.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXAnalytics;

import java.util.List;

/**
 * Rows wait with no session id until a dispatch tags them with one; a sent batch is deleted, a
 * failed one is untagged for the next dispatch.
 */
@Dao
public interface TWXAnalyticsDao {
    @Insert
    void insert(TWXAnalytics analytics);

    @Query("SELECT DISTINCT event FROM analytics WHERE session_id IS NULL")
    List<String> getEventKeys();

    /**
     * Tags every pending row at once; rows inserted later keep a null session id until the next
     * dispatch.
     */
    @Query("UPDATE analytics SET session_id=:sessionId WHERE session_id IS NULL")
    void updateSessionId(String sessionId);

    @Query("SELECT count(id) FROM analytics WHERE session_id=:sessionId")
    int getCountForSessionID(String sessionId);

    /**
     * Comparison with = never matches NULL, so a null argument returns an empty list.
     */
    @Query("SELECT * FROM analytics WHERE event=:eventKey AND session_id=:sessionId ORDER BY id ASC")
    List<TWXAnalytics> getAnalyticsByEvent(String eventKey, String sessionId);

    /**
     * Only tagged rows are removed; pending ones survive.
     */
    @Query("DELETE FROM analytics WHERE session_id=:sessionId")
    void deleteBySessionId(String sessionId);

    @Query("UPDATE analytics SET session_id=NULL WHERE session_id=:sessionId")
    void clearSessionId(String sessionId);
}
