/*
 * Lets the user pick a PDF through the system document picker, counts its pages with PdfRenderer
 * and shows each page as a PdfViewFragment inside a ViewPager2 with a circle indicator. onCreate
 * binds the views, adds a banner ad, registers the picker result launcher and then opens the
 * picker, asking first for storage permission on devices below API 33. A picked document goes to
 * onPdfSelected, which builds a fresh pager adapter for it. Cancelling the picker closes the
 * activity, while Back reopens the picker so another file can be chosen.
 */
package com.ralvinex.apps.abs.Activities.PdfReader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.ralvinex.apps.abs.Firebase.FireStore;
import com.ralvinex.apps.abs.Models.Files;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.AbsAds;
import com.ralvinex.apps.abs.Utility.AbsNetworkConnectivity;
import com.ralvinex.apps.abs.Utility.AbsSingleton;
import com.ralvinex.apps.abs.Utility.SharedPreference;
import com.google.firebase.auth.FirebaseUser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator3;

public class PdfReaderMainActivity extends AppCompatActivity implements CallbackFragmentToActivity {
    private static final String TAG = "#####PDF MAIN";
    private static final String TAG_LIST_FRAGMENT = "LIST_FRAGMENT";
    private static final String TAG_VIEWER_FRAGMENT = "VIEWER_FRAGMENT";
    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission request.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 100;
    ArrayList<Files> pdfFiles = new ArrayList<>();

    private static int RC_SIGN_IN = 1093;
    ActivityResultLauncher resultLauncher;
    FirebaseUser user;
    ViewPager2 viewPager2;
    CircleIndicator3 pagerIndicator;

    AbsNetworkConnectivity absNetworkConnectivity;
    AbsSingleton absSingleton;
    FireStore fireStore;
    SharedPreference sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pdf_main);
        // Must run before any onPdfSelected call, because that method uses viewPager2 and
        // pagerIndicator.
        Initialize();

        absSingleton = AbsSingleton.getInstance();
        fireStore = new FireStore(PdfReaderMainActivity.this);
        sp = new SharedPreference(this);

        RelativeLayout adContainer = findViewById(R.id.pdf_main_ad_container);
        View adaptiveAdView = new AbsAds(PdfReaderMainActivity.this).createAdaptiveAdView(this, getString(R.string.pdf_main_banner_ad_unit_id), AbsAds.AbsLayoutParam.RELATIVE);
        adContainer.addView(adaptiveAdView);

        // The launcher has to be registered here, before the activity starts, and before openFile
        // is called below, which launches it.
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback() {
                    @Override
                    public void onActivityResult(Object o) {
                        handleResult((ActivityResult) o);
                    }

                    public void handleResult(ActivityResult result) {
                        Intent resultData = result.getData();
                        // finish does not return, so the null data check below still runs; a
                        // cancelled picker normally carries no data, so nothing else happens.
                        if (result.getResultCode() == Activity.RESULT_CANCELED) {
                            finish();
                        }
                        if (resultData != null) {
                            Uri uri = resultData.getData();
                            onPdfSelected(null, uri);
                        }
                    }
                });

        // The permission is requested only below API 33 (TIRAMISU); from API 33 on, the picker
        // opens straight away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(PdfReaderMainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    MY_PERMISSIONS_REQUEST_READ_STORAGE);
        } else {
            openFile();
        }

    }

    private void Initialize() {
        viewPager2 = findViewById(R.id.pdf_view_pager);
        // Keeps one page on each side of the visible one alive, so neighbouring pages are rendered
        // before they are swiped in while memory stays bounded.
        viewPager2.setOffscreenPageLimit(1);
        pagerIndicator = findViewById(R.id.pdf_main_pager_indicator);
    }

    private void openFile() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        // Same Documents-folder starting hint as in PdfListFragment; before API 26 the extra is
        // not sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(
                    "com.android.externalstorage.documents", "primary:" + Environment.DIRECTORY_DOCUMENTS));
        }
        resultLauncher.launch(intent);
    }

    @Override
    public void onBackPressed() {
        // Popping an empty back stack does nothing; Back never leaves directly and instead shows
        // the picker again, so leaving happens by cancelling the picker.
        getSupportFragmentManager().popBackStack();
        openFile();
    }

    @Override
    public void onPdfSelected(Files file, Uri uri) {
        // The renderer here only counts pages; each PdfViewFragment opens the Uri again to draw
        // its own page.
        PdfRenderer renderer = null;
        try {
            // Can throw FileNotFoundException, which is an IOException, or SecurityException when
            // access to the Uri is denied; both end in the catch below.
            ParcelFileDescriptor fileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
            if (fileDescriptor == null) {
                Toast.makeText(this, "Error accessing file", Toast.LENGTH_LONG).show();
                // Thrown so that the catch block handles this case too, so a null descriptor shows
                // both toasts, "Error accessing file" and then "Error opening file".
                throw new FileNotFoundException("FileDescriptor is null for: " + uri.toString());
            }
            try {
                renderer = new PdfRenderer(fileDescriptor);
            } finally {
                // A renderer that could not be built does not close the descriptor.
                if (renderer == null) fileDescriptor.close();
            }
            // For example, a 12-page file gives 12 pager positions, 0 to 11, each passed to
            // PdfViewFragment as its page index.
            int totalPages = renderer.getPageCount();
            // A built renderer owns the descriptor, so closing it here releases the file as well.
            renderer.close();
            PdfMainPagerAdapter adapter = new PdfMainPagerAdapter(this, totalPages, uri);
            // A new adapter replaces any pages from a previously chosen file.
            viewPager2.setAdapter(adapter);
            // Bound after the adapter is set so the indicator picks up the new page count.
            pagerIndicator.setViewPager(viewPager2);
        } catch (IOException | SecurityException e) {
            // e.g. a corrupt, unreadable or password-protected file
            e.printStackTrace();
            Toast.makeText(this, "Error opening file", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_STORAGE) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial
            // and closes the activity.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, "Permission is required for this feature", Toast.LENGTH_LONG).show();
                finish();
            } else {
                openFile();
            }
        }
    }

}
