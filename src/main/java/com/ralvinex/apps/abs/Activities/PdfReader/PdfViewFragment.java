/*
 * Displays one page of a PDF as an image that fills the screen width. newInstance stores the Uri
 * and page index in the fragment arguments so the fragment can be recreated from them.
 * onCreateView reads them back and calls initialize, which opens the file on the calling thread
 * and then renders the page on a new background thread. The finished bitmap goes back to the UI
 * thread and Glide loads it into the ImageView, but only while the fragment is still attached.
 */
package com.ralvinex.apps.abs.Activities.PdfReader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralvinex.apps.abs.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PdfViewFragment extends Fragment {
    public static final String TAG = "ABS PDF VIEWER";

    /*ANSWER VERIFICATION ERROR CODES*/
    public static final int ANSWER_ALREADY_DONE = 1;
    public static final int NO_QUESTION_AVAILABLE = 2;
    public static final int NO_INTERNET = 3;
    public static final int ERROR_OCCURRED = 4;

    /**
     * Inside initialize's worker thread, the PdfRenderer.Page variable named page hides this
     * field.
     */
    int page;

    private void initialize(View view, Uri uri, int pageIndex){
        ImageView imageView = view.findViewById(R.id.single_page_image_view);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The page is scaled to the full display width in pixels, not to the width of the
        // ImageView.
        int width = metrics.widthPixels;
        try {
            // The descriptor is opened here but handed to the worker thread, whose
            // try-with-resources closes it.
            ParcelFileDescriptor descriptor = getActivity().getContentResolver().openFileDescriptor(uri, "r");
            if (descriptor == null) {
                Toast.makeText(getActivity(), "Error accessing file", Toast.LENGTH_LONG).show();
                // Caught by the outer catch below, which only logs, so the user sees this single
                // toast and an empty page.
                throw new FileNotFoundException("FileDescriptor is null for: " + uri.toString());
            }
            //Render the page in the background, then show it on the UI thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap=null;
                    // The descriptor, renderer and page are closed on the error path as well.
                    try (ParcelFileDescriptor input = descriptor;
                         PdfRenderer renderer = new PdfRenderer(input);
                         PdfRenderer.Page page = renderer.openPage(pageIndex)) {
                        // Keeps the page's aspect ratio: a 612 by 792 point page on a
                        // 1080-pixel-wide display gives 1080 / 612 * 792 = 1397.6, truncated to
                        // 1397; the float cast matters, since integer division would give 1 * 792
                        // = 792.
                        int newHeight = (int) ((float) width /page.getWidth()*page.getHeight());
                        // ARGB_8888 uses 4 bytes per pixel, so 1080 by 1397 takes about 6 MB.
                        bitmap = Bitmap.createBitmap(width, newHeight, Bitmap.Config.ARGB_8888);
                        // With a null clip rectangle and a null matrix, the whole page is scaled
                        // to fill the bitmap.
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // The bitmap is encoded as lossy WEBP at quality 10 out of 100 and decoded
                        // again, so the image that is shown carries that compression loss.
                        bitmap.compress(Bitmap.CompressFormat.WEBP, 10, out);
                        byte[] byteArray = out.toByteArray();
                        bitmap=BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // getActivity returns null once the fragment is detached, and then the result
                    // is dropped.
                    FragmentActivity activity = getActivity();
                    if(activity!=null){
                        if(bitmap!=null){
                            // An effectively final copy is needed because the inner Runnable
                            // cannot capture the reassigned bitmap variable.
                            Bitmap renderedBitmap = bitmap;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The fragment may have been detached since the check above.
                                    if(getActivity()!=null)
                                    Glide.with(getActivity())
                                            .load(renderedBitmap)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                                }
                            });
                        }
                    }
                }
            }).start();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static PdfViewFragment newInstance(Uri uri, int page) {
        PdfViewFragment fragment = new PdfViewFragment();
        Bundle args = new Bundle();
        // The keys "URI" and "INDEX" must match the ones read in onCreateView.
        args.putParcelable("URI", uri);
        args.putInt("INDEX", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_pdf_single_view, container, false);
        Uri uri = getArguments().getParcelable("URI");
        page = getArguments().getInt("INDEX");
        // Rendering starts each time the view is created, so a page whose view was destroyed
        // offscreen is rendered again when it comes back.
        initialize(view, uri, page);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
