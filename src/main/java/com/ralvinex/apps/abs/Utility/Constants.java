/*
 * Central store of compile-time constants: string keys, event names, dialog default texts, page
 * and media addresses, billing status names and a few int values. Every member is static and final
 * with a literal initializer, so Java inlines each value into any class that reads it; changing a
 * value means recompiling those classes too, not only this one. Some values appear under two names
 * ("title", "quote" and "invite_link" each appear twice), so both names address the same entry in
 * any map keyed by them. The class holds no mutable state and is used only through its static
 * members.
 */
package com.ralvinex.apps.abs.Utility;

/**
 * No constructor is declared, so the implicit public one exists, but no member needs an instance;
 * read each value as Constants.NAME.
 */
public class Constants {
    // URL for book list
    static final String url = "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/books_list_2018_11_29.json?alt=media&token=YOUR_DOWNLOAD_TOKEN";

    /**
     * Keys are plain strings compared by exact, case-sensitive equality in Java maps, so renaming
     * a value makes data stored under the old value unreachable through the new one.
     */
    public static final String ARG_BOOK_ID = "book_id";
    /**
     * Page identifiers; the matching addresses are the separate fields from privacy_policy_url to
     * ABOUT_US_LINK further down, and neither set is derived from the other.
     */
    public final static String ABOUT_US = "about_us";
    public final static String TERMS_AND_CONDITIONS = "tnc";
    public final static String PRIVACY_POLICY = "privacy_policy";
    public final static String AFFILIATE_DISCLOSURE = "affiliate_disclosure";


    /**
     * Book field keys; all but BOOK_SEQUENCE carry a book_ prefix in their value ("sequence" has
     * none), so a search for book_ strings misses that key.
     */
    public static final String BOOK_TITLE = "book_title";
    public static final String BOOK_NAME = "book_name";
    public static final String BOOK_NAME_SUMMARY = "book_name_summary";
    public static final String BOOK_AUTHOR = "book_author";
    public static final String BOOK_IMAGE_URL = "book_image_url";
    public static final String BOOK_SUMMARY_URL = "book_summary_url";
    /**
     * Per-language variants append a two-letter suffix to the value of BOOK_SUMMARY_URL, for
     * example "book_summary_url" plus "_de" gives "book_summary_url_de"; a further language
     * following the pattern would need its own constant.
     */
    public static final String BOOK_SUMMARY_URL_AR = "book_summary_url_ar";
    public static final String BOOK_SUMMARY_URL_DE = "book_summary_url_de";
    public static final String BOOK_SUMMARY_URL_ES = "book_summary_url_es";
    public static final String BOOK_SUMMARY_URL_FR = "book_summary_url_fr";
    public static final String BOOK_SEQUENCE = "sequence";
    public static final String BOOK_URL = "book_url";
    /**
     * Same value as ABS_DIALOG_EXTRAS_TITLE, so both names reach one entry when used in the same
     * map.
     */
    public static final String TITLE = "title";
    public static final String BOOK_POSITION = "book_position";
    public static final String BOOK_LIST = "book_list";
    public static final String BOOK_SUMMARY_OBJ = "book_summary_obj";

    /**
     * Short keys whose values match their names in lower case.
     */
    public static final String URL_HIT ="url_hit";
    public static final String SUMMARY ="summary";

