/*
 * The renderer shadow loads the document from the file descriptor and owns both the document and
 * that descriptor. openPage builds a Page whose shadow constructor borrows the same document, and
 * the page reports its media box size and draws into a Bitmap. Pages depend on the renderer
 * staying open, since its close releases the shared document.
 */
package com.ralvinex.apps.abs.Activities.PdfReader;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

/** Robolectric has no PdfRenderer: this shadow counts and draws pages with Apache PDFBox. */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * The real renderer; openPage passes it on so the page shadow can reach this shadow's
     * document.
     */
    @RealObject PdfRenderer real;
    PDDocument doc;
    ParcelFileDescriptor input;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        doc = PDDocument.load(new FileInputStream(input.getFileDescriptor()));
    }

    @Implementation
    protected int getPageCount() {
        return doc.getNumberOfPages();
    }

    /**
     * The Page constructor is reached by reflection and is itself shadowed below. The index is not
     * checked here, so a bad one fails only when the page reads its media box or renders.
     */
    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        doc.close();
        // as the real renderer does: it owns its input and closes it
        input.close();
    }

    /**
     * Does nothing, so collecting a renderer never reaches the real finalizer.
     */
    @Implementation
    protected void finalize() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        PDDocument doc;
        int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            // Shares the renderer's document rather than loading it again.
            this.doc = ((ShadowPdfRenderer) Shadow.extract(renderer)).doc;
            this.index = index;
        }

        private PDRectangle box() {
            return doc.getPage(index).getMediaBox();
        }

        @Implementation
        protected int getWidth() {
            // Media box size in PDF points, truncated to int; a default PDPage gives 612 by 792.
            return (int) box().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) box().getHeight();
        }

        @Implementation
        protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) throws IOException {
            // Scales so the page width fills the bitmap: a 1224 px bitmap over a 612 pt page gives
            // scale 2. Clip, transform and mode are ignored.
            BufferedImage image = new PDFRenderer(doc).renderImage(index, bitmap.getWidth() / box().getWidth());
            // Copies only the overlap, since rounding can leave the image a pixel off the bitmap's
            // size.
            int w = Math.min(image.getWidth(), bitmap.getWidth()), h = Math.min(image.getHeight(), bitmap.getHeight());
            // getRGB returns ARGB ints row by row with stride w, which is the layout setPixels
            // reads.
            bitmap.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected void finalize() {
        }
    }
}
