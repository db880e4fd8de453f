/*
 * Backs the hot-post list: each row shows the author's avatar and nickname, the post title, a
 * formatted creation time, an optional text summary, up to three plate names and up to three
 * thumbnails. getView takes the author, the current-user relation, the plate list and the picture
 * list from the PostBean at the position. It recolors read posts, sizes the thumbnails to a third
 * of the screen width at 16:9, and hides labels or images that have nothing to show. Images go
 * through the shared CacheManager, and the constructor's context has to be an Activity because
 * getView casts it to one.
 */
package com.quanevik.zaizai.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.PlateBean;
import com.quanevik.zaizai.bean.PostBean;
import com.quanevik.zaizai.bean.RelationBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.utils.TimeTools;
import com.quanevik.zaizai.widget.RoundImageView;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门页面帖子列表adapter
 */
public class RingHotAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced by the constructor argument, which is kept by reference.
	 */
	private List<PostBean> postBeans = new ArrayList<>();

	public RingHotAdapter(Context context,List<PostBean> postBeans){
		this.mContext = context;
		this.postBeans = postBeans;
	}

    @Override
    public int getCount() {
        return postBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return postBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // view starts as null and convertView is not read, so each call takes the inflate branch
        // and builds a new holder; a row therefore carries no visibility or color changes left
        // over from another post.
        View view = null;
    	ViewHolder viewHolder;
        if(view==null){
            view=LayoutInflater.from(mContext).inflate(R.layout.ring_hot_item,parent,false);
            viewHolder=new ViewHolder();
            viewHolder.net_image_one=(NetworkImageView)view.findViewById(R.id.post_img_one);
            viewHolder.net_image_two=(NetworkImageView)view.findViewById(R.id.post_img_two);
            viewHolder.net_image_three=(NetworkImageView)view.findViewById(R.id.post_img_three);
            viewHolder.user_icon=(RoundImageView)view.findViewById(R.id.post_user_icon);
            viewHolder.zan_num=(TextView)view.findViewById(R.id.post_zan_num);
            viewHolder.date=(TextView)view.findViewById(R.id.post_creat_time);
            viewHolder.ping_num=(TextView)view.findViewById(R.id.post_ping_num);
            viewHolder.post_title=(TextView)view.findViewById(R.id.post_hot_title);
            viewHolder.post_content=(TextView)view.findViewById(R.id.post_hot_content);
            viewHolder.bar_one=(TextView)view.findViewById(R.id.post_bar_one);
            viewHolder.bar_two=(TextView)view.findViewById(R.id.post_bar_two);
            viewHolder.bar_three=(TextView)view.findViewById(R.id.post_bar_three);
            viewHolder.bar_ll = (LinearLayout)view.findViewById(R.id.post_bar_ll);
            viewHolder.user_name=(TextView)view.findViewById(R.id.post_author_name);
            view.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder) view.getTag();
        }
        PostBean postBean = postBeans.get(position);
        List<PlateBean>plates = postBean.plates;
        UserBean userBean = postBean.author;
        RelationBean current_user = postBean.current_user;
        //加载用户头像
        CacheManager.getInstance().getNetworkImage(userBean.icon_url, viewHolder.user_icon,R.drawable.note_user_icon);
        //设置是否已读
        if(current_user.is_read != 0){
        	int readColor = mContext.getResources().getColor(R.color.home_user_name_color);
        	viewHolder.post_title.setTextColor(readColor);
        	viewHolder.post_content.setTextColor(readColor);
        	viewHolder.user_name.setTextColor(readColor);
        	viewHolder.date.setTextColor(readColor);
        }
        //设置图片宽高
        Display d = ( (Activity) mContext ).getWindowManager().getDefaultDisplay();
        // The 20 pixels come off the screen width before dividing by three: on a 1080-pixel
        // display width is 1060/3 = 353 and height 353*9/16 = 198, both rounded down.
        int width = (d.getWidth()-20) /3 ;
        int height = (width*9)/16;
        // This params object, taken from the first image, is applied to all three images below, so
        // they end up the same size; the cast assumes the images sit in a LinearLayout.
        LinearLayout.LayoutParams w_lp = (LinearLayout.LayoutParams) viewHolder.net_image_one.getLayoutParams();
		w_lp.width = width;
		w_lp.height = height;
        //设置帖子内所属圈子
        if(postBean.plates != null){
        	if(postBean.plates.size() >= 3){
        		viewHolder.bar_one.setText(plates.get(0).name);
            	viewHolder.bar_two.setText(plates.get(1).name);
        		viewHolder.bar_three.setText(plates.get(2).name);
        	}else if(postBean.plates.size() == 2){
        		viewHolder.bar_one.setText(plates.get(0).name);
            	viewHolder.bar_two.setText(plates.get(1).name);
            	viewHolder.bar_three.setVisibility(View.GONE);
        	}else if(postBean.plates.size() == 1){
        		viewHolder.bar_one.setText(plates.get(0).name);
            	viewHolder.bar_two.setVisibility(View.GONE);
            	viewHolder.bar_three.setVisibility(View.GONE);
        	}else {
        		viewHolder.bar_ll.setVisibility(View.GONE);
        		viewHolder.bar_one.setVisibility(View.GONE);
        		viewHolder.bar_two.setVisibility(View.GONE);
        		viewHolder.bar_three.setVisibility(View.GONE);
        	}
        }else {
        	viewHolder.bar_ll.setVisibility(View.GONE);
    		viewHolder.bar_one.setVisibility(View.GONE);
    		viewHolder.bar_two.setVisibility(View.GONE);
    		viewHolder.bar_three.setVisibility(View.GONE);
		}
        //加载图片 
        if(postBean.picture != null){
        	viewHolder.net_image_one.setLayoutParams(w_lp);
        	viewHolder.net_image_two.setLayoutParams(w_lp);
        	viewHolder.net_image_three.setLayoutParams(w_lp);
        	// Only the first three URLs are loaded; with fewer, the unused image views are hidden,
        	// down to all three when the list is empty.
        	if(postBean.picture.size()>=3){ //当图片大于等于三张时
        		CacheManager.getInstance().getNetworkImage(postBean.picture.get(0), viewHolder.net_image_one, R.drawable.default_16_9);
            	CacheManager.getInstance().getNetworkImage(postBean.picture.get(1), viewHolder.net_image_two, R.drawable.default_16_9);
            	CacheManager.getInstance().getNetworkImage(postBean.picture.get(2), viewHolder.net_image_three, R.drawable.default_16_9);
        	}else if(postBean.picture.size()==2){ //当图片有两张时
        		CacheManager.getInstance().getNetworkImage(postBean.picture.get(0), viewHolder.net_image_one, R.drawable.default_16_9);
            	CacheManager.getInstance().getNetworkImage(postBean.picture.get(1), viewHolder.net_image_two, R.drawable.default_16_9);
            	viewHolder.net_image_three.setVisibility(View.GONE);
        	}else if(postBean.picture.size()==1){ //当图片只有一张时
        		CacheManager.getInstance().getNetworkImage(postBean.picture.get(0), viewHolder.net_image_one, R.drawable.default_16_9);
            	viewHolder.net_image_two.setVisibility(View.GONE);
            	viewHolder.net_image_three.setVisibility(View.GONE);
        	}else {
        		viewHolder.net_image_one.setVisibility(View.GONE);
            	viewHolder.net_image_two.setVisibility(View.GONE);
            	viewHolder.net_image_three.setVisibility(View.GONE);
			}	
        }
        //加载帖子标题
        viewHolder.post_title.setText(postBean.title);
        //加载帖子时间
        viewHolder.date.setText(TimeTools.formartMessageTime3(postBean.create_time));
        //加载帖子内容简介
        if("".equals(postBean.text_content) || postBean.text_content == null){
        	viewHolder.post_content.setVisibility(View.GONE);
        }else {
        	viewHolder.post_content.setText(postBean.text_content);
		}
        // Any compound drawables on the title stay only when is_recommend equals 1.
        if(postBean.is_recommend!=1){ //设置热门图标
             viewHolder.post_title.setCompoundDrawables(null, null, null, null);
        }
        //加载用户姓名
        viewHolder.user_name.setText(userBean.nick_name);
        //设置评论和赞是否显示
        viewHolder.zan_num.setVisibility(View.GONE);
        viewHolder.ping_num.setVisibility(View.GONE);
        return view;
    }

    /**
     * Holds the row's child views, looked up once after inflation.
     */
    class ViewHolder{
        RoundImageView user_icon;  //用户头像
        TextView user_name;   //用户姓名
        TextView zan_num;   
        TextView date;     //时间
        TextView ping_num;
        TextView post_title;   //帖子标题
        TextView post_content;  //帖子内容简介
        TextView bar_one;  //帖子所属圈子
        TextView bar_two;
        TextView bar_three;
        NetworkImageView net_image_one;   //帖子内图片
        NetworkImageView net_image_two;
        NetworkImageView net_image_three;
        LinearLayout bar_ll;
    }
}