    /**
     * Event values are lower case with underscores and need not repeat the constant name; here
     * EVENT_NO_INTERNET is "no_internet_connection", while EVENT_NO_INTERNET_ERROR further down is
     * "volley_no_internet", a different string.
     */
    public static final String EVENT_NO_INTERNET = "no_internet_connection";
    public static final String EVENT_PLACEHOLDER_FRAGMENT = "Placeholder_fragment_exception";
    public static final String EVENT_RETRY_CLICKED = "retry_button_clicked";
    public static final String EVENT_SUMMARY_PLAY_PRESSED = "summary_play_pressed";
    public static final String EVENT_SUMMARY_WRITE_PRESSED = "summary_write_pressed";
    public static final String EVENT_BOTTOM_WRITE_PRESSED = "bottom_write_pressed";
    public static final String EVENT_DIALOG_BUY_PRESSED = "dialog_buy_pressed";
    public static final String EVENT_DIALOG_CLOSE_PRESSED = "dialog_close_pressed";
    public static final String EVENT_DIALOG_SHARE_PRESSED = "dialog_share_pressed";
    public static final String EVENT_BOOK_FAVOURITE = "book_favourite";
    public static final String EVENT_BOOK_UNFAVOURITE = "book_unfavourite";
    public static final String EVENT_FEEDBACK_CLICK = "feedback_click";
    public static final String EVENT_SHARE = "share_button_pressed";
    public static final String EVENT_CACHE_HIT = "cache_hit";
    public static final String EVENT_CACHE_MISS = "cache_miss";
    public static final String EVENT_VIEW_PAGER_NULL = "view_pager_null";
    public static final String EVENT_BOOK_NULL_TTS = "book_null_tts";
    /**
     * The tts_ event values differ from the TTS_CALLBACK_ values further down ("tts_play" is not
     * "tts_start"), so an equality check must use the exact constant.
     */
    public static final String EVENT_TTS_PLAY = "tts_play";
    public static final String EVENT_TTS_STOP = "tts_stop";
    public static final String EVENT_TTS_BOOK = "tts_book";
    public static final String EVENT_TTS_PREV = "tts_prev";
    public static final String EVENT_TTS_NEXT = "tts_next";
    public static final String EVENT_TTS_SHOW_SUMMARY = "tts_show_summary";
    public static final String EVENT_TTS_UNAVAILABLE = "tts_unavailable";
    public static final String EVENT_SIGN_IN_ANONYMOUS_SUCCESS = "sign_in_anonymous_success";
    public static final String EVENT_SIGN_IN_ANONYMOUS_FAIL = "sign_in_anonymous_fail";
    public static final String EVENT_TTS_FETCH_URLS_ERROR = "tts_fetch_urls_error";
    public static final String EVENT_CREDIT_CLICK_ERROR = "credit_click_error";
    public static final String EVENT_AMAZON_LINK_CLICK_ERROR = "amazon_link_click_error";
    public static final String EVENT_AMAZON_LINK_PARSE_ERROR = "amazon_link_parse_error";
    public static final String EVENT_AMAZON_LINK_SUMMARY_CLICK = "amazon_link_summary_click";
    public static final String EVENT_AMAZON_LINK_TTS_CLICK = "amazon_link_tts_click";
    /**
     * An underscore stands where a decimal point would be in the speed, so 0.5x is written 0_5x
     * and 1.5x is written 1_5x.
     */
    public static final String EVENT_TTS_SPEED_0_5X = "tts_speed_0_5x";
    public static final String EVENT_TTS_SPEED_1X = "tts_speed_1x";
    public static final String EVENT_TTS_SPEED_1_5X = "tts_speed_1_5x";
    public static final String EVENT_TTS_SPEED_2X = "tts_speed_2x";
    public static final String EVENT_TTS_SHOW_SETTINGS = "tts_show_settings";
    public static final String EVENT_INTERNET_REFRESH = "internet_refresh";
    public static final String EVENT_BOOK_OPENED ="book_opened";
    public static final String EVENT_BOOK_PARSING_ERROR = "book_parsing_error";
    public static final String EVENT_HIGHLIGHTS_RED_CLICK = "highlights_red_click";
    public static final String EVENT_HIGHLIGHTS_BLUE_CLICK = "highlights_blue_click";
    public static final String EVENT_HIGHLIGHTS_GREEN_CLICK = "highlights_green_click";
    public static final String EVENT_HIGHLIGHTS_DELETE_CLICK = "highlights_delete_click";
    public static final String EVENT_HIGHLIGHTS_COPY_CLICK = "highlights_copy_click";
    public static final String EVENT_BOOK_NULL_SUMMARY = "summary_book_null";
    public static final String EVENT_BOOK_NULL_SUMMARY_MAIL = "summary_book_null_mail";
    /**
     * Seven constants from here through EVENT_UNKNOWN_ERROR drop the volley_ prefix from their
     * names but keep it in their values, for example EVENT_TIMEOUT_ERROR is
     * "volley_timeout_error".
     */
    public static final String EVENT_NO_INTERNET_ERROR = "volley_no_internet";
    public static final String EVENT_TIMEOUT_ERROR = "volley_timeout_error";
    public static final String EVENT_NETWORK_ERROR = "volley_network_error";
    public static final String EVENT_PARSER_ERROR = "volley_parse_error";
    public static final String EVENT_SERVER_ERROR = "volley_server_error";
    public static final String EVENT_AUTH_FAILURE = "volley_auth_failure";
    public static final String EVENT_UNKNOWN_ERROR = "volley_unknown_error";
    public static final String EVENT_ACTIVEANDROID_CRASH = "db_active_android_crash";
    public static final String EVENT_DATE_NULL = "date_null";
    public static final String EVENT_FUN_ZONE_OPTION_CLICK = "fun_zone_option_click";
    public static final String EVENT_FUN_ZONE_SUBMIT_CLICK = "fun_zone_submit_click";
    public static final String EVENT_GAME_REVEAL_WORD_CLICK = "game_reveal_word_click";
    public static final String EVENT_QUOTES_SHARE_CLICKED = "quotes_share_clicked";
    public static final String EVENT_QUOTES_INSTAGRAM_CLICKED = "quotes_instagram_clicked";
    /**
     * Navigation event values mostly omit the _click suffix their names carry; only the chapters
     * value keeps it ("nav_bar_chapters_click" against "nav_bar_game_zone").
     */
    public static final String EVENT_NAV_BAR_CHAPTERS_CLICK = "nav_bar_chapters_click";
    public static final String EVENT_NAV_BAR_GAME_ZONE_CLICK = "nav_bar_game_zone";
    public static final String EVENT_NAV_BAR_FUN_ZONE_CLICK = "nav_bar_fun_zone";
    public static final String EVENT_NAV_BAR_QUOTES_CLICK = "nav_bar_quotes";
    public static final String EVENT_NAV_BAR_HIGHLIGHTS_CLICK = "nav_bar_highlights";
    public static final String EVENT_NAV_BAR_SUPPORT_US_CLICK = "nav_bar_support_us";
    public static final String EVENT_NAV_BAR_RATE_US_CLICK = "nav_bar_rate_us";
    public static final String EVENT_NAV_BAR_CREDITS_CLICK = "nav_bar_credits";
    public static final String EVENT_NAV_BAR_PRIVACY_POLICY_CLICK = "nav_bar_privacy_policy";
    public static final String EVENT_NAV_BAR_AFFILIATE_DISCLOSURE_CLICK = "nav_bar_affiliate_disclosure";
    public static final String EVENT_NAV_BAR_ABOUT_US_CLICK = "nav_bar_about_us";
    public static final String EVENT_ADS_NOT_SHOWING_PREMIUM_USER = "premium_user_ad_not_showing";
    public static final String EVENT_RECEIVE_QUOTE_NOTIFICATION_TRUE = "receive_quote_notification_true";
    public static final String EVENT_RECEIVE_QUOTE_NOTIFICATION_FALSE = "receive_quote_notification_false";
    /**
     * Four callback names sharing the tts_ prefix with the event values above; they are distinct
     * strings, so each must be matched exactly.
     */
    public static final String TTS_CALLBACK_START = "tts_start";
    public static final String TTS_CALLBACK_CLEAN = "tts_clean";
    public static final String TTS_CALLBACK_FINISH = "tts_finish";
    public static final String TTS_CALLBACK_DEFAULT = "tts_default";
    public static final String RATE_US_CLICKED = "rate_us";
    public static final String SUPPORT_US_CLICKED = "support_button_clicked";
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String LOGIN_FAILED = "login_failed";
    public static final String RESULT = "result";
    public static final String FCM_TOKEN_FETCH_FAILURE = "fcm_token_fetch_failure";
    public static final String EVENT_SETTINGS_CLICK = "settings_click";
    public static final String EVENT_STORE_CLICK = "store_click";
    public static final String EVENT_FILTER_CLICK = "filter_click";
    public static final String EVENT_SEARCH_CLICK = "search_click";
    public static final String SEARCH_QUERY_ENTERED = "search_query_entered";
    public static final String EVENT_THEME_SELECTED_KEY = "theme_selected";
    public static final String EVENT_FONT_SELECTED_KEY = "font_selected";
    public static final String EVENT_FONT_ALIGNMENT_SELECTED_KEY = "font_alignment_selected";
    public static final String EVENT_MARGIN_SELECTED_KEY = "margin_selected";
    public static final String EVENT_BOOK_AUTHOR_NULL = "book_author_null";
    public static final String GENRE_SELECTED = "genre_selected";
    public static final String EVENT_GENRE_CLICK = "genre_click";
    public static final String EVENT_REWARD_VIDEO_FAILED = "reward_video_failed";
    public static final String EVENT_DB_ERROR_ADD_AD_FREE = "firebase_db_error_add_ad_free";
    public static final String EVENT_DB_ERROR_ADD_SUBSCRIPTION = "firebase_db_error_add_subscription";
    public static final String EVENT_DB_ERROR_ADD_SUBSCRIPTION_FAILURE = "firebase_db_error_add_subscription_failure";
    public static final String EVENT_DB_ERROR_ADD_AD_FREE_FAILURE = "firebase_db_error_add_ad_free_failure";
    public static final String EVENT_DB_ERROR_ADD_AD_FREE_FETCH_DATE = "firebase_db_error_add_ad_free_fetch_date";
    /**
     * Unlike its neighbours, this value has no firebase_ prefix: "db_failure_message".
     */
    public static final String EVENT_DB_ERROR_ADD_AD_FREE_FAILURE_MESSAGE = "db_failure_message";
    /**
     * The _1 and _2 suffixes keep two otherwise identical event values distinct.
     */
    public static final String EVENT_BUY_SKU_FETCH_FAIL_1 = "buy_sku_details_fetch_fail_1";
    public static final String EVENT_BUY_SKU_FETCH_FAIL_2 = "buy_sku_details_fetch_fail_2";
    public static final String EVENT_BUY_ADS_CLICK = "buy_ads_buy_click";
    public static final String EVENT_BUY_CLIENT_ERROR = "buy_client_error";
    public static final String EVENT_BUY_USER_CANCELLED = "buy_user_cancelled";
    public static final String EVENT_BUY_BAD_SIGNATURE = "buy_bad_signature";
    public static final String EVENT_BUY_UNKNOWN_ERROR = "buy_unknown_error";
    public static final String EVENT_BILLING_CLIENT_NULL = "billing_client_null";
    public static final String EVENT_BUY_ACKNOWLEDGE_SUCCESS = "buy_acknowledge_success";
    public static final String EVENT_BUY_ACKNOWLEDGE_FAIL = "buy_acknowledge_fail";
    /**
     * Screen-name values; the fun-zone screen values end in _page or +page and pair with
     * EVENT_SCREEN_CLASS_FUN_ZONE, whose value is "fun_zone".
     */
    public static final String EVENT_SCREEN_NAME_FUN_ZONE_QUESTION = "question_page";
    public static final String EVENT_SCREEN_NAME_FUN_ZONE_ANSWER_SUBMISSION = "answer_submission_page";
    public static final String EVENT_SCREEN_NAME_FUN_ZONE_NO_INTERNET = "no_internet+page";
    public static final String EVENT_SCREEN_NAME_FUN_ZONE_NO_QUESTION = "no_question_page";
    public static final String EVENT_SCREEN_NAME_FUN_ZONE_ANSWER_ALREADY_SUBMITTED = "answer_already_submitted+page";
    public static final String EVENT_SCREEN_NAME_FUN_ZONE_ERROR_OCCURRED = "error_occurred_page";
    public static final String EVENT_SCREEN_CLASS_FUN_ZONE = "fun_zone";
    public static final String EVENT_SCREEN_NAME_QUOTES_ALL_QUOTES = "all_quotes";
    public static final int BILLING_ERROR_ACKNOWLEDGE = 1;
    /**
     * Default dialog texts: the quote set has a title and two button labels, the subscription set
     * a title and body text, and the ad-free set a title, body text and two button labels.
     */
    public static final String ABS_DIALOG_QUOTE_TITLE_DEFAULT = "Quote of the day";
    public static final String ABS_DIALOG_QUOTE_NEGATIVE_BUTTON_TEXT_DEFAULT = "Close";
    public static final String ABS_DIALOG_QUOTE_POSITIVE_BUTTON_TEXT_DEFAULT = "Share";

