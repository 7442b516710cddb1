/*
 * Holds one row of collections and carries it between Android components as a Parcelable. Room
 * builds instances through the full constructor and reads them back through the accessors. The
 * id-only constructor makes a bare instance with every other field at its Java default. The Parcel
 * constructor rebuilds a copy field by field, in exactly the order writeToParcel writes them.
 * isPurchased is the one method with logic: it grants access from the free flag, or else from the
 * product identifier, via the in-app purchase kit and then the purchases registered in the
 * preferences. The full constructor and the two Parcel methods must change together whenever a
 * field is added.
 */
package com.allalin.articlelibrary.data.room.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.kits.TWXInAppPurchasesKit;

/**
 * A collection of a project as stored in `collections` and as sent by the server. The column
 * order of the full constructor is the one TWXCollectionsDao_Impl reads and writes. is_free is
 * nullable; free, root and offline are readable both as isX() and getX().
 */
@Entity(tableName = "collections",
        foreignKeys = @ForeignKey(entity = TWXProject.class, parentColumns = "id", childColumns = "project_id"),
        indices = {@Index(value = "project_id", name = "project_coll"),
                @Index(value = "collection_style_id", name = "collection_style_coll")})
public class TWXCollection implements Parcelable {
    // @NonNull makes this primary key a TEXT NOT NULL column, matching the version-25 schema; the
    // annotation itself is not checked at run time.
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    private String id;

    // paid_collection_id and preview_collection_id are not among the version-25 columns of
    // collections, so a later migration step has to add them before Room accepts this entity.
    @ColumnInfo(name = "paid_collection_id")
    private String paidCollectionId;

    @ColumnInfo(name = "preview_collection_id")
    private String previewCollectionId;

    @ColumnInfo(name = "collection_style_id")
    private String collectionStyleId;

    @ColumnInfo(name = "project_id")
    private String projectId;

    @ColumnInfo(name = "name")
    private String name;

    @ColumnInfo(name = "title")
    private String title;

    // Boxed so the column can hold NULL; isPurchased treats null the same as false, since only
    // Boolean.TRUE counts as free.
    @ColumnInfo(name = "is_free")
    private Boolean free;

    // Primitive booleans map to INTEGER NOT NULL columns, cannot be null, and travel in the parcel
    // as 1 or 0.
    @ColumnInfo(name = "is_most_recent")
    private boolean isMostRecent;

    @ColumnInfo(name = "is_root")
    private boolean isRoot;

    @ColumnInfo(name = "requires_entitlements")
    private boolean requiresEntitlements;

    @ColumnInfo(name = "product_identifier")
    private String productIdentifier;

    @ColumnInfo(name = "sort_mode")
    private String sortMode;

    @ColumnInfo(name = "open_collection_as")
    private String openCollectionAs;

    @ColumnInfo(name = "previous_open_collection_as")
    private String previousOpenCollectionAs;

    // A long, matching sort_order INTEGER NOT NULL; it is parcelled with writeLong and read back
    // with readLong.
    @ColumnInfo(name = "sort_order")
    private long sortOrder;

    @ColumnInfo(name = "purchase_title")
    private String purchaseTitle;

    @ColumnInfo(name = "purchase_info")
    private String purchaseInfo;

    @ColumnInfo(name = "is_offline")
    private boolean isOffline;

    @ColumnInfo(name = "is_atomic")
    private boolean isAtomic;

    // Boxed Integer, so a missing date stays null both in Room and through the parcel, where
    // writeValue records the null.
    @ColumnInfo(name = "published_on")
    private Integer publishedOn;

    @ColumnInfo(name = "created_on")
    private Integer createdOn;

    @ColumnInfo(name = "is_hamburger_menu")
    private boolean isHamburgerMenu;

