/*
 * Home screen poster entry with display text, link targets and counters, all strings, that can be
 * passed through an Android Parcel. writeToParcel writes the eleven fields in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order, so the two
 * lists must change together.
 */
package com.quanevik.zaizai.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomePosterBean implements Parcelable {

    public String poster_id;
    public String title;
    public String description;
    public String comment_num;
    public String picture_url;
    public String target_h5_url;
    public String target_h5_page_id;
    public String target_h5_title;
    public String target_h5_digest;
    public String praise_num;
    public String is_praise;

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used; each field goes in as a plain string, and Parcel accepts
     * null strings.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(poster_id);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(comment_num);
        parcel.writeString(picture_url);
        parcel.writeString(target_h5_url);
        parcel.writeString(target_h5_page_id);
        parcel.writeString(target_h5_title);
        parcel.writeString(target_h5_digest);
        parcel.writeString(praise_num);
        parcel.writeString(is_praise);
    }

    public static final Parcelable.Creator<HomePosterBean> CREATOR = new Parcelable.Creator<HomePosterBean>(){

        @Override
        public HomePosterBean createFromParcel(Parcel parcel) {
            return new HomePosterBean(parcel);
        }

        @Override
        public HomePosterBean[] newArray(int i) {
            return new HomePosterBean[i];
        }
    };

    /**
     * Leaves every field null, for building instances outside a Parcel.
     */
    public HomePosterBean() {

    }

    public HomePosterBean(Parcel parcel) {
        poster_id = parcel.readString();
        title = parcel.readString();
        description = parcel.readString();
        comment_num = parcel.readString();
        picture_url = parcel.readString();
        target_h5_url = parcel.readString();
        target_h5_page_id = parcel.readString();
        target_h5_title = parcel.readString();
        target_h5_digest = parcel.readString();
        praise_num = parcel.readString();
        is_praise = parcel.readString();
    }
}
