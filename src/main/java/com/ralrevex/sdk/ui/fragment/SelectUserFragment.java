/*
 * Lists accounts saved locally and lets the user pick one to recover. setAcountList parses the
 * JSON array string from JtLocalSaveHelper.getAccountPwdArray into JtAccountInfo items. It hands
 * them to JtAccountListAdapter and attaches the item listener. Tapping a row writes that row's
 * account and password back into the helper and replaces the content area with
 * RetrieveBackFragment on the back stack.
 */
package com.ralrevex.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ralrevex.sdk.common.bean.JtAccountInfo;
import com.ralrevex.sdk.helper.JtAccountListAdapter;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  选择账号界面
 */
public class SelectUserFragment extends BaseFragment {

    private ListView listviewUser;//账号列表 布局
    /**
     * Rebuilt on each initView; its order follows the JSON array order and matches the adapter
     * rows.
     */
    private List<JtAccountInfo> accountList;//账号集合列表
    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jt_select_account_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        listviewUser = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "listview_user"));
        //设置账号列表
        setAcountList();
    }

    /**
     *  账号列表条目点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //保存所选账号和密码，然后跳转
            JtLocalSaveHelper.getInstance().setRetrievePasswordByAccount(accountList.get(position).getAccount());
            JtLocalSaveHelper.getInstance().setRetrievePasswordByPassword(accountList.get(position).getPassword());
            doNext();
        }
    };
    /**
     *  选择完成跳转到找回结果界面
     */
    private void doNext() {
        FrameLayout contentLayout = getContentLayout();
        getmActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(contentLayout.getId(), new RetrieveBackFragment())
                .addToBackStack(null)
                .commit();
    }
    /**
     *  设置账号列表
     */
    private void setAcountList() {
        // Created before parsing, so a parse failure still leaves an empty, non-null list for the
        // adapter.
        accountList = new ArrayList<>();
        String data = JtLocalSaveHelper.getInstance().getAccountPwdArray();
        try {
            // The expected shape is an array of objects, e.g. [{"account":"a1","password":"p1"}],
            // which gives one row showing account a1.
            JSONArray dataJsonArray = new JSONArray(data);//账号密码json封装
            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject dataJson = dataJsonArray.getJSONObject(i);
                JtAccountInfo jtAccountInfo = new JtAccountInfo();
                //解析账号和密码
                jtAccountInfo.setAccount(dataJson.optString("account"));
                jtAccountInfo.setPassword(dataJson.optString("password"));

                accountList.add(jtAccountInfo);
            }
        } catch (JSONException e) {
            // On malformed JSON the loop stops, and entries added before the bad element stay in
            // the list and are still shown.
            e.printStackTrace();
        }

        // The adapter is set after the try block, so the list view gets an adapter even when
        // parsing failed.
        JtAccountListAdapter adapter = new JtAccountListAdapter(getmActivity(), accountList);
        listviewUser.setAdapter(adapter);
        listviewUser.setOnItemClickListener(onItemClickListener);
    }
}