    // The only constructor without @Ignore, so Room uses it to build rows, matching each parameter
    // to the field of the same name.
    public TWXCollection(@NonNull String id,
            String paidCollectionId,
            String previewCollectionId,
            String collectionStyleId,
            String projectId,
            String name,
            String title,
            Boolean free,
            boolean isMostRecent,
            boolean isRoot,
            boolean requiresEntitlements,
            String productIdentifier,
            String sortMode,
            String openCollectionAs,
            String previousOpenCollectionAs,
            long sortOrder,
            String purchaseTitle,
            String purchaseInfo,
            boolean isOffline,
            boolean isAtomic,
            Integer publishedOn,
            Integer createdOn,
            boolean isHamburgerMenu) {
        // Plain assignments with no checks, so a null id passed in is stored as it is.
        this.id = id;
        this.paidCollectionId = paidCollectionId;
        this.previewCollectionId = previewCollectionId;
        this.collectionStyleId = collectionStyleId;
        this.projectId = projectId;
        this.name = name;
        this.title = title;
        this.free = free;
        this.isMostRecent = isMostRecent;
        this.isRoot = isRoot;
        this.requiresEntitlements = requiresEntitlements;
        this.productIdentifier = productIdentifier;
        this.sortMode = sortMode;
        this.openCollectionAs = openCollectionAs;
        this.previousOpenCollectionAs = previousOpenCollectionAs;
        this.sortOrder = sortOrder;
        this.purchaseTitle = purchaseTitle;
        this.purchaseInfo = purchaseInfo;
        this.isOffline = isOffline;
        this.isAtomic = isAtomic;
        this.publishedOn = publishedOn;
        this.createdOn = createdOn;
        this.isHamburgerMenu = isHamburgerMenu;
    }

    // Every other field keeps its default: references are null (so free is null and the collection
    // is not free), booleans are false and sortOrder is 0.
    @Ignore
    public TWXCollection(@NonNull String id) {
        this.id = id;
    }

    @Ignore
    protected TWXCollection(Parcel in) {
        id = in.readString();
        paidCollectionId = in.readString();
        previewCollectionId = in.readString();
        collectionStyleId = in.readString();
        projectId = in.readString();
        name = in.readString();
        title = in.readString();
        // readValue gives back the Boolean, or the null that writeValue recorded; the class loader
        // is only used to resolve the value's class.
        free = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // A boolean travels as an int, and any nonzero int reads back as true.
        isMostRecent = in.readInt() != 0;
        isRoot = in.readInt() != 0;
        requiresEntitlements = in.readInt() != 0;
        productIdentifier = in.readString();
        sortMode = in.readString();
        openCollectionAs = in.readString();
        previousOpenCollectionAs = in.readString();
        sortOrder = in.readLong();
        purchaseTitle = in.readString();
        purchaseInfo = in.readString();
        isOffline = in.readInt() != 0;
        isAtomic = in.readInt() != 0;
        publishedOn = (Integer) in.readValue(Integer.class.getClassLoader());
        createdOn = (Integer) in.readValue(Integer.class.getClassLoader());
        isHamburgerMenu = in.readInt() != 0;
    }

    /**
     * A collection that is not free needs its product bought (or a simulated purchase registered).
     */
    public boolean isPurchased(Context context) {
        // Boolean.TRUE.equals is false for both null and FALSE, so a collection with no free flag
        // goes on to the purchase check instead of failing on unboxing.
        if (Boolean.TRUE.equals(free)) {
            return true;
        }
        // With no product identifier there is nothing to look up, so a collection that is not free
        // is then never purchased. Otherwise the purchase kit is asked first, and the preferences
        // only when the kit says no. Example: free is null and productIdentifier "p" is registered
        // only in the preferences, which gives true.
        return productIdentifier != null
                && (TWXInAppPurchasesKit.INSTANCE.productIdentiferIsPurchased(productIdentifier)
                || TWXPreferences.INSTANCE.isRegisteredAsPurchase(productIdentifier, context));
    }

    public @NonNull String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getPaidCollectionId() {
        return paidCollectionId;
    }

    public void setPaidCollectionId(String paidCollectionId) {
        this.paidCollectionId = paidCollectionId;
    }

    public String getPreviewCollectionId() {
        return previewCollectionId;
    }

    public void setPreviewCollectionId(String previewCollectionId) {
        this.previewCollectionId = previewCollectionId;
    }

    public String getCollectionStyleId() {
        return collectionStyleId;
    }

