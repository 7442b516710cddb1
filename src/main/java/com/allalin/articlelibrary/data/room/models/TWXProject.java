/*
 * Holds one row of projects (the colors, entitlement, menu and style settings sent by the server)
 * and carries it between Android components as a Parcelable. Room uses the full constructor and
 * the accessors. The id-only constructor leaves every other field at its Java default. The Parcel
 * constructor reads the fields in the exact order writeToParcel writes them, with the two dates
 * encoded as longs and decoded by readDate. Beyond storage, the class reports whether an
 * entitlement URL or token is present, and it manages a per-project HTML file under the caches
 * path for the advanced filter log. That log is neither a column nor parcelled: it lives only in
 * its field until saveAdvancedFilterLog writes or deletes the file.
 */
package com.allalin.articlelibrary.data.room.models;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.io.File;
import java.util.Date;

/**
 * A project (one app's publication set) as stored in `projects` and as sent by the server. The
 * column order of the full constructor is the one TWXProjectsDao_Impl reads and writes.
 */
@Entity(tableName = "projects")
public class TWXProject implements Parcelable {
    /**
     * A TEXT NOT NULL primary key; the id also names the advanced filter log file, so changing it
     * changes that file's path.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    private String id;

    @ColumnInfo(name = "title_font_id")
    private String titleFontId;

    /**
     * Primitive booleans such as this one are INTEGER NOT NULL columns; they cannot be null and
     * start false in the id-only constructor.
     */
    @ColumnInfo(name = "is_favourite")
    private boolean isFavourite;

    /**
     * Nullable; in the parcel a null date is written as -1, and readDate turns it back into null.
     */
    @ColumnInfo(name = "last_visit")
    private Date lastVisit;

    /**
     * The field and column names differ: the column stays qrCodeUri, so renaming the field keeps
     * the schema, but renaming the column would change it.
     */
    @ColumnInfo(name = "qrCodeUri")
    private String lastRecievedUri;

    @ColumnInfo(name = "name")
    private String name;

    @ColumnInfo(name = "mode")
    private String mode;

    @ColumnInfo(name = "json_etag")
    private String jsonEtag;

