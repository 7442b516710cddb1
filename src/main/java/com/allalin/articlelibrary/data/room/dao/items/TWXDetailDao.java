/*
 * Declares a Room data-access interface that has no queries.
 */
package com.allalin.articlelibrary.data.room.dao.items;

import androidx.room.Dao;

@Dao
public interface TWXDetailDao {
}
