/*
 * Implements TWXDetailDao by keeping the database it was built with. It runs no queries and needs
 * no type converters.
 */
package com.allalin.articlelibrary.data.room.dao.items;

import androidx.room.RoomDatabase;
import java.util.Collections;
import java.util.List;

/**
 * TWXDetailDao declares no queries.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXDetailDao_Impl implements TWXDetailDao {
  private final RoomDatabase __db;

  public TWXDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
