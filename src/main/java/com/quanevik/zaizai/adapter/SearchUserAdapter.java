/*
 * Search results use exactly the rows and behaviour of RecUserAdapter.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;

import com.quanevik.zaizai.bean.UserBean;

import java.util.List;

/**
 * Search results for users: the same rows as the recommended users.
 */
public class SearchUserAdapter extends RecUserAdapter {

    public SearchUserAdapter(Context context, List<UserBean> userBeans) {
        super(context, userBeans);
    }
}