    public void setCollectionStyleId(String collectionStyleId) {
        this.collectionStyleId = collectionStyleId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // isFree and getFree return the same boxed value, which may be null; a caller that unboxes it
    // to boolean gets a NullPointerException when it is null.
    public Boolean isFree() {
        return free;
    }

    public Boolean getFree() {
        return free;
    }

    public void setFree(Boolean free) {
        this.free = free;
    }

    public boolean isMostRecent() {
        return isMostRecent;
    }

    public void setMostRecent(boolean isMostRecent) {
        this.isMostRecent = isMostRecent;
    }

    public boolean isRoot() {
        return isRoot;
    }

    // Returns the same value as isRoot, just as getOffline returns the same value as isOffline.
    public boolean getRoot() {
        return isRoot;
    }

    public void setRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }

    public boolean getRequiresEntitlements() {
        return requiresEntitlements;
    }

    public void setRequiresEntitlements(boolean requiresEntitlements) {
        this.requiresEntitlements = requiresEntitlements;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getSortMode() {
        return sortMode;
    }

    public void setSortMode(String sortMode) {
        this.sortMode = sortMode;
    }

    public String getOpenCollectionAs() {
        return openCollectionAs;
    }

    public void setOpenCollectionAs(String openCollectionAs) {
        this.openCollectionAs = openCollectionAs;
    }

    public String getPreviousOpenCollectionAs() {
        return previousOpenCollectionAs;
    }

    public void setPreviousOpenCollectionAs(String previousOpenCollectionAs) {
        this.previousOpenCollectionAs = previousOpenCollectionAs;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getPurchaseTitle() {
        return purchaseTitle;
    }

    public void setPurchaseTitle(String purchaseTitle) {
        this.purchaseTitle = purchaseTitle;
    }

    public String getPurchaseInfo() {
        return purchaseInfo;
    }

    public void setPurchaseInfo(String purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public boolean getOffline() {
        return isOffline;
    }

    public void setOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    public boolean isAtomic() {
        return isAtomic;
    }

    public void setAtomic(boolean isAtomic) {
        this.isAtomic = isAtomic;
    }

    public Integer getPublishedOn() {
        return publishedOn;
    }

    // Boxed, so passing null clears the published date, and Room stores it as NULL.
    public void setPublishedOn(Integer publishedOn) {
        this.publishedOn = publishedOn;
    }

    public Integer getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Integer createdOn) {
        this.createdOn = createdOn;
    }

    public boolean isHamburgerMenu() {
        return isHamburgerMenu;
    }

    public void setHamburgerMenu(boolean isHamburgerMenu) {
        this.isHamburgerMenu = isHamburgerMenu;
    }

    // Writes the fields in the constructor's order; the Parcel constructor depends on this exact
    // sequence.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(paidCollectionId);
        dest.writeString(previewCollectionId);
        dest.writeString(collectionStyleId);
        dest.writeString(projectId);
        dest.writeString(name);
        dest.writeString(title);
        // writeValue tags the value with its type, which keeps null apart from false; writeInt
        // could not carry a null.
        dest.writeValue(free);
        dest.writeInt(isMostRecent ? 1 : 0);
        dest.writeInt(isRoot ? 1 : 0);
        dest.writeInt(requiresEntitlements ? 1 : 0);
        dest.writeString(productIdentifier);
        dest.writeString(sortMode);
        dest.writeString(openCollectionAs);
        dest.writeString(previousOpenCollectionAs);
        dest.writeLong(sortOrder);
        dest.writeString(purchaseTitle);
        dest.writeString(purchaseInfo);
        dest.writeInt(isOffline ? 1 : 0);
        dest.writeInt(isAtomic ? 1 : 0);
        // The nullable Integers use writeValue for the same reason, so null dates survive the
        // round trip.
        dest.writeValue(publishedOn);
        dest.writeValue(createdOn);
        dest.writeInt(isHamburgerMenu ? 1 : 0);
    }

    // Returns 0 because the parcel carries no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    // Android looks up this static field by the name CREATOR when it unparcels a TWXCollection.
    public static final Creator<TWXCollection> CREATOR = new Creator<TWXCollection>() {
        @Override
        public TWXCollection createFromParcel(Parcel in) {
            return new TWXCollection(in);
        }

        @Override
        public TWXCollection[] newArray(int size) {
            // Returns an array of nulls, which the Parcel code then fills.
            return new TWXCollection[size];
        }
    };
}
