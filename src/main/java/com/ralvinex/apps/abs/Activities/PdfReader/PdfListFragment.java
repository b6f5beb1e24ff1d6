/*
 * Fragment that, as soon as it is attached, opens the system document picker for PDF files and
 * passes the picked Uri to its host through CallbackFragmentToActivity. The host must implement
 * that interface, which onAttach enforces. The result launcher is registered lazily inside
 * openFile and then reused on later calls. initialize fills a RecyclerView with PdfListAdapter; a
 * tapped row is forwarded to the host as a Files entry with a null Uri.
 */
package com.ralvinex.apps.abs.Activities.PdfReader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.Models.Files;
import com.ralvinex.apps.abs.R;

import java.util.ArrayList;

public class PdfListFragment extends Fragment {
    public static final String TAG = "ABS PDF VIEWER";

    /*ANSWER VERIFICATION ERROR CODES*/
    public static final int ANSWER_ALREADY_DONE = 1;
    public static final int NO_QUESTION_AVAILABLE = 2;
    public static final int NO_INTERNET = 3;
    public static final int ERROR_OCCURRED = 4;
    /**
     * Raw type; the callback below casts its Object argument to ActivityResult.
     */
    ActivityResultLauncher resultLauncher;

    CallbackFragmentToActivity activity;

    private void initialize(View view, ArrayList<Files> pdfFiles){
        RecyclerView pdf_item_view = view.findViewById(R.id.file_list_view);
        pdf_item_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        PdfListAdapter.OnClick onClick = new PdfListAdapter.OnClick() {
            @Override
            public void viewClick(int type, Files clickedItem) {
                // Rows from the list carry no Uri, so the host receives only the Files entry.
                activity.onPdfSelected(clickedItem, null);
            }
        };
        pdf_item_view.setAdapter(new PdfListAdapter(pdfFiles, onClick));
    }

    public static PdfListFragment newInstance() {
        return new PdfListFragment();
    }
    private void openFile(Uri pickerInitialUri) {
        // registerForActivityResult must be called before the fragment reaches CREATED; openFile
        // is reached from onAttach, which is early enough, and the null check keeps the
        // registration to one.
        if(resultLauncher == null) {
            resultLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback() {
                        @Override
                        public void onActivityResult(Object o) {
                            handleResult((ActivityResult) o);
                        }

                        public void handleResult(ActivityResult result) {
                            Intent resultData = result.getData();
                            // A cancelled picker returns no data Intent, in which case the host is
                            // not called.
                            if (resultData != null) {
                                Uri uri = resultData.getData();
                                // The picked document arrives only as a Uri, so the Files argument
                                // is null.
                                activity.onPdfSelected(null, uri);
                            }
                        }
                    });
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        // EXTRA_INITIAL_URI exists from API 26 (O); it asks the picker to start in the Documents
        // folder of primary external storage, and older devices open wherever the picker chooses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(
                    "com.android.externalstorage.documents", "primary:" + Environment.DIRECTORY_DOCUMENTS));
        }
        resultLauncher.launch(intent);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Turns a host that lacks the interface into a ClassCastException whose message names
            // the interface.
            activity = (CallbackFragmentToActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CallbackFragmentToActivity");
        }
        // The picker opens on every attach, before any view is created.
        openFile(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_main_pdf_list, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
