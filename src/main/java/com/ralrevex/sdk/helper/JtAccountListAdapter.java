/*
 * Shows saved accounts in the jt_item_pop_list row layout. ArrayAdapter's own getView writes each
 * JtAccountInfo's toString into tv_item. getView therefore overwrites that text with getAccount
 * after the base class has built or reused the row.
 */
package com.ralrevex.sdk.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralrevex.sdk.common.bean.JtAccountInfo;
import com.ralrevex.sdk.util.ResourceUtil;

import java.util.List;

/**
 * The saved accounts of a popup or list, one name a row.
 */
public class JtAccountListAdapter extends ArrayAdapter<JtAccountInfo> {

    public JtAccountListAdapter(Context context, List<JtAccountInfo> accountList) {
        super(context, ResourceUtil.getLayoutId(context, "jt_item_pop_list"), ResourceUtil.getId(context, "tv_item"), accountList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(ResourceUtil.getId(getContext(), "tv_item"))).setText(getItem(position).getAccount());
        return row;
    }
}
