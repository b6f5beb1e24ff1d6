/*
 * Loads a book's summary JSON, first from the Volley cache and otherwise over the network through
 * RestRequest.callApiGet. Its result array becomes one SummaryModel per chapter. parseResponse
 * also pulls a link out of the last chapter's first entry and stores it on the Books object. Both
 * paths report through RequestCallback.onSuccessResponse tagged BOOK_SUMMARY_TAG, with an empty
 * list when the data could not be read.
 */
package com.ralvinex.apps.abs.NetworkCall;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.android.volley.Cache;

import android.content.Context;

import com.ralvinex.apps.abs.AppSingleton;
import com.ralvinex.apps.abs.Models.Books;
import com.ralvinex.apps.abs.Models.SummaryDetailModel;
import com.ralvinex.apps.abs.Models.SummaryModel;
import com.ralvinex.apps.abs.Utility.Constants;
import com.ralvinex.apps.abs.Utility.LogEvents;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBookSummary extends RestRequest {
    private static final String TAG = "API CALL";
    private Context context;

    private final String TARGET_ENCODING = "UTF-8";
    private final String SOURCE_ENCODING = "ISO-8859-1";

    private RequestCallback requestCallback;

    public GetBookSummary(Context context, RequestCallback requestCallback) {
        super(context);
        this.context = context;
        this.requestCallback = requestCallback;
    }

    /**
     * Appends one SummaryModel per array element to summaryChapterList. It returns the extracted
     * link, or null when the array is empty or its last chapter has no entries. A chapter missing
     * subTitle or summary throws JSONException and aborts the whole parse. Missing detail fields
     * default to empty strings, and a missing chapter title defaults to Title.
     */
    private String parseResponse(JSONArray jsonArray, ArrayList<Object> summaryChapterList, String book_name, String encoding_type)
            throws JSONException, UnsupportedEncodingException {
        String amazon_link = null;

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            // Each string is re-encoded with encoding_type and then decoded as UTF-8. On the
            // network path this undoes an ISO-8859-1 decode of UTF-8 bytes: é arrives as Ã©,
            // getBytes returns C3 A9, and decoding those as UTF-8 gives é. On the cache path both
            // charsets are UTF-8, so the text is unchanged.
            String page_title = new String(item.optString("title", "Title").getBytes(encoding_type), TARGET_ENCODING);
            String page_subtitle = new String(item.getString("subTitle").getBytes(encoding_type), TARGET_ENCODING);
            JSONArray summary_json_array = item.getJSONArray("summary");
            List<SummaryDetailModel> summaryDetailModelList = new ArrayList<>();
            for (int j = 0; j < summary_json_array.length(); j++) {
                JSONObject detailItem = summary_json_array.getJSONObject(j);
                String title = new String(detailItem.optString("title", "").getBytes(encoding_type), TARGET_ENCODING);
                String subTitle = new String(detailItem.optString("subTitle", "").getBytes(encoding_type), TARGET_ENCODING);
                String summary_string = new String(detailItem.optString("summary", "").getBytes(encoding_type), TARGET_ENCODING);
                try {
                    // The link is looked for only in the first entry of the last chapter.
                    if (i == jsonArray.length() - 1 && j == 0) {
                        // Takes the text after href=" up to the character before ><img, which
                        // drops the closing quote, so <a href="u"><img gives u. If ><img is
                        // absent, the end index is -2, substring throws, and the catch logs the
                        // parse error event instead.
                        amazon_link = subTitle.substring(subTitle.indexOf("href=\"") + 6, subTitle.indexOf("><img") - 1);
                        // A result still containing href= means a second href= appeared before
                        // ><img. The event is logged, but the value is still kept.
                        if (amazon_link.contains("href=")) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("book_name", book_name);
                            LogEvents.logEvent("amazon_link_parse_error", map);
                        }
                    }
                } catch (Exception e) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("book_name", book_name);
                    LogEvents.logEvent("amazon_link_parse_error", map);
                }
                SummaryDetailModel model = new SummaryDetailModel.Builder()
                        .title(title)
                        .subTitle(subTitle)
                        .summary(summary_string)
                        .build();
                summaryDetailModelList.add(model);
            }
            SummaryModel summaryModel = new SummaryModel.Builder()
                    .pageTitle(page_title)
                    .pageSubtitle(page_subtitle)
                    .summaryDetailModelList(summaryDetailModelList)
                    .build();
            summaryChapterList.add(summaryModel);
        }
        return amazon_link;
    }

    public void getBookSummary(String stringUrl, Books book) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url_hit", stringUrl);

        // A stored entry for this URL is parsed locally without a network call; its ttl and
        // softTtl are not consulted here.
        Cache.Entry entry = AppSingleton.getInstance(context).getCache().get(stringUrl);
		if (entry != null) {
            try {
                // Cached bytes are decoded as UTF-8, which is why parseResponse receives
                // TARGET_ENCODING here instead of SOURCE_ENCODING.
                String jsonString = new String(entry.data, TARGET_ENCODING); //response's data
                try {
                    JSONObject response = new JSONObject(jsonString);
                    JSONArray jsonArray = response.getJSONArray("result");
                    ArrayList<Object> summaryChapterList = new ArrayList<>();
                    String amazon_link = parseResponse(jsonArray, summaryChapterList, book.getBook_title(),TARGET_ENCODING);
                    book.setAmazonLink(amazon_link);
                    requestCallback.onSuccessResponse(summaryChapterList, Constants.BOOK_SUMMARY_TAG,true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    requestCallback.onSuccessResponse(new ArrayList<>(), Constants.BOOK_SUMMARY_TAG,false);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                requestCallback.onSuccessResponse(new ArrayList<>(), Constants.BOOK_SUMMARY_TAG,false);
            }
            // Logged after the callback has run, whether parsing succeeded or not.
            LogEvents.logEvent("cache_hit", map);
        } else {
            LogEvents.logEvent("cache_miss", map);
            // On a miss, the response arrives already parsed by RestRequest, whose charset
            // fallback is why SOURCE_ENCODING is passed below.
            this.callApiGet(stringUrl, "BOOK_SUMMARY", new ResponseCallback() {
                @Override
                public void callback(Object object, boolean success) {
                    // Parsing Response
                    ArrayList<Object> summaryChapterList = new ArrayList<>();
                    // A null object means the request failed, so the list stays empty and success
                    // keeps the false passed by the error path.
                    if (object != null) {
                        JSONObject response = (JSONObject) object;
                        try {
                            JSONArray jsonArray = response.getJSONArray("result");
                            String amazon_link = parseResponse(jsonArray, summaryChapterList, book.getBook_title(),SOURCE_ENCODING);
                            book.setAmazonLink(amazon_link);
                        } catch (JSONException | UnsupportedEncodingException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            success = false;
                        }
                    }
                    // Always called, with an empty list when the request failed; a failed parse
                    // also reports false.
                    requestCallback.onSuccessResponse(summaryChapterList, Constants.BOOK_SUMMARY_TAG,success);
                }
            });
        }
    }
}