    public static final String ABS_DIALOG_SUBSCRIPTION_TITLE_DEFAULT = "Subscribe";
    /**
     * The extra space after public has no effect on the declaration.
     */
    public static final String  ABS_DIALOG_SUBSCRIPTION_TEXT_DEFAULT = "Enhance your experience by subscribing to our new mp3 version at the most economical prices.";

    public static final String ABS_DIALOG_AD_FREE_TITLE_DEFAULT = "Upgrade";
    public static final String  ABS_DIALOG_AD_FREE_TEXT_DEFAULT = "Become a premium member to enjoy an ad-free experience of reading at discounted prices. Hurry now";
    public static final String  ABS_DIALOG_AD_FREE_POSITIVE_BUTTON_TEXT_DEFAULT = "Buy";
    public static final String  ABS_DIALOG_AD_FREE_NEGATIVE_BUTTON_TEXT_DEFAULT = "Close";


    public static final String EVENT_TTS_SUBSCRIPTION_ANIMATION_CRASH = "tts_subscription_animation_crash";
    public static final String EVENT_BUY_SUBSCRIPTION_OLD_SKU_PRESENT_BUT_PURCHASE_TOKEN_NOT_PRESENT = "buy_subscription_old_sku_present_but_purchase_token_not_present";
    public static final String EVENT_BUY_SUBSCRIPTION_OLD_SKU_PRESENT_BUT_PURCHASES_NULL = "buy_subscription_old_sku_present_but_purchases_null";
    public static final String EVENT_SUMMARY_SHARE_PRESSED = "summary_share_pressed";
    public static final String EVENT_SUMMARY_SNACK_BAR_FIRST_CHAPTER = "summary_snack_bar_first_page";

