package com.ralrevex.sdk.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrevex.sdk.common.bean.JtAccountInfo;
import com.ralrevex.sdk.util.ResourceUtil;

import java.util.List;

/**
 * The saved accounts of a popup or list, one name a row.
 */
public class JtAccountListAdapter extends BaseAdapter {
    private final Context context;
    private final List<JtAccountInfo> accountList;

    public JtAccountListAdapter(Context context, List<JtAccountInfo> accountList) {
        this.context = context;
        this.accountList = accountList;
    }

    @Override
    public int getCount() {
        return accountList.size();
    }

    @Override
    public Object getItem(int position) {
        return accountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "jt_item_pop_list"), parent, false);
        }
        TextView tvItem = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_item"));
        tvItem.setText(accountList.get(position).getAccount());
        return convertView;
    }
}
