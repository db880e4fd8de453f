/*
 * Script or episode record with its metadata, counters, vote and rule page ids, share info and an
 * episode list, and it can be passed through an Android Parcel. writeToParcel and the Parcel
 * constructor, reached through CREATOR, carry only the thirteen fields from script_id to
 * script_type, in the same order. The other fields come back null, or zero for vote_end_time, on
 * the receiving side.
 */
package com.quanevik.zaizai.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ScriptBean implements Parcelable {

    public String frame_comment_num;
    //    frame_comment_num 分镜评论数
    public ArrayList<Series> script_list;
    public String script_status_info;
    public String prop_chose_rule_explain_h5_page_id;
    public String actor_chose_rule_explain_h5_page_id;
    public String act_modeling_chose_rule_explain_h5_page_id;
    public String shot_plan;
    public String words_edit_rule_explain_h5_page_id;
    public String target_h5_digest;
    public String target_h5_title;
    public String target_h5_page_id;
    public String producer;

    public String script_id;
    public String series;
    public String series_num;
    public String name;
    public String description;
    public String picture_url;
    public String praise_num;
    public String comment_num;
    public String select_count;
    public String invest_amount;
    public String is_praise;
    public String script_status;
    public String script_type;

    /**
     * ShareInfoBean holding a title, description, icon and H5 link; like the other fields below
     * the parceled block, it is not written to a Parcel.
     */
    public ShareInfoBean share_info;
    public String video_url;
    public String writer;
    public String director;
    public String series_description;
    public String main_character_names;
    public String video_id;
    public String target_url;
    public String main_actors_names;
    /**
     * Not carried by writeToParcel, so it reads as 0 after unparceling.
     */
    public long vote_end_time;

//    script_id	剧本id
//    series	系列
//    series_num	集数
//    name	名称
//    description	描述
//    picture_url	宣传海报
//    praise_num	赞
//    comment_num	评论数
//    select_count	入选次数
//    invest_amount	投资额
//    is_praise	是否已赞
//    script_status	剧本状态
//    script_type	剧本类型
//    writer	编剧
//    director	导演
//    producer	出品方
//    series_description	系列描述
//    main_character_names	男女主角姓名
//    video_id	视频id
//    video_url	视频播放地址
//    target_url	h5跳转地址
//    main_actors_names	主演姓名
//    script_list	集列表
//    prop_chose_rule_explain_h5_page_id	道具规则h5页面id
//    frame_comment_num	分镜评论数
//    actor_chose_rule_explain_h5_page_id	主演投票规则h5页面id
//    act_modeling_chose_rule_explain_h5_page_id	服装投票规则h5页面id
//    shot_plan	分镜规划
//    vote_end_time	主演投票结束时间
//    script_status_info	剧本状态信息
//    target_h5_page_id	征集文案id
//    target_h5_title	征集文案标题
//    target_h5_digest	征集文案摘要
//    words_edit_rule_explain_h5_page_id	书写规则h5id
//    share_info	分享信息

    public ScriptBean() {

    }

    /**
     * Reads the thirteen strings in exactly the order writeToParcel writes them. A new field must
     * go at the same position in both methods, or every later field shifts.
     */
    public ScriptBean(Parcel parcel) {
        script_id = parcel.readString();

        series = parcel.readString();
        series_num = parcel.readString();
        name = parcel.readString();
        description = parcel.readString();
        picture_url = parcel.readString();
        praise_num = parcel.readString();
        comment_num = parcel.readString();
        select_count = parcel.readString();
        invest_amount = parcel.readString();
        is_praise = parcel.readString();
        script_status = parcel.readString();
        script_type = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes script_id first, then series through script_type; the flags argument is not used, and
     * Parcel accepts null strings.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(script_id);

        parcel.writeString(series);
        parcel.writeString(series_num);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeString(picture_url);
        parcel.writeString(praise_num);
        parcel.writeString(comment_num);
        parcel.writeString(select_count);
        parcel.writeString(invest_amount);
        parcel.writeString(is_praise);
        parcel.writeString(script_status);
        parcel.writeString(script_type);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances, so it must stay public
     * static final.
     */
    public static final Parcelable.Creator<ScriptBean> CREATOR = new Parcelable.Creator<ScriptBean>(){

        @Override
        public ScriptBean createFromParcel(Parcel parcel) {
            return new ScriptBean(parcel);
        }

        @Override
        public ScriptBean[] newArray(int i) {
            return new ScriptBean[i];
        }
    };

}