    @ColumnInfo(name = "resource_etag")
    private String resourceEtag;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "subscription_type")
    private String subscriptionType;

    @ColumnInfo(name = "summary")
    private String summary;

    @ColumnInfo(name = "logo_url")
    private String logoUrl;

    @ColumnInfo(name = "nav_bar_foreground_color")
    private String navBarForegroundColor;

    @ColumnInfo(name = "nav_bar_background_color")
    private String navBarBackgroundColor;

    @ColumnInfo(name = "nav_bar_tint_color")
    private String navBarTintColor;

    @ColumnInfo(name = "app_tint_color")
    private String appTintColor;

    @ColumnInfo(name = "support_email")
    private String supportEmail;

    @ColumnInfo(name = "prompt_for_app_store_rating")
    private boolean promptForAppStoreRating;

    @ColumnInfo(name = "allow_social_sharing")
    private boolean allowSocialSharing;

    @ColumnInfo(name = "google_analytics_key")
    private String googleAnalyticsKey;

    /**
     * Nullable like lastVisit, and encoded the same way in the parcel.
     */
    @ColumnInfo(name = "next_full_reload")
    private Date nextFullReload;

    @ColumnInfo(name = "supported_orientations")
    private String supportedOrientations;

    @ColumnInfo(name = "entitlements_url")
    private String entitlementsUrl;

    @ColumnInfo(name = "entitlements_url_style")
    private String entitlementsUrlStyle;

    @ColumnInfo(name = "entitlements_auto_logout")
    private boolean entitlementsAutoLogout;

    @ColumnInfo(name = "entitlements_login_title")
    private String entitlementsLoginTitle;

    @ColumnInfo(name = "entitlements_logout_title")
    private String entitlementsLogoutTitle;

    /**
     * May be null or empty, and hasEntitlementToken treats both as no token.
     */
    @ColumnInfo(name = "entitlement_token")
    private String entitlementToken;

    /**
     * A float, stored as REAL NOT NULL in the version-25 schema; the id-only constructor leaves it
     * at 0.
     */
    @ColumnInfo(name = "title_font_size")
    private float titleFontSize;

    @ColumnInfo(name = "offline_mode")
    private boolean offlineMode;

    @ColumnInfo(name = "privacy_policy_button_title")
    private String privacyPolicyButtonTitle;

    @ColumnInfo(name = "privacy_policy_url")
    private String privacyPolicyUrl;

    @ColumnInfo(name = "keep_all_data_offline")
    private boolean keepAllDataOffline;

    @ColumnInfo(name = "entitlements_login_description")
    private String entitlementsLoginDescription;

    @ColumnInfo(name = "entitlements_logout_description")
    private String entitlementsLogoutDescription;

    @ColumnInfo(name = "search_cell_style_id")
    private String searchCellStyleId;

    @ColumnInfo(name = "search_collection_style_id")
    private String searchCollectionStyleId;

    @ColumnInfo(name = "downloads_cell_style_id")
    private String downloadsCellStyleId;

    @ColumnInfo(name = "downloads_collection_style_id")
    private String downloadsCollectionStyleId;

    /**
     * library_cell_style_id and library_collection_style_id, like save_pdf_read_position below,
     * are absent from the version-25 projects table, so a later migration has to add them.
     */
    @ColumnInfo(name = "library_cell_style_id")
    private String libraryCellStyleId;

    @ColumnInfo(name = "library_collection_style_id")
    private String libraryCollectionStyleId;

    @ColumnInfo(name = "use_hamburger_menu")
    private boolean useHamburgerMenu;

    /**
     * The hamburger menu width and height are floats like titleFontSize, REAL NOT NULL in storage
     * and 0 after the id-only constructor.
     */
    @ColumnInfo(name = "hamburger_menu_width")
    private float hamburgerMenuWidth;

    @ColumnInfo(name = "hamburger_menu_height")
    private float hamburgerMenuHeight;

    @ColumnInfo(name = "owner")
    private String owner;

    @ColumnInfo(name = "show_unpublished")
    private boolean showUnpublished;

    @ColumnInfo(name = "blur_when_in_background")
    private boolean blurWhenInBackground;

    @ColumnInfo(name = "save_pdf_read_position")
    private boolean savePdfReadPosition;
    /**
     * Sent by the server with the project and kept only as a file (see saveAdvancedFilterLog).
     */
    @Ignore
    private String advancedFilterLog;

    public TWXProject(@NonNull String id,
            String titleFontId,
            boolean isFavourite,
            Date lastVisit,
            String lastRecievedUri,
            String name,
            String mode,
            String jsonEtag,
            String resourceEtag,
            String title,
            String subscriptionType,
            String summary,
            String logoUrl,
            String navBarForegroundColor,
            String navBarBackgroundColor,
            String navBarTintColor,
            String appTintColor,
            String supportEmail,
            boolean promptForAppStoreRating,
            boolean allowSocialSharing,
            String googleAnalyticsKey,
            Date nextFullReload,
            String supportedOrientations,
            String entitlementsUrl,
            String entitlementsUrlStyle,
            boolean entitlementsAutoLogout,
            String entitlementsLoginTitle,
            String entitlementsLogoutTitle,
            String entitlementToken,
            float titleFontSize,
            boolean offlineMode,
            String privacyPolicyButtonTitle,
            String privacyPolicyUrl,
            boolean keepAllDataOffline,
            String entitlementsLoginDescription,
            String entitlementsLogoutDescription,
            String searchCellStyleId,
            String searchCollectionStyleId,
            String downloadsCellStyleId,
            String downloadsCollectionStyleId,
            String libraryCellStyleId,
            String libraryCollectionStyleId,
            boolean useHamburgerMenu,
            float hamburgerMenuWidth,
            float hamburgerMenuHeight,
            String owner,
            boolean showUnpublished,
            boolean blurWhenInBackground,
            boolean savePdfReadPosition) {
        // Plain assignments: nothing is validated, and a Date passed in is stored as the same
        // object, so the caller and the project share it.
        this.id = id;
        this.titleFontId = titleFontId;
        this.isFavourite = isFavourite;
        this.lastVisit = lastVisit;
        this.lastRecievedUri = lastRecievedUri;
        this.name = name;
        this.mode = mode;
        this.jsonEtag = jsonEtag;
        this.resourceEtag = resourceEtag;
        this.title = title;
        this.subscriptionType = subscriptionType;
        this.summary = summary;
        this.logoUrl = logoUrl;
        this.navBarForegroundColor = navBarForegroundColor;
        this.navBarBackgroundColor = navBarBackgroundColor;
        this.navBarTintColor = navBarTintColor;
        this.appTintColor = appTintColor;
        this.supportEmail = supportEmail;
        this.promptForAppStoreRating = promptForAppStoreRating;
        this.allowSocialSharing = allowSocialSharing;
        this.googleAnalyticsKey = googleAnalyticsKey;
        this.nextFullReload = nextFullReload;
        this.supportedOrientations = supportedOrientations;
        this.entitlementsUrl = entitlementsUrl;
        this.entitlementsUrlStyle = entitlementsUrlStyle;
        this.entitlementsAutoLogout = entitlementsAutoLogout;
        this.entitlementsLoginTitle = entitlementsLoginTitle;
        this.entitlementsLogoutTitle = entitlementsLogoutTitle;
        this.entitlementToken = entitlementToken;
        this.titleFontSize = titleFontSize;
        this.offlineMode = offlineMode;
        this.privacyPolicyButtonTitle = privacyPolicyButtonTitle;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.keepAllDataOffline = keepAllDataOffline;
        this.entitlementsLoginDescription = entitlementsLoginDescription;
        this.entitlementsLogoutDescription = entitlementsLogoutDescription;
        this.searchCellStyleId = searchCellStyleId;
        this.searchCollectionStyleId = searchCollectionStyleId;
        this.downloadsCellStyleId = downloadsCellStyleId;
        this.downloadsCollectionStyleId = downloadsCollectionStyleId;
        this.libraryCellStyleId = libraryCellStyleId;
        this.libraryCollectionStyleId = libraryCollectionStyleId;
        this.useHamburgerMenu = useHamburgerMenu;
        this.hamburgerMenuWidth = hamburgerMenuWidth;
        this.hamburgerMenuHeight = hamburgerMenuHeight;
        this.owner = owner;
        this.showUnpublished = showUnpublished;
        this.blurWhenInBackground = blurWhenInBackground;
        this.savePdfReadPosition = savePdfReadPosition;
    }

    @Ignore
    public TWXProject(@NonNull String id) {
        // Every other field stays at its default: strings and dates null, booleans false, floats
        // 0.
        this.id = id;
    }

    /**
     * Rebuilds a project from a parcel written by writeToParcel; advancedFilterLog is not part of
     * the parcel, so the copy has it null.
     */
    @Ignore
    protected TWXProject(Parcel in) {
        // id comes first, as in writeToParcel; readString gives back null where writeString wrote
        // a null.
        id = in.readString();
        titleFontId = in.readString();
        isFavourite = in.readInt() != 0;
        // Dates go through readDate, which mirrors the -1 encoding used in writeToParcel.
        lastVisit = readDate(in);
        lastRecievedUri = in.readString();
        name = in.readString();
        mode = in.readString();
        jsonEtag = in.readString();
        resourceEtag = in.readString();
        title = in.readString();
        subscriptionType = in.readString();
        summary = in.readString();
        logoUrl = in.readString();
        navBarForegroundColor = in.readString();
        navBarBackgroundColor = in.readString();
        navBarTintColor = in.readString();
        appTintColor = in.readString();
        supportEmail = in.readString();
        promptForAppStoreRating = in.readInt() != 0;
        allowSocialSharing = in.readInt() != 0;
        googleAnalyticsKey = in.readString();
        nextFullReload = readDate(in);
        supportedOrientations = in.readString();
        entitlementsUrl = in.readString();
        entitlementsUrlStyle = in.readString();
        entitlementsAutoLogout = in.readInt() != 0;
        entitlementsLoginTitle = in.readString();
        entitlementsLogoutTitle = in.readString();
        entitlementToken = in.readString();
        // titleFontSize, hamburgerMenuWidth and hamburgerMenuHeight pair with writeFloat at the
        // same positions.
        titleFontSize = in.readFloat();
        offlineMode = in.readInt() != 0;
        privacyPolicyButtonTitle = in.readString();
        privacyPolicyUrl = in.readString();
        keepAllDataOffline = in.readInt() != 0;
        entitlementsLoginDescription = in.readString();
        entitlementsLogoutDescription = in.readString();
        searchCellStyleId = in.readString();
        searchCollectionStyleId = in.readString();
        downloadsCellStyleId = in.readString();
        downloadsCollectionStyleId = in.readString();
        // The library style ids and savePdfReadPosition are read at the same positions where
        // writeToParcel writes them.
        libraryCellStyleId = in.readString();
        libraryCollectionStyleId = in.readString();
        useHamburgerMenu = in.readInt() != 0;
        hamburgerMenuWidth = in.readFloat();
        hamburgerMenuHeight = in.readFloat();
        owner = in.readString();
        showUnpublished = in.readInt() != 0;
        blurWhenInBackground = in.readInt() != 0;
        savePdfReadPosition = in.readInt() != 0;
    }

    /**
     * Reads one long: -1 means no date, and any other value is milliseconds since the epoch.
     * Example: 1000 gives new Date(1000), and -1 gives null.
     */
    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == -1 ? null : new Date(time);
    }

    /**
     * Both null and "" count as no token; a token made only of spaces counts as present, since
     * only isEmpty is tested.
     */
    public boolean hasEntitlementToken() {
        return entitlementToken != null && !entitlementToken.isEmpty();
    }

    /**
     * The same test on entitlementsUrl, so entitlement support depends only on a non-empty URL,
     * not on its style or titles.
     */
    public boolean supportsEntitlements() {
        return entitlementsUrl != null && !entitlementsUrl.isEmpty();
    }

    /**
     * The file name is built from the id, so id "p1" gives AdvancedFilterLog-p1.html under the
     * caches path that TWXFileKit returns for the context, and each project has its own file.
     */
    public String getAdvancedFilterLogPath(Context context) {
        return TWXFileKit.INSTANCE.cachesPath("AdvancedFilterLog-" + id + ".html", context);
    }

    /**
     * Checks only that the file exists, not its content, so the result follows the last
     * saveAdvancedFilterLog rather than the current field.
     */
    public boolean hasAdvancedFilterLog(Context context) {
        return new File(getAdvancedFilterLogPath(context)).exists();
    }

    /**
     * Keeps the advanced filter log of the last server response for the settings screen; a
     * response without one removes the previous file.
     */
    public void saveAdvancedFilterLog(Activity activity) {
        // The path is computed before the branch, because both the delete and the write need it;
        // the activity serves only as a Context.
        String path = getAdvancedFilterLogPath(activity);
        // Null and empty both mean the response had no log, and the previous file is deleted
        // rather than left in place.
        if (advancedFilterLog == null || advancedFilterLog.isEmpty()) {
            TWXFileKit.INSTANCE.deleteItem(path);
            return;
        }
        try {
            // Writes the UTF-8 bytes of the log to the path through TWXFileKit; getBytes with a
            // charset name declares a checked UnsupportedEncodingException, which the catch below
            // also covers.
            TWXFileKit.INSTANCE.writeBytesToFile(path, advancedFilterLog.getBytes("UTF-8"));
        } catch (Exception e) {
            // A failure is logged and not rethrown, so the caller carries on without knowing
            // whether the file was written.
            TWXLogger.INSTANCE.error(e);
        }
    }

    public @NonNull String getId() {
        return id;
    }

    /**
     * The id feeds getAdvancedFilterLogPath, so after a change the log file stored under the old
     * id is no longer found.
     */
    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getTitleFontId() {
        return titleFontId;
    }

    public void setTitleFontId(String titleFontId) {
        this.titleFontId = titleFontId;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public Date getLastVisit() {
        return lastVisit;
    }

    /**
     * The Date object is kept as it is, so changing it later through the caller's reference also
     * changes this project.
     */
    public void setLastVisit(Date lastVisit) {
        this.lastVisit = lastVisit;
    }

    /**
     * Returns the value stored in the qrCodeUri column.
     */
    public String getLastRecievedUri() {
        return lastRecievedUri;
    }

    public void setLastRecievedUri(String lastRecievedUri) {
        this.lastRecievedUri = lastRecievedUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getJsonEtag() {
        return jsonEtag;
    }

    public void setJsonEtag(String jsonEtag) {
        this.jsonEtag = jsonEtag;
    }

    public String getResourceEtag() {
        return resourceEtag;
    }

    public void setResourceEtag(String resourceEtag) {
        this.resourceEtag = resourceEtag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getNavBarForegroundColor() {
        return navBarForegroundColor;
    }

    public void setNavBarForegroundColor(String navBarForegroundColor) {
        this.navBarForegroundColor = navBarForegroundColor;
    }

    public String getNavBarBackgroundColor() {
        return navBarBackgroundColor;
    }

    public void setNavBarBackgroundColor(String navBarBackgroundColor) {
        this.navBarBackgroundColor = navBarBackgroundColor;
    }

    public String getNavBarTintColor() {
        return navBarTintColor;
    }

    public void setNavBarTintColor(String navBarTintColor) {
        this.navBarTintColor = navBarTintColor;
    }

    public String getAppTintColor() {
        return appTintColor;
    }

    public void setAppTintColor(String appTintColor) {
        this.appTintColor = appTintColor;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public boolean getPromptForAppStoreRating() {
        return promptForAppStoreRating;
    }

    public void setPromptForAppStoreRating(boolean promptForAppStoreRating) {
        this.promptForAppStoreRating = promptForAppStoreRating;
    }

    public boolean getAllowSocialSharing() {
        return allowSocialSharing;
    }

    public void setAllowSocialSharing(boolean allowSocialSharing) {
        this.allowSocialSharing = allowSocialSharing;
    }

    public String getGoogleAnalyticsKey() {
        return googleAnalyticsKey;
    }

    public void setGoogleAnalyticsKey(String googleAnalyticsKey) {
        this.googleAnalyticsKey = googleAnalyticsKey;
    }

    /**
     * May be null, as in a project built with the id-only constructor.
     */
    public Date getNextFullReload() {
        return nextFullReload;
    }

    public void setNextFullReload(Date nextFullReload) {
        this.nextFullReload = nextFullReload;
    }

    public String getSupportedOrientations() {
        return supportedOrientations;
    }

    public void setSupportedOrientations(String supportedOrientations) {
        this.supportedOrientations = supportedOrientations;
    }

    /**
     * The raw URL, which supportsEntitlements tests for being non-empty.
     */
    public String getEntitlementsUrl() {
        return entitlementsUrl;
    }

    public void setEntitlementsUrl(String entitlementsUrl) {
        this.entitlementsUrl = entitlementsUrl;
    }

    public String getEntitlementsUrlStyle() {
        return entitlementsUrlStyle;
    }

    public void setEntitlementsUrlStyle(String entitlementsUrlStyle) {
        this.entitlementsUrlStyle = entitlementsUrlStyle;
    }

    public boolean getEntitlementsAutoLogout() {
        return entitlementsAutoLogout;
    }

    public void setEntitlementsAutoLogout(boolean entitlementsAutoLogout) {
        this.entitlementsAutoLogout = entitlementsAutoLogout;
    }

    public String getEntitlementsLoginTitle() {
        return entitlementsLoginTitle;
    }

    public void setEntitlementsLoginTitle(String entitlementsLoginTitle) {
        this.entitlementsLoginTitle = entitlementsLoginTitle;
    }

    public String getEntitlementsLogoutTitle() {
        return entitlementsLogoutTitle;
    }

    public void setEntitlementsLogoutTitle(String entitlementsLogoutTitle) {
        this.entitlementsLogoutTitle = entitlementsLogoutTitle;
    }

    /**
     * The raw token, which may be null or empty; hasEntitlementToken is the presence test.
     */
    public String getEntitlementToken() {
        return entitlementToken;
    }

    public void setEntitlementToken(String entitlementToken) {
        this.entitlementToken = entitlementToken;
    }

    public float getTitleFontSize() {
        return titleFontSize;
    }

    public void setTitleFontSize(float titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    public boolean getOfflineMode() {
        return offlineMode;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public String getPrivacyPolicyButtonTitle() {
        return privacyPolicyButtonTitle;
    }

    public void setPrivacyPolicyButtonTitle(String privacyPolicyButtonTitle) {
        this.privacyPolicyButtonTitle = privacyPolicyButtonTitle;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public boolean getKeepAllDataOffline() {
        return keepAllDataOffline;
    }

    public void setKeepAllDataOffline(boolean keepAllDataOffline) {
        this.keepAllDataOffline = keepAllDataOffline;
    }

    public String getEntitlementsLoginDescription() {
        return entitlementsLoginDescription;
    }

    public void setEntitlementsLoginDescription(String entitlementsLoginDescription) {
        this.entitlementsLoginDescription = entitlementsLoginDescription;
    }

    public String getEntitlementsLogoutDescription() {
        return entitlementsLogoutDescription;
    }

    public void setEntitlementsLogoutDescription(String entitlementsLogoutDescription) {
        this.entitlementsLogoutDescription = entitlementsLogoutDescription;
    }

    public String getSearchCellStyleId() {
        return searchCellStyleId;
    }

    public void setSearchCellStyleId(String searchCellStyleId) {
        this.searchCellStyleId = searchCellStyleId;
    }

    public String getSearchCollectionStyleId() {
        return searchCollectionStyleId;
    }

    public void setSearchCollectionStyleId(String searchCollectionStyleId) {
        this.searchCollectionStyleId = searchCollectionStyleId;
    }

    public String getDownloadsCellStyleId() {
        return downloadsCellStyleId;
    }

    public void setDownloadsCellStyleId(String downloadsCellStyleId) {
        this.downloadsCellStyleId = downloadsCellStyleId;
    }

    public String getDownloadsCollectionStyleId() {
        return downloadsCollectionStyleId;
    }

    public void setDownloadsCollectionStyleId(String downloadsCollectionStyleId) {
        this.downloadsCollectionStyleId = downloadsCollectionStyleId;
    }

    public String getLibraryCellStyleId() {
        return libraryCellStyleId;
    }

    public void setLibraryCellStyleId(String libraryCellStyleId) {
        this.libraryCellStyleId = libraryCellStyleId;
    }

    public String getLibraryCollectionStyleId() {
        return libraryCollectionStyleId;
    }

    public void setLibraryCollectionStyleId(String libraryCollectionStyleId) {
        this.libraryCollectionStyleId = libraryCollectionStyleId;
    }

    public boolean getUseHamburgerMenu() {
        return useHamburgerMenu;
    }

    public void setUseHamburgerMenu(boolean useHamburgerMenu) {
        this.useHamburgerMenu = useHamburgerMenu;
    }

    public float getHamburgerMenuWidth() {
        return hamburgerMenuWidth;
    }

    public void setHamburgerMenuWidth(float hamburgerMenuWidth) {
        this.hamburgerMenuWidth = hamburgerMenuWidth;
    }

    public float getHamburgerMenuHeight() {
        return hamburgerMenuHeight;
    }

    public void setHamburgerMenuHeight(float hamburgerMenuHeight) {
        this.hamburgerMenuHeight = hamburgerMenuHeight;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean getShowUnpublished() {
        return showUnpublished;
    }

    public void setShowUnpublished(boolean showUnpublished) {
        this.showUnpublished = showUnpublished;
    }

    public boolean getBlurWhenInBackground() {
        return blurWhenInBackground;
    }

    public void setBlurWhenInBackground(boolean blurWhenInBackground) {
        this.blurWhenInBackground = blurWhenInBackground;
    }

    public boolean getSavePdfReadPosition() {
        return savePdfReadPosition;
    }

    public void setSavePdfReadPosition(boolean savePdfReadPosition) {
        this.savePdfReadPosition = savePdfReadPosition;
    }

    public String getAdvancedFilterLog() {
        return advancedFilterLog;
    }

    /**
     * Setting the log does not touch the file; saveAdvancedFilterLog has to be called afterwards
     * for hasAdvancedFilterLog to reflect it.
     */
    public void setAdvancedFilterLog(String advancedFilterLog) {
        this.advancedFilterLog = advancedFilterLog;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, so a new field must go at
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(titleFontId);
        dest.writeInt(isFavourite ? 1 : 0);
        // A null date is written as -1, the value readDate turns back into null.
        dest.writeLong(lastVisit == null ? -1 : lastVisit.getTime());
        dest.writeString(lastRecievedUri);
        dest.writeString(name);
        dest.writeString(mode);
        dest.writeString(jsonEtag);
        dest.writeString(resourceEtag);
        dest.writeString(title);
        dest.writeString(subscriptionType);
        dest.writeString(summary);
        dest.writeString(logoUrl);
        dest.writeString(navBarForegroundColor);
        dest.writeString(navBarBackgroundColor);
        dest.writeString(navBarTintColor);
        dest.writeString(appTintColor);
        dest.writeString(supportEmail);
        dest.writeInt(promptForAppStoreRating ? 1 : 0);
        dest.writeInt(allowSocialSharing ? 1 : 0);
        dest.writeString(googleAnalyticsKey);
        // nextFullReload uses the same -1 encoding as lastVisit.
        dest.writeLong(nextFullReload == null ? -1 : nextFullReload.getTime());
        dest.writeString(supportedOrientations);
        dest.writeString(entitlementsUrl);
        dest.writeString(entitlementsUrlStyle);
        dest.writeInt(entitlementsAutoLogout ? 1 : 0);
        dest.writeString(entitlementsLoginTitle);
        dest.writeString(entitlementsLogoutTitle);
        dest.writeString(entitlementToken);
        // Floats are written with writeFloat and read back with readFloat at the same position.
        dest.writeFloat(titleFontSize);
        dest.writeInt(offlineMode ? 1 : 0);
        dest.writeString(privacyPolicyButtonTitle);
        dest.writeString(privacyPolicyUrl);
        dest.writeInt(keepAllDataOffline ? 1 : 0);
        dest.writeString(entitlementsLoginDescription);
        dest.writeString(entitlementsLogoutDescription);
        dest.writeString(searchCellStyleId);
        dest.writeString(searchCollectionStyleId);
        dest.writeString(downloadsCellStyleId);
        dest.writeString(downloadsCollectionStyleId);
        dest.writeString(libraryCellStyleId);
        dest.writeString(libraryCollectionStyleId);
        dest.writeInt(useHamburgerMenu ? 1 : 0);
        dest.writeFloat(hamburgerMenuWidth);
        dest.writeFloat(hamburgerMenuHeight);
        dest.writeString(owner);
        dest.writeInt(showUnpublished ? 1 : 0);
        dest.writeInt(blurWhenInBackground ? 1 : 0);
        // savePdfReadPosition is both the last field written and the last read.
        dest.writeInt(savePdfReadPosition ? 1 : 0);
    }

    /**
     * Returns 0 because nothing in the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field when it unparcels a TWXProject.
     */
    public static final Creator<TWXProject> CREATOR = new Creator<TWXProject>() {
        @Override
        public TWXProject createFromParcel(Parcel in) {
            return new TWXProject(in);
        }

        @Override
        public TWXProject[] newArray(int size) {
            // Returns an array of nulls for the Parcel code to fill.
            return new TWXProject[size];
        }
    };
}
