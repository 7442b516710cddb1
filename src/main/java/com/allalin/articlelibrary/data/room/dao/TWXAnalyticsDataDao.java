package com.allalin.articlelibrary.data.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXAnalyticsData;

import java.util.List;

/**
 * Rows wait with no session id until a dispatch tags them with one; a sent batch is deleted, a
 * failed one is untagged for the next dispatch.
 */
@Dao
public interface TWXAnalyticsDataDao {
    @Insert
    void insert(TWXAnalyticsData data);

    @Query("SELECT DISTINCT event FROM analytics_data WHERE session_id IS NULL")
    List<String> getEventKeys();

    /**
     * Rows inserted after this tagging stay untagged and go out with the next dispatch.
     */
    @Query("UPDATE analytics_data SET session_id=:sessionId WHERE session_id IS NULL")
    void updateSessionId(String sessionId);

    @Query("SELECT count(id) FROM analytics_data WHERE session_id=:sessionId")
    int getCountTHatHaveSessionId(String sessionId);

    /**
     * A null event or session id matches nothing, since = never equals NULL.
     */
    @Query("SELECT * FROM analytics_data WHERE event=:event AND session_id=:sessionId ORDER BY id ASC")
    List<TWXAnalyticsData> getAnalyticsDataByEvent(String event, String sessionId);

    @Query("DELETE FROM analytics_data WHERE session_id=:sessionId")
    void deleteBySessionId(String sessionId);

    /**
     * Puts a failed batch back among the untagged rows.
     */
    @Query("UPDATE analytics_data SET session_id=NULL WHERE session_id=:sessionId")
    void clearSessionId(String sessionId);
}
