/*
 * Declares every read and write on the `collections` table: upserts and deletes, lookups of one
 * collection by id, name, title, product identifier, root flag or menu flag, per-project listings,
 * and a size total joined over `content_items`. The size query joins each item with its own row
 * and with its target's row, so an item of size 10 pointing at one of size 40 adds 50 to the
 * total. An item whose target is itself matches one row and counts once. When the collection has
 * no items, sum() yields NULL and the method returns null rather than 0.
 */
package com.allalin.articlelibrary.data.room.dao;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXCollection;

import java.util.List;

@Dao
public interface TWXCollectionsDao {
    /**
     * A row that clashes on a key or unique constraint is replaced by the new one, so the insert
     * does not fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TWXCollection... items);

    /**
     * Rows are matched by each object's primary key; objects with no stored row change nothing.
     */
    @Delete
    void delete(TWXCollection... collection);

    @Query("DELETE FROM collections WHERE id=:collectionId")
    void delete(String collectionId);

    @Query("DELETE FROM collections")
    void clearAll();

    @Query("SELECT * FROM collections")
    List<TWXCollection> getAll();

    /**
     * Returns null when the project has no row flagged as root.
     */
    @Query("SELECT * FROM collections WHERE is_root=1 AND project_id=:projectId")
    TWXCollection getRoot(String projectId);

    /**
     * Name is matched exactly, id against the lower-cased argument, and title without regard to
     * case; with several matches only the first row returned comes back, in no set order, and null
     * when none match.
     */
    @Query("SELECT * FROM collections WHERE name=:collectionName OR id=lower(:collectionName) OR lower(title)=lower(:collectionName)")
    TWXCollection find(String collectionName);

    /**
     * Content size of a collection's items, an item that points at another one counting that
     * one's size.
     */
    @Query("SELECT sum(ct.content_size) FROM content_items ci INNER JOIN content_items ct ON ci.target_content_item_id==ct.id OR ci.id==ct.id WHERE ci.project_id=:projectId AND ci.collection_id=:collectionId")
    Long getCollectionSize(String projectId, String collectionId);

    @Query("SELECT * FROM collections WHERE is_hamburger_menu=1 AND project_id=:projectId")
    TWXCollection getHamburgerMenuCollection(String projectId);

    @Query("SELECT * FROM collections WHERE  id=:id")
    TWXCollection getById(String id);

    @Query("SELECT * FROM collections WHERE  product_identifier=:productIdentifier")
    TWXCollection findByProductIdentifier(String productIdentifier);

    /**
     * Returns a raw cursor holding only the id, is_offline and is_free columns; the caller owns it
     * and must close it.
     */
    @Query("SELECT id,is_offline,is_free FROM collections WHERE  project_id=:id")
    Cursor getCursorAllByProjectId(String id);

    @Query("SELECT * FROM collections WHERE  project_id=:projectId")
    List<TWXCollection> getByProjectId(String projectId);

    /**
     * SQLite gives 1 or 0 for the comparison, and that arrives as true or false.
     */
    @Query("SELECT count(id)>0 FROM collections WHERE  id=:collectionId")
    boolean hasCollection(String collectionId);
}
