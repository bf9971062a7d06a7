package com.ralrevex.sdk.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrevex.sdk.util.ResourceUtil;

import java.util.List;

/**
 * The secret questions to pick from, one a row.
 */
public class JtSetSpAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> questionList;

    public JtSetSpAdapter(Context context, List<String> questionList) {
        this.context = context;
        this.questionList = questionList;
    }

    @Override
    public int getCount() {
        return questionList.size();
    }

    @Override
    public Object getItem(int position) {
        return questionList.get(position);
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
        tvItem.setText(questionList.get(position));
        return convertView;
    }
}
