package com.quanevik.zaizai.bean;

/**
 * Light reference used in ScriptBean.script_list. Both fields are Strings.
 */
public class Series {
//    script_id 剧本id
//    series_num 集数

    public String script_id;
    public String series_num;
}