    public static final String EVENT_TTS_SUBSCRIBE_BUY_CLICK = "tts_subscribe_buy_click";
    public static final String INTERSTITIAL_COUNT = "interstitial_count";
    public static final String AD_FREE_COUNTER_CHECK = "ad_free_counter_check";
    public static final String SHOW_AD_FREE_DIALOG = "show_ad_free_dialog";
    public static final String SHOW_AD_FREE_ICON = "show_ad_free_icon";
    public static final String SHOW_WRITE_TO_US_TEXT = "show_write_to_us_text";
    public static final String AD_FREE_DIALOG_DURATION = "ad_free_dialog_duration";
    /**
     * The AD_FREE_DIALOG_ keys pair by name with the ABS_DIALOG_AD_FREE_*_DEFAULT texts above:
     * title, text, positive button and negative button, four each.
     */
    public static final String AD_FREE_DIALOG_TITLE = "ad_free_dialog_title";
    public static final String AD_FREE_DIALOG_TEXT = "ad_free_dialog_text";
    public static final String AD_FREE_DIALOG_POSITIVE_BTN = "ad_free_dialog_positive_btn";
    public static final String AD_FREE_DIALOG_NEGATIVE_BTN = "ad_free_dialog_negative_btn";
    public static final String BUY_ERROR_TYPE = "buy_error_type";
    public static final String ANDROID_DEVICE_DETAILS = "android_device_details";
    public static final String EVENT_PURCHASES_NULL_WHILE_SP_SKU_SET = "purchase_null_while_sp_sku_set";
    public static final String EVENT_DIALOG_SUBSCRIBE_PRESSED = "dialog_subscribe_pressed";
    public static final String BOOK_DATA_SNAPSHOT = "book_data_snapshot";
    public static final String EVENT_NEW_GAME_SUCCESS_CLICK = "new_game_success_click";
    public static final String EVENT_NEW_GAME_FAILURE_CLICK = "new_game_failure_click";
    /**
     * These two use the EVEN_ prefix rather than EVENT_, so a search for EVENT_ names skips them.
     */
    public static final String EVEN_LANGUAGE_CHANGE_CRASH_HOME_FAVORITES = "language_change_crash_home_favorites";
    public static final String EVEN_LANGUAGE_CHANGE_CRASH_HOME_AVAILABLE = "language_change_crash_home_available";
    public static final String EVENT_SUMMARY_ACTIVITY = "book_null_summary_activity";
    public static final String SHOW_FUN_ZONE_MENU = "show_fun_zone_menu";
    public static final String EVENT_SUMMARY_HIGHLIGHT_ANIMATION_CRASH = "summary_highlight_animation_crash";
    /**
     * Old and new subscription keys; their values differ only in old and new, so a swap of the two
     * names goes unnoticed by the compiler.
     */
    public static final String SUBSCRIPTION_OLD_SKU = "subscription_old_sku";
    public static final String SUBSCRIPTION_NEW_SKU = "subscription_new_sku";
    public static final String EVENT_SUBSCRIPTION_BUY_UPGRADED = "subscription_buy_upgraded";
    public static final String EVENT_SUBSCRIPTION_BUY_CLICKED = "subscription_buy_clicked";
    public static final String SUBSCRIPTION_AUDIO = "subscription_audio";
    public static final String SUBSCRIPTION_FEATURES_TEXT = "subscription_features";
    public static final String SUBSCRIPTION_FEATURES = "<h3 style=\"text-align: center;\">Subscribe to better audio</h3> <p>&nbsp;</p> <p><em>Features you get -</em></p> <p>&nbsp;&nbsp;\uD83D\uDD39 &nbsp;&nbsp;Natural audio quality.</p> <p>&nbsp;&nbsp;\uD83D\uDD39 &nbsp;&nbsp;Control actions from the notification panel.</p> <p>&nbsp;&nbsp;\uD83D\uDD39 &nbsp;&nbsp;Better control over the playback.</p> <p>&nbsp;&nbsp;\uD83D\uDD39 &nbsp;&nbsp;Control speed according to your pace.</p>";
    /**
     * Public page addresses; these three use lower-case names while ABOUT_US_LINK uses upper case,
     * and tnc_url pairs with the TERMS_AND_CONDITIONS identifier "tnc".
     */
    public static final String affiliate_disclosure_link = "https://books-app.example/affiliate.html";
    public static final String privacy_policy_url = "https://books-app.example/privacy_policy.html";
    public static final String tnc_url = "https://books-app.example/tns.html";
    public static final String ABOUT_US_LINK = "https://books-app.example/about.html";
    public static final String USER_EMAIL = "user_email";
    /**
     * The %2F in the object path is a percent-encoded slash; it must stay encoded so the folder
     * and file form one object name in that URL segment.
     */
    public static final String SUBSCRIPTION_SAMPLE_AUDIO = "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/00_ABS_Features%2Fspeech_20200626080316247.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN";
    public static final String EVENT_TTS_WEBVIEW_CRASH = "tts_webview_crash";
    public static final String EVENT_TTS_WEBVIEW_SET_DATA_CRASH = "tts_webview_set_data_crash";
    public static final String EVENT_PURCHASE_EPOCH_CRASH = "purchase_epoch_crash";
    public static final String QUOTES_PREV_COUNT = "quotes_prev_count";
    public static final String CREDIT_USER = "credit_user";
    public static final String LANGUAGE_NAME = "language_name";
    /**
     * Each name ends in an integer written out, with NEG_ for negative, and its value is the
     * matching status name; twelve constants run from 8 down to -3 without gaps, so a code outside
     * that range has no name here.
     */
    public static final String BILLING_RESULT_CODE_8 = "ITEM_NOT_OWNED";
    public static final String BILLING_RESULT_CODE_7 = "ITEM_ALREADY_OWNED";
    public static final String BILLING_RESULT_CODE_6 = "ERROR";
    public static final String BILLING_RESULT_CODE_5 = "DEVELOPER_ERROR";
    public static final String BILLING_RESULT_CODE_4 = "ITEM_UNAVAILABLE";
    public static final String BILLING_RESULT_CODE_3 = "BILLING_UNAVAILABLE";
    public static final String BILLING_RESULT_CODE_2 = "SERVICE_UNAVAILABLE";
    public static final String BILLING_RESULT_CODE_1 = "USER_CANCELED";
    public static final String BILLING_RESULT_CODE_0 = "OK";
    public static final String BILLING_RESULT_CODE_NEG_1 = "SERVICE_DISCONNECTED";
    public static final String BILLING_RESULT_CODE_NEG_2 = "FEATURE_NOT_SUPPORTED";
    public static final String BILLING_RESULT_CODE_NEG_3 = "SERVICE_TIMEOUT";
    /**
     * Colours in #RRGGBB form: six hex digits, no alpha channel.
     */
    public static final String SUMMARY_TEXT_COLOR_DARK_THEME = "#FCF7F3";
    public static final String SUMMARY_TEXT_COLOR_LIGHT_THEME = "#3F3E3C";
    public static final int BOOK_SUMMARY_TAG = 1995;
    /**
     * Unlike the other keys, the value is camelCase, so the lower-case string "subtitle" does not
     * match it.
     */
    public static final String SUBTITLE = "subTitle";
    /**
     * Dialog type values; ABS_DIALOG_EXTRAS_TYPE_QUOTE equals ABS_DIALOG_EXTRAS_QUOTE ("quote"),
     * so the type value and the quote key are the same string.
     */
    public static final String ABS_DIALOG_EXTRAS_TYPE_QUOTE = "quote";
    public static final String ABS_DIALOG_EXTRAS_TYPE_AD_FREE = "ad_free";
    public static final String ABS_DIALOG_EXTRAS_TYPE_SUBSCRIPTION = "subscription";
    public static final String ABS_DIALOG_EXTRAS_TYPE_QUOTE_IN_APP = "quote_in_app";
    public static final String ABS_DIALOG_EXTRAS_TYPE_QUOTE_NOTIFICATION = "quote_notification";
    /**
     * Extra keys for the dialog; ABS_DIALOG_EXTRAS_TITLE shares "title" with TITLE above.
     */
    public static final String ABS_DIALOG_EXTRAS_TYPE = "type";
    public static final String ABS_DIALOG_EXTRAS_AUTHOR = "author";
    public static final String ABS_DIALOG_EXTRAS_QUOTE = "quote";
    public static final String ABS_DIALOG_EXTRAS_TITLE = "title";
    public static final String ABS_DIALOG_EXTRAS_TEXT = "text";
    public static final String ABS_DIALOG_EXTRAS_POSITIVE_BUTTON_TEXT = "positive_button";
    public static final String ABS_DIALOG_EXTRAS_NEGATIVE_BUTTON_TEXT = "negative_button";
    /**
     * Same value as INVITE_LINK_REMOTE_CONFIG below ("invite_link"), so both names reach one entry
     * in a shared map.
     */
    public static final String ABS_DIALOG_EXTRAS_SHARE_LINK_TEXT = "invite_link";
    /**
     * The value contains a space, so it is not a valid identifier-style key.
     */
    public static final String DEBUG_TAG = "ABS DEBUG";
    /**
     * Default language and voice values, both lower case.
     */
    public static final String mp3_default_language = "en";
    public static final String mp3_default_voice = "joanna";
    public static final String INVITE_LINK_REMOTE_CONFIG = "invite_link";
    /**
     * Display text, unlike the key strings around it.
     */
    public static final String INVITE_TITLE = "Any Book Summary";
    public static final String INVITE_LINK = "http://books-app.example/invite";
}
