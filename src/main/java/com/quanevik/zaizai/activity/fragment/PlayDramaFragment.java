/*
 * Shows system messages in a pull-to-refresh list fetched in pages, with an empty-state view when
 * there is nothing to show. requestSysNoticeData asks for PageIndex and PageCount, appends each
 * reply to messageBean_list and binds the adapter. The footer refresh sets PageIndex to the list
 * size, and the header refresh clears the list and adapter first. Tapping a message reads its link
 * type and URL, then opens PostActivity, AnnouceWebActivity, BarActivity or StarActivity for that
 * type.
 */
package com.quanevik.zaizai.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.AnnouceWebActivity;
import com.quanevik.zaizai.activity.BarActivity;
import com.quanevik.zaizai.activity.BaseFragment;
import com.quanevik.zaizai.activity.PostActivity;
import com.quanevik.zaizai.activity.StarActivity;
import com.quanevik.zaizai.adapter.SystemNoticeAdapter;
import com.quanevik.zaizai.bean.MessageBean;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.Constants;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class PlayDramaFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	
	private View mView;	

    private PullToRefreshView mPullToRefreshView;
	
	private MyListView system_notice_lv;

    private SystemNoticeAdapter systemNoticeAdapter;

    /**
     * Single list shared by the adapter and the click handler. Row positions index it directly.
     */
    private List<MessageBean> messageBean_list = new ArrayList<>();
    
    /**
     * Empty-state view. It is shown when a reply has no list, or when the reply is empty and
     * nothing has been loaded yet.
     */
    private LinearLayout liner_noMessage;

    private boolean canRefresh;

    private MessageBean messageBean;

    // 每次获取的数目
    private final int PageCount = 10;

    // 获取数据起点
    private int PageIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_system_notice, container, false);

        // The fragment instance can outlive its view. Resetting here makes a recreated view start
        // from the first page instead of appending to the rows and offset left by the previous
        // view.
        PageIndex = 0;
        systemNoticeAdapter = null;
        messageBean_list.clear();

        InitView();

        requestSysNoticeData();
		return mView;
	}


    private void InitView() {
    	
    	liner_noMessage = (LinearLayout) mView.findViewById(R.id.sysnotice_nomessage_ll);
        
        system_notice_lv = (MyListView) mView.findViewById(R.id.system_notice_lv);

        mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.main_pull_refresh_view);

        mPullToRefreshView.setOnHeaderRefreshListener(this);

        mPullToRefreshView.setOnFooterRefreshListener(this);

        system_notice_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes messageBean_list. link_type picks the target screen, and
                // link_url carries its id or address.
                messageBean = messageBean_list.get(position);

                int type = messageBean.content.link_type;

                String url = messageBean.content.link_url;

                // A link_type that matches none of the four constants makes the tap do nothing.
                if (type == Constants.LINK_TYPE_POST_DETAILS) {
                    // 跳转帖子

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PostActivity.class);

                    Bundle bundle = new Bundle();
                    // For post links and material-group links the URL must be a decimal integer.
                    // Integer.parseInt throws NumberFormatException otherwise.
                    bundle.putInt("post_id", Integer.parseInt(url));

                    intent.putExtras(bundle);

                    startActivity(intent);
                } else if (type == Constants.LINK_TYPE_H5) {
                    // 进入内部访问

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AnnouceWebActivity.class);

                    Bundle bundle = new Bundle();
                    // H5 links pass the URL string through unchanged.
                    bundle.putString("link_url", url);

                    intent.putExtras(bundle);

                    startActivity(intent);

                } else if (type == Constants.LINK_TYPE_POST_LIST) {
                    // 进入版块

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BarActivity.class);

                    Bundle bundle = new Bundle();
                    // Plate links pass the id as a string under plateId, the same way
                    // OtherBarFragment opens BarActivity.
                    bundle.putString("plateId", url);

                    intent.putExtras(bundle);

                    startActivity(intent);

                } else if (type == Constants.LINK_TYPE_MATERIAL_GROUP) {
                    // 进入素材组

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), StarActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putInt("_id", Integer.parseInt(url));

                    intent.putExtras(bundle);

                    startActivity(intent);
                }

            }
        });
    }

	
	
	private void requestSysNoticeData() {

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("https://api.example:666").append("/message/system-message?");

        // No user id is sent. For example, after one full page the query is
        // pageIndex=10&pageCount=10.
        stringBuilder.append("pageIndex=").append(PageIndex)
                .append("&pageCount=").append(PageCount);

        JsonStrRequest<MessageBean> request = new JsonStrRequest<MessageBean>(Request.Method.GET, stringBuilder.toString(),
                MessageBean.class,
                new Response.Listener<MessageBean>() {
                    @Override
                    public void onResponse(MessageBean response) {
                        if (200 == response.code) {

                            List<MessageBean> messageBeans = response.data.messagesList;

                            // An empty reply during load-more, with rows already shown, does not
                            // match this check. It adds nothing, hides the empty view and rebinds
                            // the adapter.
                            if (messageBeans == null || (messageBeans.size() <= 0 && messageBean_list.size() <= 0)) {
                            	liner_noMessage.setVisibility(View.VISIBLE);
                                mPullToRefreshView.onFooterRefreshComplete();
                                mPullToRefreshView.onHeaderRefreshComplete();
                                return;
                            }

                            liner_noMessage.setVisibility(View.GONE);
                            messageBean_list.addAll(messageBeans);

                            // If the adapter exists it is notified. Either way setAdapter runs on
                            // every successful reply, so the list view is rebound to the same
                            // adapter after a load-more too.
                            if (null == systemNoticeAdapter) {
                                systemNoticeAdapter = new SystemNoticeAdapter(getActivity(), messageBean_list);
                            } else {
                                systemNoticeAdapter.notifyDataSetChanged();
                            }
                            system_notice_lv.setAdapter(systemNoticeAdapter);


                        } else {
                            // Every non-200 code, including 1, shows resultDesc. This fragment has
                            // no separate no-more case.
                            AndroidUtils.toastTip(getActivity(), response.resultDesc);
                        }

                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();

                    }
                },
                new VolleyErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The indicators close before super's error handling runs.
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        super.onErrorResponse(volleyError);
                    }
                });

        MyApplication.startRequest(getActivity(), request);
    }

	@Override
	public void onClick(View v) {
	}


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The delayed Runnable runs on the main thread after 1000 ms. The indicator stays until
        // the reply or the error closes it.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 列表已累积全部加载的消息，其大小即为下一页起点
                PageIndex = messageBean_list.size();
                requestSysNoticeData();
            }
        }, 1000);
    }

    // 下拉刷新
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                PageIndex = 0;
                messageBean_list.clear();
                // Notifying the old adapter while the list is empty clears the rows before the
                // reply arrives. Nulling it makes the next reply build a new adapter.
                if (systemNoticeAdapter != null) systemNoticeAdapter.notifyDataSetChanged();
                systemNoticeAdapter = null;
                requestSysNoticeData();
            }
        }, 1000);
    }
}
