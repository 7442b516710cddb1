/*
 * Room database declaration: the nine listed entity classes are its tables, DateTypeConverter
 * applies to Date fields in all of them and in the DAOs, and twelve abstract accessors return the
 * DAOs. DAO implementations such as TWXAnalyticsDao_Impl take a RoomDatabase and begin their own
 * transaction for each write. A write made on the same database inside database.runInTransaction
 * therefore joins that outer transaction, commits only with it and is rolled back with it.
 */
package com.allalin.articlelibrary.data.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.allalin.articlelibrary.data.room.converter.DateTypeConverter;
import com.allalin.articlelibrary.data.room.dao.TWXAnalyticsDao;
import com.allalin.articlelibrary.data.room.dao.TWXAnalyticsDataDao;
import com.allalin.articlelibrary.data.room.dao.TWXCollectionStyleDao;
import com.allalin.articlelibrary.data.room.dao.TWXCollectionsDao;
import com.allalin.articlelibrary.data.room.dao.TWXContentItemDao;
import com.allalin.articlelibrary.data.room.dao.TWXDurationDao;
import com.allalin.articlelibrary.data.room.dao.TWXFontsDao;
import com.allalin.articlelibrary.data.room.dao.TWXNewItemStyleDao;
import com.allalin.articlelibrary.data.room.dao.TWXProjectsDao;
import com.allalin.articlelibrary.data.room.dao.items.TWXBrowseDao;
import com.allalin.articlelibrary.data.room.dao.items.TWXDetailDao;
import com.allalin.articlelibrary.data.room.dao.items.TWXSearchDao;
import com.allalin.articlelibrary.data.room.models.TWXAnalytics;
import com.allalin.articlelibrary.data.room.models.TWXAnalyticsData;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXDuration;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;

/**
 * The app's database, version 30. Its implementation is the hand-kept TWXDatabase_Impl, which
 * Room.databaseBuilder loads by name.
 */
@Database(version = 30, exportSchema = false, entities = {TWXAnalyticsData.class, TWXAnalytics.class,
        TWXCollection.class, TWXCollectionStyle.class, TWXContentItem.class, TWXCustomFont.class,
        TWXDuration.class, TWXProject.class, TWXItemStyle.class})
@TypeConverters(DateTypeConverter.class)
public abstract class TWXDatabase extends RoomDatabase {
    public abstract TWXProjectsDao projectsDao();

    public abstract TWXCollectionStyleDao collectionStyleDao();

    public abstract TWXNewItemStyleDao itemStyleDao();

    public abstract TWXCollectionsDao collectionsDao();

    public abstract TWXFontsDao fontsDao();

    public abstract TWXDurationDao durationDao();

    // itemDao() returns TWXContentItemDao; the search, browse and detail DAOs below come from the
    // dao.items package.
    public abstract TWXContentItemDao itemDao();

    public abstract TWXSearchDao searchDao();

    public abstract TWXBrowseDao browseDao();

    public abstract TWXDetailDao detailDao();

    // analyticsData() and analytics() return the DAOs for the analytics_data and analytics queues;
    // unlike the other accessors, their names carry no Dao suffix.
    public abstract TWXAnalyticsDataDao analyticsData();

    public abstract TWXAnalyticsDao analytics();
}
