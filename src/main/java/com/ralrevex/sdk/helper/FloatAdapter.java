/*
 * Feeds the float button's RecyclerView from the icon list held by JtLocalSaveHelper. Each row is
 * inflated from the jt_item_float layout, looked up by name. It shows the entry's name and the
 * icon Glide loads from iconUri. A click starts JtGameUcActivity with the whole FloatInfo as the
 * floatInfo extra.
 */
package com.ralrevex.sdk.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrevex.sdk.common.bean.FloatInfo;
import com.ralrevex.sdk.ui.JtGameUcActivity;
import com.ralrevex.sdk.util.ResourceUtil;

import java.util.List;

/**
 * The float button's entries, from the stored icon list; an entry opens the user centre for it.
 */
public class FloatAdapter extends RecyclerView.Adapter<FloatAdapter.ViewHolder> {
    /**
     * The list reference is taken once, when the adapter is built, and both binding and
     * getItemCount read from it.
     */
    private final List<FloatInfo> floatInfoList = JtLocalSaveHelper.getInstance().getFloatInfoList();

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgIcon;
        final TextView tvName;

        /**
         * View ids are resolved by name at run time through ResourceUtil, not through generated R
         * constants.
         */
        ViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            imgIcon = itemView.findViewById(ResourceUtil.getId(context, "img_float_icon"));
            tvName = itemView.findViewById(ResourceUtil.getId(context, "tv_float_name"));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "jt_item_float"), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FloatInfo floatInfo = floatInfoList.get(position);
        holder.tvName.setText(floatInfo.getName());
        Glide.with(holder.itemView.getContext()).load(floatInfo.getIconUri()).into(holder.imgIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), JtGameUcActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the view's context is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("floatInfo", floatInfo);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return floatInfoList.size();
    }
}
