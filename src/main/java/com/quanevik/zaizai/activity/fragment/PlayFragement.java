/*
 * Loads a server's category list page by page into a two-column list. Each response's StarBean
 * items are grouped into rows of two by ToList(List) and appended to starBeans, which PlayAdapter
 * shows through MyListView. Pulling down clears the rows and reloads from offset 0, while pulling
 * up requests from the count of items already loaded. The adapter is built around the same
 * starBeans list, so appending and then calling notifyDataSetChanged is enough to refresh it.
 * Every response path, success or error, ends both pull indicators.
 */
package com.quanevik.zaizai.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BaseFragment;
import com.quanevik.zaizai.adapter.PlayAdapter;
import com.quanevik.zaizai.bean.StarBean;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class PlayFragement extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private View mView;
    private MyListView listView;
    private PlayAdapter playAdapter;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Rows of at most two items each. The adapter holds this same list object, so it must be
     * changed in place rather than reassigned.
     */
    private List<List<StarBean>> starBeans = new ArrayList<List<StarBean>>();
    /**
     * Sent as pageIndex, but after a pull up it holds an item offset rather than a page number.
     */
    private int PageIndex = 0;
    private final int PageCount = 10;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_play_drama,container,false);
        initView();
        // The fragment's fields outlive its view, so a recreated view resets the offset, drops the
        // old adapter and clears the rows before the first request.
        PageIndex = 0;
        playAdapter = null;
        starBeans.clear();
        requestData();
        return mView;
    }
    public void initView(){
        mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(PlayFragement.this);
        mPullToRefreshView.setOnFooterRefreshListener(PlayFragement.this);
        listView = (MyListView)mView.findViewById(R.id.works_list);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
    }
    /**
     * Pairs items in order: 5 items give length 3 and rows [0,1], [2,3], [4]; an empty list gives
     * no rows. Only the last row of a batch can hold a single item.
     */
    public List<List<StarBean>> ToList( List<StarBean> fodders) {

        List<List<StarBean>> fodderBean = new ArrayList<>();
        int length ;
        if( fodders.size() % 2 == 0 ) length = fodders.size() / 2;
        else length = fodders.size() / 2 + 1;
        for( int i = 0 ; i < length ; i++ ) {
            List<StarBean> fodderList = new ArrayList<>();
            for( int j = i * 2 ; j < i * 2 + 2 ; j++ ) {
                if( fodders.size() > j )
                    fodderList.add(fodders.get(j));
            }
            fodderBean.add(fodderList);
        }
        return fodderBean;
    }
    /**
     * Flattens the loaded rows back into one list in display order.
     */
    public ArrayList<StarBean> ToList() {
        ArrayList<StarBean> fodderBeans = new ArrayList<StarBean>();
        for ( int i = 0 ; i < starBeans.size() ; i ++ ) {
            fodderBeans.addAll(starBeans.get(i));
        }
        return fodderBeans;
    }
    private void requestData(){
        StringBuilder url = new StringBuilder();
        // Each request asks for a fixed 10 items starting at PageIndex.
        url.append("https://wap.service.example:666").append("/category/category-list").append("?").append("pageIndex=").append(PageIndex).append("&pageCount=").append(PageCount);
        JsonStrRequest<StarBean> request = new JsonStrRequest<StarBean>(Request.Method.GET,url.toString(), StarBean.class, new Response.Listener<StarBean>() {
            @Override
            public void onResponse(StarBean response) {
                if(200 == response.code){
                    List<StarBean> starBeans = response.data.categoryList;
                    // An empty or missing page leaves the rows untouched and only stops the
                    // indicators.
                    if(starBeans == null || starBeans.size() <= 0){

                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        return;
                    }
                    PlayFragement.this.starBeans.addAll(ToList(starBeans));
                    if (playAdapter == null) {
                        // The first non-empty page after a reset creates the adapter over
                        // starBeans and attaches it; later pages only notify.
                        playAdapter = new PlayAdapter(getActivity(), PlayFragement.this.starBeans);
                        listView.setAdapter(playAdapter);
                    }
                    else{

                        playAdapter.notifyDataSetChanged();
                    }
                }else if(1 == response.code) {

                    AndroidUtils.toastTip(getActivity(), "没有更多了");
                }else {

                    AndroidUtils.toastTip(getActivity(), response.resultDesc);
                }
                // Reached for code 200 with data, for code 1 and for any other code, so the
                // indicators stop in each case.
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        },new VolleyErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                super.onErrorResponse(volleyError);
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        });
        MyApplication.startRequest(getActivity(), request);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        // The request is sent one second after the pull.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Nothing loaded yet: start from the first page
                if (starBeans.isEmpty()) {
                    PageIndex = 0;
                } else {
                    List<StarBean> list = starBeans.get(starBeans.size()-1);
                    // Counts the loaded items, assuming every row before the last holds two: 3
                    // rows with one item in the last give (3-1)*2+1 = 5, so the next request
                    // starts at item 5.
                    PageIndex = (starBeans.size() -1 ) * 2 + list.size();
                }
                requestData();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Dropping the adapter makes the next response build and attach a new one over the
                // cleared rows. Until then the list view holds the old one, told of the clear.
                PageIndex = 0;
                starBeans.clear();
                if (playAdapter != null) playAdapter.notifyDataSetChanged();
                playAdapter = null;
                requestData();
            }
        }, 1000);
    }
}
