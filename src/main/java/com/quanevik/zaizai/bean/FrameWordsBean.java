/*
 * Wraps a list of WordsBean entries, nested one level under data.
 */
package com.quanevik.zaizai.bean;

import java.util.ArrayList;

public class FrameWordsBean extends BaseBean {

    public ArrayList<WordsBean> words;

    public FrameWordsBean data;
}
