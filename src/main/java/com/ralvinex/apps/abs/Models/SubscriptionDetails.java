/*
 * Turns one Firestore document map into a parcelable subscription plan. String and boolean values
 * are coerced loosely, and a missing order pushes the plan to the end of the list. Only price and
 * checked can change after construction, so the screen can update the shown price and the selected
 * plan.
 */
package com.ralvinex.apps.abs.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.Map;

/**
 * A subscription plan, built from one Firestore document of the inAppItems collection. Field
 * names: sku, title, price, description, footnote, tag (badge text), active, checked (plan
 * selected at first) and order (display position, lowest first).
 */
public class SubscriptionDetails implements Parcelable {
    private String sku;
    private String title;
    private String price;
    private String description;
    private String footnote;
    private String tag;
    private boolean active;
    private boolean checked;
    private long order;

    /**
     * data must not be null; a missing key gives a null string or false, except for footnote and
     * order.
     */
    public SubscriptionDetails(Map<String, Object> data) {
        sku = asString(data.get("sku"));
        title = asString(data.get("title"));
        price = asString(data.get("price"));
        description = asString(data.get("description"));
        // The footnote is measured for spans, so it is never null.
        footnote = data.get("footnote") != null ? asString(data.get("footnote")) : "";
        tag = asString(data.get("tag"));
        active = asBoolean(data.get("active"));
        checked = asBoolean(data.get("checked"));
        Object o = data.get("order");
        // Firestore gives integers back as Long and other numbers as Double, and longValue
        // truncates, so 2.7 becomes 2. A missing or non-numeric order becomes Long.MAX_VALUE,
        // which sorts last.
        order = o instanceof Number ? ((Number) o).longValue() : Long.MAX_VALUE;
    }

    private static String asString(Object value) {
        // Non-string values are turned into text, for example a Double price of 4.99 becomes
        // "4.99"; null stays null.
        return value != null ? String.valueOf(value) : null;
    }

    private static boolean asBoolean(Object value) {
        // A Boolean is used as is; other values pass through parseBoolean, so "TRUE" gives true,
        // while null, 1 and "yes" give false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(asString(value));
    }

    private SubscriptionDetails(Parcel in) {
        sku = in.readString();
        title = in.readString();
        price = in.readString();
        description = in.readString();
        footnote = in.readString();
        tag = in.readString();
        active = in.readByte() != 0;
        // Booleans are stored as single bytes and must be read in the order written: active, then
        // checked, then order.
        checked = in.readByte() != 0;
        order = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sku);
        dest.writeString(title);
        dest.writeString(price);
        dest.writeString(description);
        dest.writeString(footnote);
        dest.writeString(tag);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeLong(order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SubscriptionDetails> CREATOR = new Parcelable.Creator<SubscriptionDetails>() {
        @Override
        public SubscriptionDetails createFromParcel(Parcel in) {
            return new SubscriptionDetails(in);
        }

        @Override
        public SubscriptionDetails[] newArray(int size) {
            return new SubscriptionDetails[size];
        }
    };

    // Lowest order first; plans without an order go last.
    public static Comparator<SubscriptionDetails> SortSubscriptions = new Comparator<SubscriptionDetails>() {
        @Override
        public int compare(SubscriptionDetails s1, SubscriptionDetails s2) {
            // Two plans with no order both hold Long.MAX_VALUE and compare equal.
            return Long.compare(s1.order, s2.order);
        }
    };

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Besides checked, the only field that can be changed after construction.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public String getFootnote() {
        return footnote;
    }

    public String getTag() {
        return tag;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Lets the screen move the selected plan away from the one the document marked as checked.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
