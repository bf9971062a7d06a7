/*
 * Shows the gift list in rows inflated from jt_item_gift, filling in each Gifts item's name,
 * content and code. A row's copy button passes that gift's code to JtUtil.copy and shows the
 * jt_get_gift_tips string as a tip.
 */
package com.ralrevex.sdk.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralrevex.sdk.common.bean.Gifts;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;

import java.util.List;

/**
 * The welfare centre's gifts; a row's button copies its gift code.
 */
public class UcWeflaceCenterAdapter extends ArrayAdapter<Gifts> {

    public UcWeflaceCenterAdapter(Context context, List<Gifts> giftsList) {
        // Resource 0 is passed because getView inflates its own layout, so ArrayAdapter's default
        // row creation is never used.
        super(context, 0, giftsList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = getContext();
        // A recycled row is reused as it is. Texts and the click listener are set again on every
        // bind, so the button copies the code of the gift now in that row, not the one it first
        // showed.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "jt_item_gift"), parent, false);
        }
        final Gifts gift = getItem(position);
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_gift_name"))).setText(gift.getName());
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_gift_content"))).setText(gift.getContent());
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_gift_code"))).setText(gift.getCode());
        Button btnCopy = convertView.findViewById(ResourceUtil.getId(context, "btn_gift_copy"));
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JtUtil.copy(gift.getCode(), context);
                JtUtil.showTip(context, context.getString(ResourceUtil.getStringId(context, "jt_get_gift_tips")));
            }
        });
        return convertView;
    }
}
