/*
 * Builds TWXContentItemWithRelation objects from a cursor over `content_items` in two passes. The
 * first pass gathers each distinct cell_style_id and target_collection_id into maps of empty
 * lists. The two fetch methods then fill those lists, running one IN query per table for every
 * chunk of keys. The second pass builds each item and attaches the filled lists. The cursor must
 * sit before its first row on entry and is left after its last row; closing it stays with the
 * caller.
 */
package com.allalin.articlelibrary.data.room.dao.items;

import android.database.Cursor;
import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import com.allalin.articlelibrary.data.room.converter.ColorStyleConverter;
import com.allalin.articlelibrary.data.room.converter.DateTypeConverter;
import com.allalin.articlelibrary.data.room.converter.ImageListLayerConverter;
import com.allalin.articlelibrary.data.room.converter.ListLineLayerConverter;
import com.allalin.articlelibrary.data.room.converter.ListTextLayerConverter;
import com.allalin.articlelibrary.data.room.converter.StringMapConverter;
import com.allalin.articlelibrary.data.room.converter.TocStyleConverter;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.Unit;

/**
 * Turns rows of `content_items` into TWXContentItemWithRelation, with the item style named by
 * cell_style_id and the collection named by target_collection_id, as the relation reads of
 * TWXContentItemDao_Impl do. Shared by TWXBrowseDao_Impl and TWXSearchDao_Impl; callers run it
 * inside a transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
final class TWXContentItemRelationReader {
  // The database used for the two relation queries; the item cursor itself comes from the caller.
  private final RoomDatabase __db;

  TWXContentItemRelationReader(RoomDatabase __db) {
    this.__db = __db;
  }

  // Returns one result per cursor row, in cursor order. An empty cursor gives an empty list and
  // runs no relation query.
  List<TWXContentItemWithRelation> convertRows(Cursor cursor) {
    // Column positions are looked up by name once, so the cursor may list columns in any order,
    // but all 32 must be present or getColumnIndexOrThrow throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(cursor, "project_id");
    final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(cursor, "collection_id");
    final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "cell_style_id");
    final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(cursor, "target_content_item_id");
    final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(cursor, "target_collection_id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
    final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(cursor, "article_url");
    final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(cursor, "sharing_text");
    final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(cursor, "is_free");
    final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(cursor, "is_most_recent");
    final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(cursor, "product_identifier");
    final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(cursor, "content_size");
    final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(cursor, "content_version");
    final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(cursor, "last_visit");
    final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(cursor, "show_in_toc");
    final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(cursor, "show_in_browse");
    final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(cursor, "show_in_detail");
    final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(cursor, "has_content");
    final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(cursor, "content_data");
    final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(cursor, "content_url_string");
    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(cursor, "content_type");
    final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(cursor, "content_template");
    final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(cursor, "text_library");
    final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(cursor, "image_library");
    final int _cursorIndexOfPreviewImageLibrary = CursorUtil.getColumnIndexOrThrow(cursor, "preview_image_library");
    final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(cursor, "disk_usage");
    final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(cursor, "sort_order");
    final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_title");
    final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_info");
    final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(cursor, "published_on");
    // Keyed by cell_style_id and by target_collection_id. Each value starts as an empty list that
    // the fetch methods fill, and every item carrying that key later receives the same list.
    final ArrayMap<String, ArrayList<TWXItemStyle>> _collectionItemStyles = new ArrayMap<String, ArrayList<TWXItemStyle>>();
    final ArrayMap<String, ArrayList<TWXCollection>> _collectionCollections = new ArrayMap<String, ArrayList<TWXCollection>>();
    // The first pass only collects keys. A NULL key is skipped, and a key already present keeps
    // its single list, so ten items with the same style id add one entry.
    while (cursor.moveToNext()) {
      final String _tmpKey;
      if (cursor.isNull(_cursorIndexOfCellStyleId)) {
        _tmpKey = null;
      } else {
        _tmpKey = cursor.getString(_cursorIndexOfCellStyleId);
      }
      if (_tmpKey != null && !_collectionItemStyles.containsKey(_tmpKey)) {
        _collectionItemStyles.put(_tmpKey, new ArrayList<TWXItemStyle>());
      }
      final String _tmpKey_1;
      if (cursor.isNull(_cursorIndexOfTargetCollectionId)) {
        _tmpKey_1 = null;
      } else {
        _tmpKey_1 = cursor.getString(_cursorIndexOfTargetCollectionId);
      }
      if (_tmpKey_1 != null && !_collectionCollections.containsKey(_tmpKey_1)) {
        _collectionCollections.put(_tmpKey_1, new ArrayList<TWXCollection>());
      }
    }
    // Rewinds to before the first row so the second moveToNext loop sees every row again; without
    // it the second pass would build nothing.
    cursor.moveToPosition(-1);
    // Both fetches must finish before the second pass, which only reads the filled maps.
    __fetchRelationshipitemStylesAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(_collectionItemStyles);
    __fetchRelationshipcollectionsAscomAllalinArticlelibraryDataRoomModelsTWXCollection(_collectionCollections);
    // Presized to the row count; one result is added per row, including a row whose item ends up
    // null.
    final List<TWXContentItemWithRelation> _result = new ArrayList<TWXContentItemWithRelation>(cursor.getCount());
    while(cursor.moveToNext()) {
      final TWXContentItemWithRelation _item;
      final TWXContentItem _tmpItem;
      // The item is null only when every one of the 32 columns is NULL; a single non-null column
      // is enough to build a full TWXContentItem.
      if (! (cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfProjectId) && cursor.isNull(_cursorIndexOfCollectionId) && cursor.isNull(_cursorIndexOfCellStyleId) && cursor.isNull(_cursorIndexOfTargetContentItemId) && cursor.isNull(_cursorIndexOfTargetCollectionId) && cursor.isNull(_cursorIndexOfName) && cursor.isNull(_cursorIndexOfTitle) && cursor.isNull(_cursorIndexOfArticleUrl) && cursor.isNull(_cursorIndexOfSharingText) && cursor.isNull(_cursorIndexOfIsFree) && cursor.isNull(_cursorIndexOfIsMostRecent) && cursor.isNull(_cursorIndexOfProductIdentifier) && cursor.isNull(_cursorIndexOfContentSize) && cursor.isNull(_cursorIndexOfContentVersion) && cursor.isNull(_cursorIndexOfLastVisit) && cursor.isNull(_cursorIndexOfShowInToc) && cursor.isNull(_cursorIndexOfShowInBrowse) && cursor.isNull(_cursorIndexOfShowInDetail) && cursor.isNull(_cursorIndexOfHasContent) && cursor.isNull(_cursorIndexOfContentData) && cursor.isNull(_cursorIndexOfContentUrlString) && cursor.isNull(_cursorIndexOfContentType) && cursor.isNull(_cursorIndexOfContentTemplate) && cursor.isNull(_cursorIndexOfTextLibrary) && cursor.isNull(_cursorIndexOfImageLibrary) && cursor.isNull(_cursorIndexOfPreviewImageLibrary) && cursor.isNull(_cursorIndexOfDiskUsage) && cursor.isNull(_cursorIndexOfSortOrder) && cursor.isNull(_cursorIndexOfPurchaseTitle) && cursor.isNull(_cursorIndexOfPurchaseInfo) && cursor.isNull(_cursorIndexOfPublishedOn))) {
        final String _tmpId;
        // Text columns keep NULL as null rather than turning it into an empty string.
        if (cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = cursor.getString(_cursorIndexOfId);
        }
        final String _tmpProjectId;
        if (cursor.isNull(_cursorIndexOfProjectId)) {
          _tmpProjectId = null;
        } else {
          _tmpProjectId = cursor.getString(_cursorIndexOfProjectId);
        }
        final String _tmpCollectionId;
        if (cursor.isNull(_cursorIndexOfCollectionId)) {
          _tmpCollectionId = null;
        } else {
          _tmpCollectionId = cursor.getString(_cursorIndexOfCollectionId);
        }
        final String _tmpCellStyleId;
        if (cursor.isNull(_cursorIndexOfCellStyleId)) {
          _tmpCellStyleId = null;
        } else {
          _tmpCellStyleId = cursor.getString(_cursorIndexOfCellStyleId);
        }
        final String _tmpTargetContentItemId;
        if (cursor.isNull(_cursorIndexOfTargetContentItemId)) {
          _tmpTargetContentItemId = null;
        } else {
          _tmpTargetContentItemId = cursor.getString(_cursorIndexOfTargetContentItemId);
        }
        final String _tmpTargetCollectionId;
        if (cursor.isNull(_cursorIndexOfTargetCollectionId)) {
          _tmpTargetCollectionId = null;
        } else {
          _tmpTargetCollectionId = cursor.getString(_cursorIndexOfTargetCollectionId);
        }
        final String _tmpName;
        if (cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTitle;
        if (cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpArticleUrl;
        if (cursor.isNull(_cursorIndexOfArticleUrl)) {
          _tmpArticleUrl = null;
        } else {
          _tmpArticleUrl = cursor.getString(_cursorIndexOfArticleUrl);
        }
        final String _tmpSharingText;
        if (cursor.isNull(_cursorIndexOfSharingText)) {
          _tmpSharingText = null;
        } else {
          _tmpSharingText = cursor.getString(_cursorIndexOfSharingText);
        }
        // Flags are stored as integers: any non-zero value, such as 1 or 2, reads as true, and
        // NULL reads as 0 and so as false, so these booleans carry no missing state.
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        final String _tmpProductIdentifier;
        if (cursor.isNull(_cursorIndexOfProductIdentifier)) {
          _tmpProductIdentifier = null;
        } else {
          _tmpProductIdentifier = cursor.getString(_cursorIndexOfProductIdentifier);
        }
        // getLong on a NULL column gives 0, so a missing size or version reads as 0.
        final long _tmpContentSize;
        _tmpContentSize = cursor.getLong(_cursorIndexOfContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = cursor.getLong(_cursorIndexOfContentVersion);
        final Date _tmpLastVisit;
        // last_visit is held as a boxed Long so that a NULL reaches DateTypeConverter.toDate as
        // null instead of as 0.
        final Long _tmp_2;
        if (cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = cursor.getLong(_cursorIndexOfLastVisit);
        }
        _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_2);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        final String _tmpContentData;
        if (cursor.isNull(_cursorIndexOfContentData)) {
          _tmpContentData = null;
        } else {
          _tmpContentData = cursor.getString(_cursorIndexOfContentData);
        }
        final String _tmpContentUrlString;
        if (cursor.isNull(_cursorIndexOfContentUrlString)) {
          _tmpContentUrlString = null;
        } else {
          _tmpContentUrlString = cursor.getString(_cursorIndexOfContentUrlString);
        }
        final String _tmpContentType;
        if (cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpContentTemplate;
        if (cursor.isNull(_cursorIndexOfContentTemplate)) {
          _tmpContentTemplate = null;
        } else {
          _tmpContentTemplate = cursor.getString(_cursorIndexOfContentTemplate);
        }
        // Each of the three library columns is text handed to StringMapConverter.toMap, with NULL
        // passed on as null.
        final String _tmp_7;
        if (cursor.isNull(_cursorIndexOfTextLibrary)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = cursor.getString(_cursorIndexOfTextLibrary);
        }
        final Map<String, String> _tmpTextLibrary;
        _tmpTextLibrary = StringMapConverter.INSTANCE.toMap(_tmp_7);
        final String _tmp_8;
        if (cursor.isNull(_cursorIndexOfImageLibrary)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = cursor.getString(_cursorIndexOfImageLibrary);
        }
        final Map<String, String> _tmpImageLibrary;
        _tmpImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_8);
        final String _tmp_9;
        if (cursor.isNull(_cursorIndexOfPreviewImageLibrary)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = cursor.getString(_cursorIndexOfPreviewImageLibrary);
        }
        final Map<String, String> _tmpPreviewImageLibrary;
        _tmpPreviewImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_9);
        // disk_usage and sort_order turn NULL into 0, as the other primitive long columns do.
        final long _tmpDiskUsage;
        _tmpDiskUsage = cursor.getLong(_cursorIndexOfDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = cursor.getLong(_cursorIndexOfSortOrder);
        final String _tmpPurchaseTitle;
        if (cursor.isNull(_cursorIndexOfPurchaseTitle)) {
          _tmpPurchaseTitle = null;
        } else {
          _tmpPurchaseTitle = cursor.getString(_cursorIndexOfPurchaseTitle);
        }
        final String _tmpPurchaseInfo;
        if (cursor.isNull(_cursorIndexOfPurchaseInfo)) {
          _tmpPurchaseInfo = null;
        } else {
          _tmpPurchaseInfo = cursor.getString(_cursorIndexOfPurchaseInfo);
        }
        // published_on is boxed, so a NULL stays null here, unlike the primitive columns above.
        final Integer _tmpPublishedOn;
        if (cursor.isNull(_cursorIndexOfPublishedOn)) {
          _tmpPublishedOn = null;
        } else {
          _tmpPublishedOn = cursor.getInt(_cursorIndexOfPublishedOn);
        }
        // Every argument is positional and many are Strings, so this list must follow the
        // TWXContentItem constructor's parameter order; a swap would still compile but put values
        // in the wrong fields.
        _tmpItem = new TWXContentItem(_tmpId,_tmpProjectId,_tmpCollectionId,_tmpCellStyleId,_tmpTargetContentItemId,_tmpTargetCollectionId,_tmpName,_tmpTitle,_tmpArticleUrl,_tmpSharingText,_tmpIsFree,_tmpIsMostRecent,_tmpProductIdentifier,_tmpContentSize,_tmpContentVersion,_tmpLastVisit,_tmpShowInToc,_tmpShowInBrowse,_tmpShowInDetail,_tmpHasContent,_tmpContentData,_tmpContentUrlString,_tmpContentType,_tmpContentTemplate,_tmpTextLibrary,_tmpImageLibrary,_tmpPreviewImageLibrary,_tmpDiskUsage,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpPublishedOn);
      } else  {
        _tmpItem = null;
      }
      // The relation keys are read again from the row, because the first pass kept no per-row
      // state.
      final String _tmpKey_2;
      if (cursor.isNull(_cursorIndexOfCellStyleId)) {
        _tmpKey_2 = null;
      } else {
        _tmpKey_2 = cursor.getString(_cursorIndexOfCellStyleId);
      }
      ArrayList<TWXItemStyle> _tmpItemStylesCollection = null;
      if (_tmpKey_2 != null) {
        // The list comes from the shared map, so two items with the same cell_style_id hold the
        // same ArrayList; a change to one item's list shows in the other's.
        _tmpItemStylesCollection = _collectionItemStyles.get(_tmpKey_2);
      }
      // Only a NULL cell_style_id lands here and gets a fresh empty list. A non-null key always
      // finds the list made in the first pass, which stays empty when no style row matched.
      if (_tmpItemStylesCollection == null) {
        _tmpItemStylesCollection = new ArrayList<TWXItemStyle>();
      }
      final String _tmpKey_3;
      if (cursor.isNull(_cursorIndexOfTargetCollectionId)) {
        _tmpKey_3 = null;
      } else {
        _tmpKey_3 = cursor.getString(_cursorIndexOfTargetCollectionId);
      }
      // The same lookup for the target collection: a NULL target_collection_id gives an empty
      // list, and items pointing at one collection share its list.
      ArrayList<TWXCollection> _tmpCollectionsCollection = null;
      if (_tmpKey_3 != null) {
        _tmpCollectionsCollection = _collectionCollections.get(_tmpKey_3);
      }
      if (_tmpCollectionsCollection == null) {
        _tmpCollectionsCollection = new ArrayList<TWXCollection>();
      }
      // The item, its styles and its target collections are set on a new wrapper; the item may be
      // null, as described above.
      _item = new TWXContentItemWithRelation();
      _item.setItem(_tmpItem);
      _item.setItemStyle(_tmpItemStylesCollection);
      _item.setCollections(_tmpCollectionsCollection);
      _result.add(_item);
    }
    return _result;
  }

  // Fills each list in the map with the item_styles rows whose id equals that list's key, using
  // one query with one placeholder per key; keys with no matching row keep an empty list.
  private void __fetchRelationshipitemStylesAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(
      final ArrayMap<String, ArrayList<TWXItemStyle>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty map means no row had a cell_style_id, so no query is run.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // A larger map is split by RelationUtil into chunks of at most 999 keys, each chunk is passed
    // back into this method, and the results are written back into the map. For example, 2500 keys
    // run three queries of 999, 999 and 502 keys.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, true, (map) -> {
        __fetchRelationshipitemStylesAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // This column list fixes the positions read below by index, so a column added or moved here
    // needs its matching index changed.
    _stringBuilder.append("SELECT `id`,`coll_span`,`project_id`,`row_span`,`row_height`,`background_color`,`image_layers`,`text_layers`,`line_layers`,`status_layers`,`toc_style` FROM `item_styles` WHERE `id` IN (");
    final int _inputSize = __mapKeySet == null ? 1 : __mapKeySet.size();
    // Appends one placeholder per key; three keys, for example, give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The argument count equals the key count, because the query has no other parameters.
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (__mapKeySet == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Keys are bound in key-set iteration order starting at index 1; order does not matter
      // inside an IN list.
      for (String _item : __mapKeySet) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    // Begins no transaction of its own, so it runs inside whatever transaction the caller holds.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The key column is found by name; if it is missing, the method returns with every list
      // still empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions that follow the SELECT list above, from 0 for id to 10 for toc_style.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfColSpan = 1;
      final int _cursorIndexOfProjectId = 2;
      final int _cursorIndexOfRowSpan = 3;
      final int _cursorIndexOfRowHeight = 4;
      final int _cursorIndexOfBackgroundColor = 5;
      final int _cursorIndexOfImageLayer = 6;
      final int _cursorIndexOfTextLayer = 7;
      final int _cursorIndexOfLineLayer = 8;
      final int _cursorIndexOfStatusLayer = 9;
      final int _cursorIndexOfTocStyle = 10;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        // A row whose id is NULL, or whose id is not one of the keys, is skipped.
        if (_tmpKey != null) {
          final ArrayList<TWXItemStyle> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final TWXItemStyle _item_1;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final double _tmpColSpan;
            // Spans and row height are read as doubles, and a NULL there reads as 0.0.
            _tmpColSpan = _cursor.getDouble(_cursorIndexOfColSpan);
            final String _tmpProjectId;
            if (_cursor.isNull(_cursorIndexOfProjectId)) {
              _tmpProjectId = null;
            } else {
              _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
            }
            final double _tmpRowSpan;
            _tmpRowSpan = _cursor.getDouble(_cursorIndexOfRowSpan);
            final double _tmpRowHeight;
            _tmpRowHeight = _cursor.getDouble(_cursorIndexOfRowHeight);
            final String _tmpBackgroundColor;
            if (_cursor.isNull(_cursorIndexOfBackgroundColor)) {
              _tmpBackgroundColor = null;
            } else {
              _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
            }
            final String _tmpImageLayer;
            if (_cursor.isNull(_cursorIndexOfImageLayer)) {
              _tmpImageLayer = null;
            } else {
              _tmpImageLayer = _cursor.getString(_cursorIndexOfImageLayer);
            }
            final String _tmpTextLayer;
            if (_cursor.isNull(_cursorIndexOfTextLayer)) {
              _tmpTextLayer = null;
            } else {
              _tmpTextLayer = _cursor.getString(_cursorIndexOfTextLayer);
            }
            final String _tmpLineLayer;
            if (_cursor.isNull(_cursorIndexOfLineLayer)) {
              _tmpLineLayer = null;
            } else {
              _tmpLineLayer = _cursor.getString(_cursorIndexOfLineLayer);
            }
            final String _tmpStatusLayer;
            if (_cursor.isNull(_cursorIndexOfStatusLayer)) {
              _tmpStatusLayer = null;
            } else {
              _tmpStatusLayer = _cursor.getString(_cursorIndexOfStatusLayer);
            }
            final String _tmpTocStyle;
            if (_cursor.isNull(_cursorIndexOfTocStyle)) {
              _tmpTocStyle = null;
            } else {
              _tmpTocStyle = _cursor.getString(_cursorIndexOfTocStyle);
            }
            // Unlike TWXContentItem, the style is built with the no-argument constructor and
            // setters, so field order does not matter here.
            _item_1 = new TWXItemStyle();
            _item_1.setId(_tmpId);
            _item_1.setColSpan(_tmpColSpan);
            _item_1.setProjectId(_tmpProjectId);
            _item_1.setRowSpan(_tmpRowSpan);
            _item_1.setRowHeight(_tmpRowHeight);
            // Each JSON text column goes to its converter, with NULL passed on as null;
            // status_layers uses the same converter as text_layers.
            _item_1.setBackgroundColor(ColorStyleConverter.INSTANCE.toTWXColor(_tmpBackgroundColor));
            _item_1.setImageLayers(ImageListLayerConverter.INSTANCE.toList(_tmpImageLayer));
            _item_1.setTextLayers(ListTextLayerConverter.INSTANCE.toList(_tmpTextLayer));
            _item_1.setLineLayers(ListLineLayerConverter.INSTANCE.toList(_tmpLineLayer));
            _item_1.setStatusLayers(ListTextLayerConverter.INSTANCE.toList(_tmpStatusLayer));
            _item_1.setTocStyle(TocStyleConverter.INSTANCE.toTocStyle(_tmpTocStyle));
            // One style is appended per matching row, and every item with this cell_style_id sees
            // it through the shared list.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // The cursor is closed in finally, even when a conversion throws.
      _cursor.close();
    }
  }

  // Fills each list with the `collections` rows whose id equals its key, in the same way as the
  // style fetch, reading 23 columns per row.
  private void __fetchRelationshipcollectionsAscomAllalinArticlelibraryDataRoomModelsTWXCollection(
      final ArrayMap<String, ArrayList<TWXCollection>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty map means no row had a target_collection_id, so no query is run.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Maps of more than 999 keys are fetched in chunks of at most 999 through RelationUtil, just
    // as for styles.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, true, (map) -> {
        __fetchRelationshipcollectionsAscomAllalinArticlelibraryDataRoomModelsTWXCollection(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Positions 0 to 22 below follow this column order, so the list and the indices must change
    // together.
    _stringBuilder.append("SELECT `id`,`paid_collection_id`,`preview_collection_id`,`collection_style_id`,`project_id`,`name`,`title`,`is_free`,`is_most_recent`,`is_root`,`requires_entitlements`,`product_identifier`,`sort_mode`,`open_collection_as`,`previous_open_collection_as`,`sort_order`,`purchase_title`,`purchase_info`,`is_offline`,`is_atomic`,`published_on`,`created_on`,`is_hamburger_menu` FROM `collections` WHERE `id` IN (");
    // One placeholder is bound per key, and there are no other parameters.
    final int _inputSize = __mapKeySet == null ? 1 : __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (__mapKeySet == null) {
      _stmt.bindNull(_argIndex);
    } else {
      for (String _item : __mapKeySet) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // With no id column, the method returns with the lists still empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfPaidCollectionId = 1;
      final int _cursorIndexOfPreviewCollectionId = 2;
      final int _cursorIndexOfCollectionStyleId = 3;
      final int _cursorIndexOfProjectId = 4;
      final int _cursorIndexOfName = 5;
      final int _cursorIndexOfTitle = 6;
      final int _cursorIndexOfIsFree = 7;
      final int _cursorIndexOfIsMostRecent = 8;
      final int _cursorIndexOfIsRoot = 9;
      final int _cursorIndexOfRequiresEntitlements = 10;
      final int _cursorIndexOfProductIdentifier = 11;
      final int _cursorIndexOfSortMode = 12;
      final int _cursorIndexOfOpenCollectionAs = 13;
      final int _cursorIndexOfPreviousOpenCollectionAs = 14;
      final int _cursorIndexOfSortOrder = 15;
      final int _cursorIndexOfPurchaseTitle = 16;
      final int _cursorIndexOfPurchaseInfo = 17;
      final int _cursorIndexOfIsOffline = 18;
      final int _cursorIndexOfIsAtomic = 19;
      final int _cursorIndexOfPublishedOn = 20;
      final int _cursorIndexOfCreatedOn = 21;
      final int _cursorIndexOfIsHamburgerMenu = 22;
      // Rows whose id is NULL or not among the keys are skipped, as in the style fetch.
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          final ArrayList<TWXCollection> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final TWXCollection _item_1;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpPaidCollectionId;
            if (_cursor.isNull(_cursorIndexOfPaidCollectionId)) {
              _tmpPaidCollectionId = null;
            } else {
              _tmpPaidCollectionId = _cursor.getString(_cursorIndexOfPaidCollectionId);
            }
            final String _tmpPreviewCollectionId;
            if (_cursor.isNull(_cursorIndexOfPreviewCollectionId)) {
              _tmpPreviewCollectionId = null;
            } else {
              _tmpPreviewCollectionId = _cursor.getString(_cursorIndexOfPreviewCollectionId);
            }
            final String _tmpCollectionStyleId;
            if (_cursor.isNull(_cursorIndexOfCollectionStyleId)) {
              _tmpCollectionStyleId = null;
            } else {
              _tmpCollectionStyleId = _cursor.getString(_cursorIndexOfCollectionStyleId);
            }
            final String _tmpProjectId;
            if (_cursor.isNull(_cursorIndexOfProjectId)) {
              _tmpProjectId = null;
            } else {
              _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            // Only is_free is read as a nullable Integer and turned into a Boolean, so NULL stays
            // null rather than becoming false; 1 gives true and 0 gives false.
            final Integer _tmpIsFree;
            if (_cursor.isNull(_cursorIndexOfIsFree)) {
              _tmpIsFree = null;
            } else {
              _tmpIsFree = _cursor.getInt(_cursorIndexOfIsFree);
            }
            final Boolean _tmp;
            _tmp = _tmpIsFree == null ? null : _tmpIsFree != 0;
            // The remaining flags use getInt, where NULL reads as 0 and so as false.
            final boolean _tmpIsMostRecent;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
            _tmpIsMostRecent = _tmp_1 != 0;
            final boolean _tmpIsRoot;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRoot);
            _tmpIsRoot = _tmp_2 != 0;
            final boolean _tmpRequiresEntitlements;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfRequiresEntitlements);
            _tmpRequiresEntitlements = _tmp_3 != 0;
            final String _tmpProductIdentifier;
            if (_cursor.isNull(_cursorIndexOfProductIdentifier)) {
              _tmpProductIdentifier = null;
            } else {
              _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
            }
            final String _tmpSortMode;
            if (_cursor.isNull(_cursorIndexOfSortMode)) {
              _tmpSortMode = null;
            } else {
              _tmpSortMode = _cursor.getString(_cursorIndexOfSortMode);
            }
            final String _tmpOpenCollectionAs;
            if (_cursor.isNull(_cursorIndexOfOpenCollectionAs)) {
              _tmpOpenCollectionAs = null;
            } else {
              _tmpOpenCollectionAs = _cursor.getString(_cursorIndexOfOpenCollectionAs);
            }
            final String _tmpPreviousOpenCollectionAs;
            if (_cursor.isNull(_cursorIndexOfPreviousOpenCollectionAs)) {
              _tmpPreviousOpenCollectionAs = null;
            } else {
              _tmpPreviousOpenCollectionAs = _cursor.getString(_cursorIndexOfPreviousOpenCollectionAs);
            }
            final long _tmpSortOrder;
            // sort_order is a primitive long, so a NULL reads as 0.
            _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
            final String _tmpPurchaseTitle;
            if (_cursor.isNull(_cursorIndexOfPurchaseTitle)) {
              _tmpPurchaseTitle = null;
            } else {
              _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
            }
            final String _tmpPurchaseInfo;
            if (_cursor.isNull(_cursorIndexOfPurchaseInfo)) {
              _tmpPurchaseInfo = null;
            } else {
              _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
            }
            final boolean _tmpIsOffline;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsOffline);
            _tmpIsOffline = _tmp_4 != 0;
            final boolean _tmpIsAtomic;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsAtomic);
            _tmpIsAtomic = _tmp_5 != 0;
            // published_on and created_on are boxed Integers that keep NULL as null.
            final Integer _tmpPublishedOn;
            if (_cursor.isNull(_cursorIndexOfPublishedOn)) {
              _tmpPublishedOn = null;
            } else {
              _tmpPublishedOn = _cursor.getInt(_cursorIndexOfPublishedOn);
            }
            final Integer _tmpCreatedOn;
            if (_cursor.isNull(_cursorIndexOfCreatedOn)) {
              _tmpCreatedOn = null;
            } else {
              _tmpCreatedOn = _cursor.getInt(_cursorIndexOfCreatedOn);
            }
            final boolean _tmpIsHamburgerMenu;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsHamburgerMenu);
            _tmpIsHamburgerMenu = _tmp_6 != 0;
            // The arguments are positional and must follow the TWXCollection constructor order,
            // with the nullable Boolean in the is_free place.
            _item_1 = new TWXCollection(_tmpId,_tmpPaidCollectionId,_tmpPreviewCollectionId,_tmpCollectionStyleId,_tmpProjectId,_tmpName,_tmpTitle,_tmp,_tmpIsMostRecent,_tmpIsRoot,_tmpRequiresEntitlements,_tmpProductIdentifier,_tmpSortMode,_tmpOpenCollectionAs,_tmpPreviousOpenCollectionAs,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpIsOffline,_tmpIsAtomic,_tmpPublishedOn,_tmpCreatedOn,_tmpIsHamburgerMenu);
            // Appended to the list shared by every item whose target_collection_id equals this id.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
