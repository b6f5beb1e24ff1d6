/*
 * Extends WebView so that page JavaScript and the app can exchange text selection, highlight and
 * page-source data. Each constructor exposes a JsBridge object to page JavaScript under the
 * CROSS_INTERFACE name. The script builders and getHtml/getSelectedText run javascript: URLs that
 * call back into that bridge, which forwards results to whichever of the two listener interfaces
 * is set. Every action mode request is rerouted to ActionModeCallback, which reports menu open and
 * close and, after clearActionMode, clears focus once when the mode ends.
 */
package com.ralvinex.apps.abs.Activities.Summary;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class AbsWebView extends WebView {


    private static final String TAG = "ABS WebView";
    /**
     * Bridge name under which JsBridge is visible to page JavaScript; every script built here
     * calls Client methods through this same constant, so both sides stay in step if it changes.
     */
    private static final String CROSS_INTERFACE = "Client";
    /**
     * Set by clearActionMode and consumed once by onDestroyActionMode, which clears focus and
     * resets it to false.
     */
    boolean clearFocus = false;
    WebViewCallback webViewCallback;
    private OnTextSelectionListener mTextSelectedListener;

    /**
     * Every constructor registers a new JsBridge; per the WebView contract, an added interface
     * appears in JavaScript only for pages loaded after the call.
     */
    public AbsWebView(Context context) {
        super(context);
        addJavascriptInterface(new JsBridge(), CROSS_INTERFACE);

    }

    /**
     * The supplied callback is dropped and ActionModeCallback is used instead, so menu items the
     * supplied callback would add never appear.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(new ActionModeCallback());
    }

    public AbsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new JsBridge(), CROSS_INTERFACE);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(new ActionModeCallback(), type);
    }

    public AbsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addJavascriptInterface(new JsBridge(), CROSS_INTERFACE);
    }

    public AbsWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        addJavascriptInterface(new JsBridge(), CROSS_INTERFACE);
    }

    public AbsWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        addJavascriptInterface(new JsBridge(), CROSS_INTERFACE);
    }

    /**
     * Focus is not cleared right away; it is deferred until the current action mode is destroyed.
     */
    public void clearActionMode() {
        clearFocus = true;
    }

    /**
     * Returns a javascript: URL for loadUrl that wraps the first selected range in a span with id
     * abs_highlight and the given background color, then passes highlightRange's fixed return
     * string (not the selected text) to onTextHighlight. The call comes before the function
     * declarations but works because declarations are hoisted. highlightColor is pasted into the
     * style attribute as is, so it must be a plain CSS color. With no selection, getRangeAt
     * throws, and the callback is not reached.
     */
    public String getHighlightJavascript(String highlightColor) {
        return "javascript:" + CROSS_INTERFACE + ".onTextHighlight(hello()); function hello(){var userSelection = window.getSelection().getRangeAt(0);return highlightRange(userSelection);}" +
                "function highlightRange(range) {" +
                "var newNode = document.createElement(\"span\");" +
                "newNode.setAttribute(\"id\",\"abs_highlight\");" +
                "newNode.setAttribute(\"style\",\"background-color: " + highlightColor + "; color: #FCF7F3; display: inline;\");" +
                "range.surroundContents(newNode);" +
                "return 'HHHEEEEEEEEE'} ";
    }

    /**
     * Returns nothing; the page's full outerHTML arrives later through JsBridge.getHtmlCode and
     * WebViewCallback.onHtmlCodeReceived.
     */
    public void getHtml() {
        loadUrl("javascript:" + CROSS_INTERFACE + ".getHtmlCode(getCode()); function getCode(){ return document.documentElement.outerHTML; } ");
    }


    /**
     * The result arrives asynchronously through JsBridge.onTextSelected; with nothing selected the
     * string is empty.
     */
    public void getSelectedText() {
        loadUrl("javascript:" + CROSS_INTERFACE + ".onTextSelected(window.getSelection().toString());");
    }

    public void setCallbackListener(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    public void setTextSelectionListener(OnTextSelectionListener listener) {
        mTextSelectedListener = listener;
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback) {
        return super.startActionModeForChild(originalView, new ActionModeCallback());
    }

    public class ActionModeCallback implements ActionMode.Callback {

        /**
         * Set from outside this class and cleared whenever a mode is destroyed.
         */
        public View anchorView;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true lets the mode start even though no menu items are added here.
            if (mode != null && webViewCallback != null) {
                webViewCallback.onMenuOpened();
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // While the mode is shown, the anchor's parent is collapsed to zero height; nothing
            // here restores that height.
            if (mode != null) {
                if (anchorView != null) {
                    if (anchorView.getParent() != null) {
                        View viewGroupParent = (View) anchorView.getParent();
                        ViewGroup.LayoutParams layoutParams = viewGroupParent.getLayoutParams();
                        layoutParams.height = 0;
                        viewGroupParent.setLayoutParams(layoutParams);
                    }
                }
                return true;
            }

            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Returning false leaves item clicks unhandled by this callback.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (webViewCallback != null) {
                webViewCallback.onMenuDismissed();
            }
            if (mTextSelectedListener != null) {
                mTextSelectedListener.onSelectionDismissed();
            }
            anchorView = null;
            // Inside this inner class, clearFocus() resolves to the WebView method, while
            // clearFocus the field is the outer flag. Failures are reported to Crashlytics rather
            // than thrown.
            if (clearFocus) {
                try {
                    clearFocus();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                clearFocus = false;
            }
        }
    }

    public class JsBridge {

        public JsBridge() {
        }

        @JavascriptInterface
        public void onTest(int sl, int el) {
            if (mTextSelectedListener != null) {
                mTextSelectedListener.onTest(sl, el);
            }
        }

        @JavascriptInterface
        public void onTextSelected(String text) {

            // Both listeners receive the same text, WebViewCallback first.
            if (webViewCallback != null) {
                webViewCallback.onTextSelected(text);
            }
            if (mTextSelectedListener != null) {
                mTextSelectedListener.onTextSelected(text);
            }
        }

        @JavascriptInterface
        public void getHtmlCode(String code) {
            if (webViewCallback != null) {
                webViewCallback.onHtmlCodeReceived(code);
            }
        }

        @JavascriptInterface
        public void onTextHighlight(String selectedText) {
            if (mTextSelectedListener != null) {
                mTextSelectedListener.onTextHighlight(selectedText);
            }

        }
    }

    public interface WebViewCallback {
        void onMenuOpened();

        void onMenuDismissed();

        void onTextSelected(String selectedText);

        void onHtmlCodeReceived(String code);
    }


    public interface OnTextSelectionListener {
        void onTextSelected(String text);

        void onSelectionDismissed();

        void onTextHighlight(String selectedText);

        void onTest(int sl, int el);
    }
}
