/*
 * Shows the stored announcement text from JtLocalSaveHelper in a single TextView.
 */
package com.ralrevex.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.util.ResourceUtil;

public class NoticeFragment extends BaseFragment {
    private TextView jtTvAnnouncement;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,
                "jt_announcement_layout");

    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);

        jtTvAnnouncement = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "jt_tv_announcement"));
        // The text is read once, when the view is built; later changes to the stored notice are
        // not shown until the view is rebuilt.
        jtTvAnnouncement.setText(JtLocalSaveHelper.getInstance().getNotice());
    }

    @Override
    public void initBackView(View contentRootView) {
        // The back image closes the whole host activity instead of popping a fragment off the back
        // stack.
        super.initBackView(contentRootView);
        ImageView img_back = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "img_back"));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getmActivity().finish();
            }
        });
    }
}
