/*
 * Shows only the page chosen by defaultPage, drawn at once on the calling thread by the platform's
 * PdfRenderer, where the real library shows every page in a scrolling view through pdfium and
 * loads in the background.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;

/**
 * Stand-in for the android-pdf-viewer library (stubs/), which draws through native pdfium: shows
 * one page of a PDF file, drawn by the platform's PdfRenderer, scaled to fit. A file that the
 * renderer can't open goes to the error listener.
 */
public class PDFView extends ImageView {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;
        private int defaultPage;
        private OnErrorListener onError;
        private OnRenderListener onRender;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            onRender = listener;
            return this;
        }

        public void load() {
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                int count = renderer.getPageCount();
                try (PdfRenderer.Page page = renderer.openPage(Math.max(0, Math.min(defaultPage, count - 1)))) {
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    setImageBitmap(bitmap);
                    if (onRender != null) {
                        onRender.onInitiallyRendered(count, page.getWidth(), page.getHeight());
                    }
                }
            } catch (Exception e) {
                if (onError != null) {
                    onError.onError(e);
                }
            }
        }
    }
}
