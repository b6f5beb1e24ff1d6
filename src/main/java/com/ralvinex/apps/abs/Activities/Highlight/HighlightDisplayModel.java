package com.ralvinex.apps.abs.Activities.Highlight;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvinex.apps.abs.Database.Highlight;

/**
 * One row of the highlights list: a row type plus the highlight it shows. It is Parcelable so the
 * whole list can travel in a fragment's arguments Bundle.
 */
public class HighlightDisplayModel implements Parcelable {

    public static final Parcelable.Creator<HighlightDisplayModel> CREATOR = new Parcelable.Creator<HighlightDisplayModel>() {
        @Override
        public HighlightDisplayModel createFromParcel(Parcel parcel) {
            return new HighlightDisplayModel(parcel);
        }

        @Override
        public HighlightDisplayModel[] newArray(int size) {
            return new HighlightDisplayModel[size];
        }
    };

    /**
     * Row types. HighlightAdapter treats only TYPE_BOOK_TITLE as a header, and TYPE_HEADER and
     * TYPE_OTHER both render as highlight cards.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_BOOK_TITLE = 1;
    public static final int TYPE_OTHER = 2;

    Highlight highlightDB;
    int type;

    public HighlightDisplayModel() {
    }

    public HighlightDisplayModel(int type, Highlight highlightDB) {
        this.type = type;
        this.highlightDB = highlightDB;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: type, then highlight.
     */
    private HighlightDisplayModel(Parcel parcel) {
        this.type = parcel.readInt();
        this.highlightDB = parcel.readParcelable(Highlight.class.getClassLoader());
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshalled by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel
     *
     * @param dest  The Parcel in which the object should be written
     * @param flags Additional flags about how the object should be written
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, or rows are rebuilt with swapped data.
        dest.writeInt(this.type);
        dest.writeParcelable(this.highlightDB, flags);
    }

    public Highlight getHighlightDB() {
        return highlightDB;
    }

    public int getType() {
        return type;
    }

    public void setHighlightDB(Highlight highlightDB) {
        this.highlightDB = highlightDB;
    }

    public void setType(int type) {
        this.type = type;
    }

}
