package com.ralrevex.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ralrevex.sdk.common.bean.FloatInfo;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.ui.fragment.UcAccountCenterFragment;
import com.ralrevex.sdk.ui.fragment.UcServiceFragment;
import com.ralrevex.sdk.ui.fragment.UcWelfareCenterFragment;
import com.ralrevex.sdk.util.ResourceUtil;

/**
 * The user centre: shows the page for the float entry in the extra "floatInfo" ("account", "gift", or a
 * service/link page); with no extra, the account centre for the stored "account" entry.
 */
public class JtGameUcActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "jt_sdk_main_activity"), null);
        setContentView(view);

        FloatInfo floatInfo = (FloatInfo) getIntent().getSerializableExtra("floatInfo");
        if (floatInfo == null) {
            floatInfo = getAccountEntry();
        }
        Fragment fragment;
        if ("account".equals(floatInfo.getCode())) {
            fragment = new UcAccountCenterFragment();
        } else if ("gift".equals(floatInfo.getCode())) {
            fragment = new UcWelfareCenterFragment();
        } else {
            fragment = new UcServiceFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("floatInfo", floatInfo);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId(this, "content"), fragment).commit();
    }

    private FloatInfo getAccountEntry() {
        if (JtLocalSaveHelper.getInstance().getFloatInfoList() != null) {
            for (FloatInfo info : JtLocalSaveHelper.getInstance().getFloatInfoList()) {
                if ("account".equals(info.getCode())) {
                    return info;
                }
            }
        }
        // the icon list is not loaded yet: an account entry from what the login stored
        FloatInfo info = new FloatInfo();
        info.setCode("account");
        String ext = JtLocalSaveHelper.getInstance().getAccountExtInfo();
        info.setExt(ext == null ? "{}" : ext);
        return info;
    }
}
