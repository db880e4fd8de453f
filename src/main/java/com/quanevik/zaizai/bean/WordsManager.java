/*
 * Paging state for a words list: page index, timestamp window, refresh flag and the loaded
 * entries.
 */
package com.quanevik.zaizai.bean;

import java.util.ArrayList;

public class WordsManager {
    public int index_page = 0;
    public long max_timestamp = 9999999999999L;
    public long min_timestamp = 0L;
    public boolean canFresh = false;
    public  ArrayList<WordsBean> arrayList = new ArrayList<>();
}
