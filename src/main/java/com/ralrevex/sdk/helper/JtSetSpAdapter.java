/*
 * Lists secret questions as plain strings in the jt_item_pop_list row, where ArrayAdapter writes
 * each string into the tv_item view, so no getView override is needed.
 */
package com.ralrevex.sdk.helper;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ralrevex.sdk.util.ResourceUtil;

import java.util.List;

/**
 * The secret questions to pick from, one a row.
 */
public class JtSetSpAdapter extends ArrayAdapter<String> {

    public JtSetSpAdapter(Context context, List<String> questionList) {
        super(context, ResourceUtil.getLayoutId(context, "jt_item_pop_list"), ResourceUtil.getId(context, "tv_item"), questionList);
    }
}
