/*
 * Lists the gifts returned by the server in a ListView. onCreate starts the request, and
 * onCreateView inflates the layout and binds the list view. A successful response becomes the gift
 * list behind a UcWeflaceCenterAdapter set on that view. Failures are logged and shown to the user
 * as a tip with the server's message.
 */
package com.ralrevex.sdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.common.bean.Gifts;
import com.ralrevex.sdk.helper.UcWeflaceCenterAdapter;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.log.JtLog;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.ResourceUtil;

import java.util.List;

/**
 * 福利中心
 */

public class UcWelfareCenterFragment extends Fragment {
    private ListView           jtLvWelfareCenter;
    private FragmentActivity   mActivity;
    private List<Gifts>        giftsList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved so that getmActivity still has a context when getActivity() returns null, as it
        // does once the fragment is detached.
        mActivity = (FragmentActivity) context;
    }

    public FragmentActivity getmActivity() {
        if (getActivity() == null) {
            return mActivity;
        } else {
            return getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before onCreateView runs, so initAdapter depends on jtLvWelfareCenter
        // having been bound by the time the response arrives.
        doGetGifts();
    }

    private void doGetGifts() {
        JtSdkApiManager.getInstance().callSdKGetGiftsList(getmActivity(), new JtRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                // The callback's Object is used directly as the gift list handed to the adapter.
                giftsList = (List<Gifts>) o;
                initAdapter();
            }

            @Override
            public void onFailure(int code, String msg) {
                JtLog.d("failuer code : " + code);
                JtLog.d("failuer msg : " + msg);
                JtUtil.showTip(getmActivity(), msg);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through the activity's inflater with no parent, so the layout root's own
        // layout_* attributes are not applied when it is created.
        View view = getmActivity().getLayoutInflater().inflate(ResourceUtil.getLayoutId(getmActivity(), "jt_uc_welfare_center_layout"), null);
        jtLvWelfareCenter = view.findViewById(ResourceUtil.getId(getmActivity(), "jt_lv_welfare_center"));
        return view;
    }

    /**
     * Builds a fresh adapter over the current giftsList on each successful response and sets it on
     * the list view.
     */
    private void initAdapter() {
        UcWeflaceCenterAdapter ucWeflaceCenterAdapter = new UcWeflaceCenterAdapter(getmActivity(), giftsList);
        jtLvWelfareCenter.setAdapter(ucWeflaceCenterAdapter);
    }
}
