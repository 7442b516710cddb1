// Stand-in for the Foxit PDF SDK UI extensions (com.foxit.uiextensions), which no registry serves: only the
// members this project calls. It draws no toolbars; it opens documents into the PDFViewCtrl, keeps the registry
// of tool handlers and modules, and serves the gestures of the view: links (Link Module), page turning by fling
// and zoom by double tap (Pan Zoom Module), copying the page text on long press (TextSelect Tool). The lifecycle
// calls, which the SDK only forwards, have nothing to do here.
package com.foxit.uiextensions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.PDFViewCtrl;
import com.foxit.sdk.pdf.TextPage;
import com.foxit.sdk.pdf.actions.URIAction;
import com.foxit.sdk.pdf.annots.Link;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only the Link and Pan Zoom modules and the TextSelect tool handler are ever registered, so
 * getModuleByName and getToolHandlerByType give null for every other name, whereas the Foxit UI
 * extensions register many more modules and tool handlers.
 */
public class UIExtensionsManager {
    public static class LinkInfo {
        public static final int LINKTYPE_ANNOT = 0;

        public int linkType;
        public Object link;

        LinkInfo(int linkType, Object link) {
            this.linkType = linkType;
            this.link = link;
        }
    }

    public interface ILinkEventListener {
        boolean onLinkTapped(LinkInfo linkInfo);
    }

    /**
     * loadModule and unloadModule only set the flag that onTap, onDoubleTap and onFling test,
     * whereas Foxit's modules register and remove their tool handlers and event listeners when
     * loaded and unloaded.
     */
    private static final class SimpleModule implements Module {
        private final String name;
        private boolean loaded = true;

        SimpleModule(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean loadModule() {
            loaded = true;
            return true;
        }

        @Override
        public boolean unloadModule() {
            loaded = false;
            return true;
        }
    }

    private final Context context;
    private final PDFViewCtrl viewCtrl;
    private final Map<String, ToolHandler> toolHandlers = new LinkedHashMap<>();
    private final Map<String, SimpleModule> modules = new LinkedHashMap<>();
    private Activity attachedActivity;
    private boolean linksEnabled = true;
    private ILinkEventListener linkEventListener;
    private long linkHighlightColor = 0x16007FFFL;

    public UIExtensionsManager(Context context, PDFViewCtrl viewCtrl) {
        this.context = context;
        this.viewCtrl = viewCtrl;
        modules.put(Module.MODULE_NAME_LINK, new SimpleModule(Module.MODULE_NAME_LINK));
        modules.put(Module.MODULE_NAME_PANZOOM, new SimpleModule(Module.MODULE_NAME_PANZOOM));
        toolHandlers.put(ToolHandler.TH_TYPE_TEXTSELECT, () -> ToolHandler.TH_TYPE_TEXTSELECT);
    }

    public void enableTopToolbar(boolean enabled) {
        // the stand-in has no toolbars
    }

    public void enableBottomToolbar(boolean enabled) {
        // the stand-in has no toolbars
    }

    public void setAttachedActivity(Activity activity) {
        attachedActivity = activity;
    }

    public void onCreate(Activity activity, PDFViewCtrl pdfViewCtrl, Bundle savedInstanceState) {
        attachedActivity = activity;
    }

    public View getContentView() {
        return viewCtrl;
    }

    public ToolHandler getToolHandlerByType(String type) {
        return toolHandlers.get(type);
    }

    public void unregisterToolHandler(ToolHandler toolHandler) {
        toolHandlers.remove(toolHandler.getType());
    }

    public Module getModuleByName(String name) {
        return modules.get(name);
    }

    public void enableLinks(boolean enabled) {
        linksEnabled = enabled;
    }

    public void setLinkEventListener(ILinkEventListener listener) {
        linkEventListener = listener;
    }

    public void setLinkHighlightColor(long color) {
        linkHighlightColor = color;
        viewCtrl.invalidate();
    }

    public long getLinkHighlightColor() {
        return linkHighlightColor;
    }

    public void openDocument(String path, byte[] password) {
        viewCtrl.openDoc(path, password);
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        viewCtrl.requestLayout();
        viewCtrl.invalidate();
    }

    /** Page keys turn the page. */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return viewCtrl.gotoPage(viewCtrl.getCurrentPage() + step());
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return viewCtrl.gotoPage(Math.max(0, viewCtrl.getCurrentPage() - step()));
            default:
                return false;
        }
    }

    /** A tap on a link goes to the link listener; a link it leaves goes to its page or its URI. */
    public boolean onTap(MotionEvent e) {
        if (!linksEnabled || !modules.get(Module.MODULE_NAME_LINK).loaded) return false;
        Link link = viewCtrl.getLinkAt(e.getX(), e.getY());
        if (link == null) return false;
        if (linkEventListener != null && linkEventListener.onLinkTapped(new LinkInfo(LinkInfo.LINKTYPE_ANNOT, link))) {
            return true;
        }
        try {
            int page = link.getTargetPageIndex();
            if (page >= 0) return viewCtrl.gotoPage(page);
            if (link.getAction().getType() == 6 && attachedActivity != null) {
                attachedActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new URIAction(link.getAction()).getURI())));
                return true;
            }
        } catch (PDFException | ActivityNotFoundException ex) {
            return false;
        }
        return false;
    }

    public boolean onDoubleTap(MotionEvent e) {
        if (!modules.get(Module.MODULE_NAME_PANZOOM).loaded) return false;
        viewCtrl.setZoom(viewCtrl.getZoom() > 1f ? 1f : 2f);
        return true;
    }

    public boolean onFling(float velocityX, float velocityY) {
        if (!modules.get(Module.MODULE_NAME_PANZOOM).loaded || Math.abs(velocityX) < Math.abs(velocityY)) return false;
        int target = viewCtrl.getCurrentPage() + (velocityX < 0 ? step() : -step());
        return viewCtrl.gotoPage(Math.max(0, target));
    }

    public void onLongPress(MotionEvent e) {
        if (!toolHandlers.containsKey(ToolHandler.TH_TYPE_TEXTSELECT) || viewCtrl.getDoc() == null) return;
        try {
            TextPage text = new TextPage(viewCtrl.getDoc().getPage(viewCtrl.getCurrentPage()), TextPage.e_ParseTextNormal);
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("PDF", text.getChars(0, text.getCharCount())));
        } catch (PDFException ex) {
            // nothing to copy from a page that cannot be read
        }
    }

    private int step() {
        return viewCtrl.getPageLayoutMode() == PDFViewCtrl.PAGELAYOUTMODE_FACING ? 2 : 1;
    }
}
