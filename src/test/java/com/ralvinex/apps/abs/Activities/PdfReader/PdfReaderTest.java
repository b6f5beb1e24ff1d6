/*
 * Tests the PDF reader screen with PdfRenderer replaced by the PDFBox shadows. Each test takes the
 * open-document request the screen starts on launch and answers it with either a real two-page PDF
 * or a cancel. It then checks the pager, its indicator, and which page fragments end up with a
 * drawn image.
 */
package com.ralvinex.apps.abs.Activities.PdfReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.ralvinex.apps.abs.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

/**
 * Both the renderer and its Page need shadows, because Page's constructor is reached from the
 * renderer shadow's openPage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class PdfReaderTest {

    // JUnit makes a new instance per test, so each test gets its own launched screen.
    private PdfReaderMainActivity activity = Robolectric.buildActivity(PdfReaderMainActivity.class).setup().get();

    // Takes the request started for a result and checks that it is a PDF open-document picker; it
    // throws if none was started.
    private Intent picker() {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        return intent;
    }

    // A page counts as shown once its fragment has a view whose image view holds a drawable.
    private int pagesShown() {
        int shown = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PdfViewFragment && f.getView() != null
                    && ((ImageView) f.getView().findViewById(R.id.single_page_image_view)).getDrawable() != null) shown++;
        }
        return shown;
    }

    // Writes a blank two-page PDF with PDFBox to a temp file and returns its file Uri.
    private static Uri twoPages() throws Exception {
        File pdf = File.createTempFile("two-pages", ".pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.addPage(new PDPage());
            doc.save(pdf);
        }
        return Uri.fromFile(pdf);
    }

    @Test
    public void pickedPdfShowsOnePagePerView() throws Exception {
        shadowOf(activity).receiveResult(picker(), Activity.RESULT_OK, new Intent().setData(twoPages()));
        ViewPager2 pager = activity.findViewById(R.id.pdf_view_pager);
        assertEquals(2, pager.getAdapter().getItemCount());
        // One indicator dot per page.
        assertEquals(2, ((CircleIndicator3) activity.findViewById(R.id.pdf_main_pager_indicator)).getChildCount());
        // Pages render off the main thread, so poll up to 500 times for both images.
        for (int i = 0; i < 500 && pagesShown() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(2, pagesShown());
    }

    @Test
    public void pageRemovedWhileItsImageIsPostedShowsNothing() throws Exception {
        shadowOf(activity).receiveResult(picker(), Activity.RESULT_OK, new Intent().setData(twoPages()));
        shadowOf(Looper.getMainLooper()).idle(); // the page views exist; their pages render in the background
        // Spins in real time while the looper stays idle, until a rendered image has been posted
        // to it.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10); // an image is posted
        // All page fragments are removed synchronously before that posted image runs. Idling then
        // delivers it, and it must not put an image on a removed page.
        FragmentTransaction remove = activity.getSupportFragmentManager().beginTransaction();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof PdfViewFragment) remove.remove(f);
        remove.commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pagesShown());
    }

    @Test
    public void cancelledPickerClosesScreen() {
        shadowOf(activity).receiveResult(picker(), Activity.RESULT_CANCELED, null);
        // Cancelling the picker leaves nothing to show, so the screen finishes.
        assertTrue(activity.isFinishing());
    }
}
