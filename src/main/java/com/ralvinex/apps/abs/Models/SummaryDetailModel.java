/*
 * Parcelable section of a summary page, built only through its Builder or rebuilt from a parcel,
 * so pages of HTML sections can be passed between components.
 */
package com.ralvinex.apps.abs.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One section of a summary page. Title, subtitle and summary hold HTML fragments.
 */
public class SummaryDetailModel implements Parcelable {
    private String title;
    private String subTitle;
    private String summary;

    /**
     * Copies the builder's strings, so changing the builder afterwards does not affect sections
     * already built.
     */
    private SummaryDetailModel(Builder builder) {
        title = builder.title;
        subTitle = builder.subTitle;
        summary = builder.summary;
    }

    /**
     * Reads title, subTitle and summary in the same order writeToParcel writes them.
     */
    private SummaryDetailModel(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        summary = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(summary);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SummaryDetailModel> CREATOR = new Parcelable.Creator<SummaryDetailModel>() {
        @Override
        public SummaryDetailModel createFromParcel(Parcel in) {
            return new SummaryDetailModel(in);
        }

        @Override
        public SummaryDetailModel[] newArray(int size) {
            return new SummaryDetailModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Builder class for creating SummaryDetailModel. Unset fields are "".
     */
    public static final class Builder {
        /**
         * The "" defaults apply only while a setter is never called; the setters store null as
         * given.
         */
        private String title = "";
        private String subTitle = "";
        private String summary = "";

        public Builder() {
        }

        /**
         * Each call makes a new section, so one builder can be reused for several sections.
         */
        public SummaryDetailModel build() {
            return new SummaryDetailModel(this);
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder subTitle(String val) {
            subTitle = val;
            return this;
        }

        public Builder summary(String val) {
            summary = val;
            return this;
        }
    }
}
