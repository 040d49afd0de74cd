// Stand-in for android-pdf-viewer's PDFView (com.github.barteksc:android-pdf-viewer, not served; the
// PDF rendering engine can't be had): reads the document's page count from the file, shows one blank
// page at a time and calls the load, page-change, page-error and draw listeners as the real view does.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private int pageCount;
    private int currentPage;
    private int spacing;
    private OnPageChangeListener onPageChangeListener;
    private OnPageErrorListener onPageErrorListener;
    private OnDrawListener onDrawListener;
    private final Paint pagePaint = new Paint();

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        pagePaint.setColor(Color.WHITE);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public void jumpTo(int page) {
        if (pageCount == 0) {
            currentPage = page;
            return;
        }
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
        invalidate();
    }

    public void loadPages() {
        invalidate();
    }

    /**
     * Always 1 here; the real view returns the current zoom, which pinch and double tap change.
     */
    public float getZoom() {
        return 1f;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) {
            return;
        }
        float pageWidth = getWidth() - 2f * spacing;
        float pageHeight = getHeight() - 2f * spacing;
        canvas.drawRect(spacing, spacing, spacing + pageWidth, spacing + pageHeight, pagePaint);
        if (onDrawListener != null) {
            onDrawListener.onLayerDrawn(canvas, pageWidth, pageHeight, currentPage);
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener pageChangeListener;
        private OnPageErrorListener pageErrorListener;
        private OnDrawListener drawListener;
        private int spacingDp;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /**
         * The flag is ignored here; the real view draws annotations when it is true.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.pageChangeListener = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            this.pageErrorListener = listener;
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            this.drawListener = listener;
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacingDp = spacing;
            return this;
        }

        /**
         * Reads the file on the calling thread, unlike the real view, which decodes in the
         * background.
         */
        public void load() {
            onPageChangeListener = pageChangeListener;
            onPageErrorListener = pageErrorListener;
            onDrawListener = drawListener;
            spacing = (int) (spacingDp * getResources().getDisplayMetrics().density);
            pageCount = 0;
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
                Matcher matcher = PAGE.matcher(text);
                while (matcher.find()) {
                    pageCount++;
                }
            } catch (IOException e) {
                if (onPageErrorListener != null) {
                    onPageErrorListener.onPageError(defaultPage, e);
                }
                return;
            }
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pageCount);
            }
            jumpTo(defaultPage);
        }
    }
}
