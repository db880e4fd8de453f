/*
 * One static frame list shared across screens, which BaseWordsActivity reads by index.
 */
package com.quanevik.zaizai.ui;

import com.quanevik.zaizai.bean.FrameListBean;

import java.util.ArrayList;

/**
 * 当前剧本的分镜列表, 由打开台词页的剧本页填好
 */
public class DataCache {

	public static ArrayList<FrameListBean> frameList = new ArrayList<FrameListBean>();
}
