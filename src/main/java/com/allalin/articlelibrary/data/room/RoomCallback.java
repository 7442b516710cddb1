package com.allalin.articlelibrary.data.room;

/**
 * Work run by TWXDatabaseHelper.executeTask: executeQuery on the IO dispatcher, onResult with its
 * result on the main thread.
 */
public interface RoomCallback<T> {
    /**
     * Runs off the main thread, so blocking database calls belong here.
     */
    T executeQuery(TWXDatabase database);

    void onResult(T result);
}
