/*
 * One spoken line of a script frame: role, picture, line position and text, all strings, and it
 * can be passed through an Android Parcel. writeToParcel writes line_num first and then the other
 * four fields, and the Parcel constructor, reached through CREATOR, reads them in that same order.
 */
package com.quanevik.zaizai.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WordsContentListBean implements Parcelable {
//    role_id 角色id
//    role_name 角色名称
//    picture_url 配图
//    line_num 说话位次
//    content 内容

    public String role_id;
    public String role_name;
    public String picture_url;
    public String line_num;
    public String content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(line_num);

        parcel.writeString(role_id);
        parcel.writeString(role_name);
        parcel.writeString(picture_url);
        parcel.writeString(content);
    }

    public static final Parcelable.Creator<WordsContentListBean> CREATOR = new Parcelable.Creator<WordsContentListBean>(){

        @Override
        public WordsContentListBean createFromParcel(Parcel parcel) {
            return new WordsContentListBean(parcel);
        }

        @Override
        public WordsContentListBean[] newArray(int i) {
            return new WordsContentListBean[i];
        }
    };

    public WordsContentListBean() {

    }

    /**
     * The order must match writeToParcel, which puts line_num before role_id; reading role_id
     * first would swap the two values.
     */
    public WordsContentListBean(Parcel parcel) {
        line_num = parcel.readString();

        role_id = parcel.readString();
        role_name = parcel.readString();
        picture_url = parcel.readString();
        content = parcel.readString();
    }
}
