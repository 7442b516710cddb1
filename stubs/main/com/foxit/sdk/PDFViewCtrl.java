// Stand-in for the Foxit PDF SDK (com.foxit.sdk), which no registry serves: only the members this project calls.
// Pages are drawn as plain placeholders (a white sheet of the page's proportions with its number); navigation,
// layout mode, zoom values and the listeners are real. Taps, flings, double taps and long presses go to the
// UIExtensionsManager, as in the SDK.
package com.foxit.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.foxit.sdk.common.Progressive;
import com.foxit.sdk.pdf.PDFDoc;
import com.foxit.sdk.pdf.PDFPage;
import com.foxit.sdk.pdf.annots.Link;
import com.foxit.uiextensions.UIExtensionsManager;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PDFViewCtrl extends FrameLayout {
    public interface IPageEventListener {
        void onPageVisible(int index);

        void onPageChanged(int oldPageIndex, int curPageIndex);
    }

    public interface IGestureEventListener {
        boolean onSingleTapUp(MotionEvent motionEvent);

        boolean onDown(MotionEvent motionEvent);
    }

    public interface IDocEventListener {
        void onDocOpened(PDFDoc document, int errCode);
    }

    /** Page layout modes: one page, or two pages side by side. */
    public static final int PAGELAYOUTMODE_SINGLE = 1;
    public static final int PAGELAYOUTMODE_FACING = 5;

    private final List<IPageEventListener> pageListeners = new CopyOnWriteArrayList<>();
    private final List<IGestureEventListener> gestureListeners = new CopyOnWriteArrayList<>();
    private final List<IDocEventListener> docListeners = new CopyOnWriteArrayList<>();
    private final GestureDetector detector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PDFDoc doc;
    private int pageCount;
    private int currentPage;
    private int layoutMode = PAGELAYOUTMODE_SINGLE;
    private float zoom = 1f;
    private float maxZoom = 8f;
    private UIExtensionsManager manager;

    public PDFViewCtrl(Context context) {
        super(context);
        setWillNotDraw(false);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                for (IGestureEventListener l : gestureListeners) l.onDown(e);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (IGestureEventListener l : gestureListeners) {
                    if (l.onSingleTapUp(e)) return true;
                }
                return manager != null && manager.onTap(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return manager != null && manager.onDoubleTap(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return manager != null && manager.onFling(velocityX, velocityY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (manager != null) manager.onLongPress(e);
            }
        });
    }

    /** Loads the file and shows it; the doc listeners hear the outcome. */
    public void openDoc(String path, byte[] password) {
        PDFDoc document = new PDFDoc(path);
        try {
            Progressive progressive = document.startLoad(password, false, null);
            while (progressive.resume() == Progressive.e_ToBeContinued) {
                // loads in the first resume
            }
        } catch (PDFException e) {
            for (IDocEventListener l : docListeners) l.onDocOpened(document, e.getLastError());
            return;
        }
        setDoc(document);
    }

    public void setDoc(PDFDoc document) {
        doc = document;
        currentPage = 0;
        try {
            pageCount = document == null ? 0 : document.getPageCount();
        } catch (PDFException e) {
            pageCount = 0;
        }
        invalidate();
        for (IDocEventListener l : docListeners) l.onDocOpened(document, 0);
        if (pageCount > 0) {
            for (IPageEventListener l : pageListeners) l.onPageVisible(currentPage);
        }
    }

    public PDFDoc getDoc() {
        return doc;
    }

    public int getPageCount() {
        return doc == null ? 0 : pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean gotoPage(int index) {
        if (doc == null || index < 0 || index >= pageCount) return false;
        if (index != currentPage) {
            int old = currentPage;
            currentPage = index;
            invalidate();
            for (IPageEventListener l : pageListeners) l.onPageChanged(old, index);
            for (IPageEventListener l : pageListeners) l.onPageVisible(index);
        }
        return true;
    }

    public void setPageLayoutMode(int mode) {
        layoutMode = mode;
        invalidate();
    }

    public int getPageLayoutMode() {
        return layoutMode;
    }

    /** A zoom of 0 or less fits the page; larger values are bounded by the max zoom limit. */
    public void setZoom(float zoom) {
        this.zoom = zoom <= 0 ? 1f : Math.min(zoom, maxZoom);
        invalidate();
    }

    public float getZoom() {
        return zoom;
    }

    public void setMaxZoomLimit(float maxZoom) {
        this.maxZoom = maxZoom;
        if (zoom > maxZoom) setZoom(maxZoom);
    }

    public void setUIExtensionsManager(UIExtensionsManager manager) {
        this.manager = manager;
    }

    public void registerPageEventListener(IPageEventListener listener) {
        pageListeners.add(listener);
    }

    public void registerGestureEventListener(IGestureEventListener listener) {
        gestureListeners.add(listener);
    }

    public void registerDocEventListener(IDocEventListener listener) {
        docListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Stand-in internal: the link annotation under a view point of the shown page(s), or null. */
    public Link getLinkAt(float x, float y) {
        int[] pages = spread();
        RectF[] rects = layout(pages);
        for (int i = 0; i < pages.length; i++) {
            if (rects[i] == null || !rects[i].contains(x, y)) continue;
            try {
                PDFPage page = doc.getPage(pages[i]);
                PDPage pdPage = page.getPDPage();
                PDRectangle crop = pdPage.getCropBox();
                float scale = rects[i].width() / page.getWidth();
                float px = crop.getLowerLeftX() + (x - rects[i].left) / scale;
                // PDF y grows upward from the crop box's bottom while view y grows downward, so y
                // is measured down from the crop box's upper edge.
                float py = crop.getUpperRightY() - (y - rects[i].top) / scale;
                for (PDAnnotation annotation : pdPage.getAnnotations()) {
                    if (annotation instanceof PDAnnotationLink && annotation.getRectangle().contains(px, py)) {
                        return new Link(doc, (PDAnnotationLink) annotation);
                    }
                }
            } catch (PDFException | IOException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] pages = spread();
        RectF[] rects = layout(pages);
        for (int i = 0; i < pages.length; i++) {
            if (rects[i] == null) continue;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawRect(rects[i], paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.LTGRAY);
            canvas.drawRect(rects[i], paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(rects[i].width() / 6);
            canvas.drawText(String.valueOf(pages[i] + 1), rects[i].centerX(), rects[i].centerY(), paint);
            // Link boxes are drawn only when the highlight colour's alpha byte is not zero.
            if (manager != null && (manager.getLinkHighlightColor() >>> 24) != 0) drawLinks(canvas, pages[i], rects[i]);
        }
    }

    private void drawLinks(Canvas canvas, int index, RectF rect) {
        paint.setColor((int) manager.getLinkHighlightColor());
        try {
            PDFPage page = doc.getPage(index);
            PDRectangle crop = page.getPDPage().getCropBox();
            float scale = rect.width() / page.getWidth();
            for (PDAnnotation annotation : page.getPDPage().getAnnotations()) {
                if (!(annotation instanceof PDAnnotationLink)) continue;
                PDRectangle r = annotation.getRectangle();
                canvas.drawRect(rect.left + (r.getLowerLeftX() - crop.getLowerLeftX()) * scale,
                        rect.top + (crop.getUpperRightY() - r.getUpperRightY()) * scale,
                        rect.left + (r.getUpperRightX() - crop.getLowerLeftX()) * scale,
                        rect.top + (crop.getUpperRightY() - r.getLowerLeftY()) * scale, paint);
            }
        } catch (PDFException | IOException e) {
            // a page that cannot be read has no links to show
        }
    }

    private int[] spread() {
        if (doc == null || pageCount == 0) return new int[0];
        // In facing mode the last page shows alone, as it has no partner.
        if (layoutMode == PAGELAYOUTMODE_FACING && currentPage + 1 < pageCount) {
            return new int[]{currentPage, currentPage + 1};
        }
        return new int[]{currentPage};
    }

    private RectF[] layout(int[] pages) {
        RectF[] rects = new RectF[pages.length];
        float[] widths = new float[pages.length];
        float[] heights = new float[pages.length];
        float total = 0;
        float tallest = 0;
        try {
            for (int i = 0; i < pages.length; i++) {
                PDFPage page = doc.getPage(pages[i]);
                widths[i] = page.getWidth();
                heights[i] = page.getHeight();
                total += widths[i];
                tallest = Math.max(tallest, heights[i]);
            }
        } catch (PDFException e) {
            return rects;
        }
        if (total <= 0 || tallest <= 0) return rects;
        // Pages sit side by side, scaled so their summed width and the tallest height both fit,
        // then multiplied by zoom. For example, two 600x800 pages in a 1200x800 view give a scale
        // of 1 at zoom 1.
        float scale = Math.min(getWidth() / total, getHeight() / tallest) * zoom;
        float left = (getWidth() - total * scale) / 2;
        for (int i = 0; i < pages.length; i++) {
            float top = (getHeight() - heights[i] * scale) / 2;
            rects[i] = new RectF(left, top, left + widths[i] * scale, top + heights[i] * scale);
            left += widths[i] * scale;
        }
        return rects;
    }
}
