/*
 * Turns content-item relations into grid cells. processContentItems filters a list and hands the
 * rest to the subclass on the main thread, and setItems copies a list and redraws every cell.
 * getItemViewType picks the cell kind from the item's content type. onCreateViewHolder builds the
 * matching holder with the three shared status-icon ConstraintSets, and onBindViewHolder passes
 * the style, fonts and debug flag to the holder's bind. The attached RecyclerView is tracked so
 * that web cells can stop it from intercepting touches and embedded cells can take its background
 * colour.
 */
package com.allalin.articlelibrary.ui.collection.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity;
import com.allalin.articlelibrary.ui.collection.base.viewholders.itemstyle.TWXItemStyleDefaultViewHolder;
import com.allalin.articlelibrary.ui.collection.base.viewholders.itemstyle.TWXItemStyleEmbeddedBrowseViewHolder;
import com.allalin.articlelibrary.ui.collection.base.viewholders.itemstyle.TWXItemStyleViewHolder;
import com.allalin.articlelibrary.ui.collection.base.viewholders.itemstyle.TWXItemStyleWebViewHolder;
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener;
import com.allalin.pageslibrary.views.viewpager.TWXViewPager;
import com.allalin.pageslibrary.views.webview.TWXWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the collection grids: holds the content items (each with its cell style) and the
 * project's fonts, and builds one item-style view holder per cell: a web page cell for
 * "webviewer" items, an embedded browse cell for "embedded-webviewer" items (both only where
 * {@link #allowWebContent()}), and a cell of text, image and line layers for everything else.
 * Java, so that callers may use both {@code setItems(...)} and {@code items = ...}.
 */
public abstract class TWXBaseCollectionAdapter extends RecyclerView.Adapter<TWXItemStyleViewHolder> {

    /**
     * Cells report to these callbacks. The holders here call the click, long-click and
     * download-icon ones with the item they last bound, which can be null.
     */
    public interface CollectionAdapterListener {
        void onContentItemClicked(@Nullable TWXContentItem item);

        void onContentItemLongClicked(@Nullable TWXContentItem item);

        void onContentItemDownloadIconClicked(@Nullable TWXContentItem item);

        void onNewSize(int count, boolean listLoaded, @Nullable String tag);

        void reloadRecyclerView();

        void onDatabaseError(@Nullable Exception e);
    }

    /**
     * View types returned by getItemViewType. onCreateViewHolder builds a layer cell for any other
     * value.
     */
    private static final int TYPE_LAYERS = 0;
    private static final int TYPE_WEB = 1;
    private static final int TYPE_EMBEDDED_BROWSE = 2;

    @NonNull
    private final String tag;
    /**
     * Not final, so setProject can swap it. Holders already created keep the project they were
     * built with, and only holders created afterwards get the new one.
     */
    @NonNull
    private TWXProject project;
    @NonNull
    private final Context context;
    @NonNull
    private final CollectionAdapterListener listener;
    @NonNull
    private final TWXWebViewListener twxWebViewListener;
    @NonNull
    private final ActivityResultLauncher<Intent> launcher;
    /**
     * Set while attached to a RecyclerView and null otherwise. backgroundColor and
     * viewPager2Listener both check for null.
     */
    @Nullable
    private RecyclerView recyclerView;
    /**
     * Never null: setItems stores a copy, or an empty list when given null.
     */
    @NonNull
    private List<TWXContentItemWithRelation> items = new ArrayList<>();
    /**
     * setFonts does not notify the adapter, so new fonts reach a cell only at its next bind.
     */
    @Nullable
    private List<TWXCustomFont> fonts;

    /**
     * Built once per adapter and shared by every holder, and bindStatus applies one of them to
     * each cell. They differ only in the icon's visibility: VISIBLE, GONE, or INVISIBLE, which
     * keeps the icon's centred place but hides it.
     */
    private final ConstraintSet centerSet;
    private final ConstraintSet noCenterSet;
    private final ConstraintSet centerButCenterInvisible;
    /**
     * Posts to the main looper, so preparingContentItemsAreDone runs on the main thread whatever
     * thread processContentItems was called from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TWXBaseCollectionAdapter(@NonNull String tag, @NonNull TWXProject project, @NonNull Context context,
                                    @NonNull CollectionAdapterListener listener,
                                    @NonNull TWXWebViewListener twxWebViewListener,
                                    @NonNull ActivityResultLauncher<Intent> launcher) {
        this.tag = tag;
        this.project = project;
        this.context = context;
        this.listener = listener;
        this.twxWebViewListener = twxWebViewListener;
        this.launcher = launcher;
        // The icon size comes from TWXPixelKit for 36 and is computed once with this context.
        int iconSize = TWXPixelKit.INSTANCE.scaledPixel(36f, context);
        this.centerSet = statusIconSet(iconSize, ConstraintSet.VISIBLE);
        this.noCenterSet = statusIconSet(iconSize, ConstraintSet.GONE);
        this.centerButCenterInvisible = statusIconSet(iconSize, ConstraintSet.INVISIBLE);
    }

    /** The placement of a cell's offline status icon: centred, in the given visibility. */
    private static ConstraintSet statusIconSet(int size, int visibility) {
        // Only the icon's id gets constraints, so this set describes nothing else in the cell.
        ConstraintSet set = new ConstraintSet();
        int id = R.id.item_status_icon;
        set.constrainWidth(id, size);
        set.constrainHeight(id, size);
        // Centring on both axes puts the fixed-size icon in the middle of the cell.
        set.centerHorizontally(id, ConstraintSet.PARENT_ID);
        set.centerVertically(id, ConstraintSet.PARENT_ID);
        set.setVisibility(id, visibility);
        return set;
    }

    /**
     * A null style marks an item that cannot be drawn, and processContentItems drops it.
     */
    @Nullable
    public abstract TWXIStyle getStyle(@NonNull TWXContentItemWithRelation relation);

    /**
     * Read both when filtering and when choosing view types. So when this is false, web items set
     * through setItems without filtering still get layer cells.
     */
    public abstract boolean allowWebContent();

    /**
     * Receives the filtered list, possibly empty, on the main thread.
     */
    public abstract void preparingContentItemsAreDone(@NonNull List<TWXContentItemWithRelation> contentItems);

    /** The collection whose items this adapter shows, where there is one. */
    @Nullable
    protected TWXCollection getShownCollection() {
        // No collection by default. This also keeps embedded-webviewer items on layer cells in
        // getItemViewType.
        return null;
    }

    /**
     * Keeps the items that have a cell style (and, where web content is not allowed, no web
     * content), then hands them to {@link #preparingContentItemsAreDone} on the main thread.
     */
    public void processContentItems(@Nullable List<TWXContentItemWithRelation> contentItems) {
        // Final so the posted lambda can capture it. A null input yields an empty list, which is
        // still delivered.
        final List<TWXContentItemWithRelation> prepared = new ArrayList<>();
        if (contentItems != null) {
            for (TWXContentItemWithRelation relation : contentItems) {
                // Skips null relations, relations without an item, and items for which getStyle
                // has no style.
                if (relation == null || relation.getItem() == null || getStyle(relation) == null) {
                    continue;
                }
                // This test matches any content type that contains webviewer in any case, so both
                // webviewer and embedded-webviewer are dropped. That is wider than the exact
                // matches in getItemViewType.
                if (!allowWebContent() && isWebContent(relation.getItem())) {
                    continue;
                }
                prepared.add(relation);
            }
        }
        // On the main thread the subclass runs before this method returns. On any other thread it
        // runs later, from the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            preparingContentItemsAreDone(prepared);
        } else {
            mainHandler.post(() -> preparingContentItemsAreDone(prepared));
        }
    }

    private static boolean isWebContent(@NonNull TWXContentItem item) {
        String type = item.getContentType();
        // Locale.ROOT keeps lower-casing the same whatever the device language; the Turkish
        // dotless i is one case it avoids.
        return type != null && type.toLowerCase(Locale.ROOT).contains("webviewer");
    }

    public void refresh() {
        // Redraws every cell without reporting which items changed.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with web content allowed, a content type of WebViewer gives TYPE_WEB.
        // embedded-webviewer gives TYPE_EMBEDDED_BROWSE only when a collection is shown. Anything
        // else, or any type when web content is not allowed, gives TYPE_LAYERS.
        TWXContentItemWithRelation relation = items.get(position);
        String type = relation.getItem() != null ? relation.getItem().getContentType() : null;
        if (allowWebContent() && type != null) {
            if (type.equalsIgnoreCase("webviewer")) {
                return TYPE_WEB;
            }
            if (type.equalsIgnoreCase("embedded-webviewer") && getShownCollection() != null) {
                return TYPE_EMBEDDED_BROWSE;
            }
        }
        return TYPE_LAYERS;
    }

    @NonNull
    @Override
    public TWXItemStyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TWXCollection shown = getShownCollection();
        // Web cells get a link callback only when the context is an Activity; otherwise null is
        // passed on. Each holder gets its own callback, fixed to the project and collection at
        // creation.
        TWXWebView.TWXCallbackWebView webCallback = context instanceof Activity
                ? new TWXCollectionWebCallback((Activity) context, launcher, project, shown) : null;
        switch (viewType) {
            case TYPE_WEB:
                // The web cell receives viewPager2Listener, so its gestures can stop the grid from
                // intercepting touches.
                return new TWXItemStyleWebViewHolder(context, listener, centerSet, noCenterSet, centerButCenterInvisible,
                        webCallback, project, twxWebViewListener, viewPager2Listener);
            case TYPE_EMBEDDED_BROWSE:
                // The embedded cell takes the grid's background colour at creation time.
                return new TWXItemStyleEmbeddedBrowseViewHolder(context, listener, centerSet, noCenterSet,
                        centerButCenterInvisible, webCallback, project, shown, backgroundColor(),
                        twxWebViewListener, viewPager2Listener);
            default:
                return new TWXItemStyleDefaultViewHolder(context, listener, centerSet, noCenterSet,
                        centerButCenterInvisible, project);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TWXItemStyleViewHolder holder, int position) {
        TWXContentItemWithRelation relation = items.get(position);
        // The style is looked up again on every bind. A result that is not a TWXItemStyle binds as
        // null, which draws a transparent cell with no layers.
        TWXIStyle style = getStyle(relation);
        // Debug tinting is on only when the context is a TWXBaseCollectionActivity whose
        // isShowDebugInfo is true.
        boolean debug = context instanceof TWXBaseCollectionActivity && ((TWXBaseCollectionActivity) context).isShowDebugInfo();
        holder.bind(getShownCollection(), relation, style instanceof TWXItemStyle ? (TWXItemStyle) style : null,
                fonts, debug);
    }

    private int backgroundColor() {
        // Only a ColorDrawable background yields a colour. Other drawables, or no attached grid,
        // fall back to white.
        if (recyclerView != null && recyclerView.getBackground() instanceof android.graphics.drawable.ColorDrawable) {
            return ((android.graphics.drawable.ColorDrawable) recyclerView.getBackground()).getColor();
        }
        return Color.WHITE;
    }

    /** While a web cell handles a gesture, the grid does not take it over. */
    private final TWXViewPager.OnViewPager2Listener viewPager2Listener = new TWXViewPager.OnViewPager2Listener() {
        @Override
        public void onViewPager2Disable(boolean isViewPager2Disable) {
            if (recyclerView != null) {
                // true stops the RecyclerView and its ancestors from intercepting the current
                // gesture, so the web cell keeps it; false hands interception back.
                recyclerView.requestDisallowInterceptTouchEvent(isViewPager2Disable);
            }
        }
    };

    @NonNull
    public String getTag() {
        return tag;
    }

    @NonNull
    public TWXProject getProject() {
        return project;
    }

    public void setProject(@NonNull TWXProject project) {
        this.project = project;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public CollectionAdapterListener getListener() {
        return listener;
    }

    @Nullable
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public List<TWXContentItemWithRelation> getItems() {
        return items;
    }

    public void setItems(List<TWXContentItemWithRelation> items) {
        // Copied, so later changes to the caller's list do not reach the adapter until setItems is
        // called again.
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Nullable
    public List<TWXCustomFont> getFonts() {
        return fonts;
    }

    public void setFonts(@Nullable List<TWXCustomFont> fonts) {
        this.fonts = fonts;
    }
}
