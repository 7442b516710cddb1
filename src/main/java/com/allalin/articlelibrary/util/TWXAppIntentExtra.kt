/*
 * Shared string keys for Intent extras and similar key-value bundles, so the side that sends a
 * screen launch, notification, preview or movie playback and the side that reads it use identical
 * names. The keys are grouped by feature. A value is looked up by its exact string, so changing
 * one breaks any sender or reader still using the old text.
 */
package com.allalin.articlelibrary.util

object TWXAppIntentExtra {

    /**
     * Matches the message id key that Firebase Cloud Messaging puts into notification data.
     */
    const val TWX_PROJECT_NOTIFICATION_ID = "google.message_id"
    /**
     * The key styles differ (kebab, camel, snake, dotted), so always use the constant rather than
     * retyping the literal.
     */
    const val TWX_PROJECT_NOTIFICATION_LINK = "link-url"
    const val TWX_PROJECT_ID_INTENT_EXTRA = "project-id"
    const val TWX_URL_INTENT_EXTRA = "url"
    const val TWX_PROJECT_EXTRA = "project"
    const val TWX_COLLECTION_EXTRA = "collection"
    const val TWX_CONTENT_ITEM_EXTRA = "contentItem"
    const val TWX_CONTENT_ITEM_ID_EXTRA = "contentItemId"
    const val TWX_PRELOAD_CONTENT_ITEM_IDS_EXTRA = "preloadContentItemIds"
    const val TWX_LIBRARY_QUERY_INTENT_EXTRA = "libraryQuery"
    const val TWX_SEARCH_QUERY_INTENT_EXTRA = "searchQuery"
    const val TWX_DOWNLOAD_QUERY_INTENT_EXTRA = "downloadQuery"
    const val TWX_POSITION_EXTRA = "position"
    const val TWX_REPORT_A_PROBLEM_ADD_TICKET_VIEW = "addSupportTicketView"
    const val TWX_ERROR_INTENT_EXTRA = "error"
    const val TWX_ERROR_MESSAGE_INTENT_EXTRA = "errorMesssage"
    const val TWX_RELOAD_DATA_INTENT_EXTRA = "reloadData"
    const val TWX_SHOULD_RELOAD_INTENT_EXTRA = "shouldReload"
    const val TWX_ALLOW_CLOSE_INTENT_EXTRA = "allowClose"
    const val TWX_LAST_RECIEVED_URL_INTENT_EXTRA = "lastRecievedUrl"
    const val TWX_SHOW_UNPUBLISHED_ARTICLES_INTENT_EXTRA = "showUnpublishedArticles"
    const val TWX_STYLE_EXTRA = "style"
    const val TWX_PAGE_NUMBER = "page_number"
    const val TWX_PAYWALL_TYPE = "paywall_type"

    // Local Preview
    const val TWX_APP_TYPE = "appType"
    /**
     * Unlike its neighbours, TWX_APP_TYPE_PREVIEW holds a value, not a key; it sits in the preview
     * group beside the appType key and the path keys.
     */
    const val TWX_APP_TYPE_PREVIEW = "preview"
    const val TWX_PREVIEW_ROOT_PATH = "preview_root_path"
    const val TWX_PREVIEW_APP_PATH = "preview_app_path"
    const val TWX_PREVIEW_FILENAME = "preview_filename"
    // Instrumented tests
    const val TWX_APP_USE_MOCK_DATA_INSTRUMENTED_TEST = "UseMockDataInstrumentedTest"
    const val TWX_APP_SKIP_PROJECT_ID_NOT_CORRECT_INSTRUMENTED_TEST = "SkipProjectIdNotCorrectInstrumentedTest"

    // MOVIES
    const val TWX_MOVIE_PLAYER_URI = "movie.player.uri"
    const val TWX_MOVIE_PLAYER_ID = "movie.player.id"
    const val TWX_MOVIE_PLAYER_POSITION = "movie.player.position"
    const val TWX_MOVIE_TRANSITION_NAME = "movie.transition"
    const val TWX_MOVIE_LOOP = "movie.loop"
    const val TWX_MOVIE_RESIZE_MODE = "movie.resize"
    const val TWX_MOVIE_SHOW_MOVIE_CONTROLS = "movie.movie_controls"
    const val TWX_MOVIE_RETURN_TO_POSTER_FRAME = "movie.poster_frame"

    /**
     * These last three belong to no group and use their own dotted or snake-case style.
     */
    const val TWX_COVER_THUMBNAIL = "cover.thumbnail"
    const val TWX_DEFAULT_BACK_ACTION = "default_back_action"
    const val TWX_SHOW_BACK_BUTTON = "show.back.button"
}
