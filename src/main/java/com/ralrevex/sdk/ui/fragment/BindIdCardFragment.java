/*
 * Collects a name and ID card number, checks them locally and sends them with the logged-in
 * account through JtSdkApiManager.callSdkBindIdCard. On success it records the real-name state in
 * JtLocalSaveHelper and derives a birth date, age and MD5 key from the number. It then routes to
 * the next screen according to the "type" argument and reports the result as JSON to the SDK
 * callback's bindIdCard. The back button reports isRealName false to the same callback. Then,
 * depending on type, it closes the activity, shows the welcome step or shows a lazily built exit
 * popup whose confirm button logs out. Without arguments, success skips navigation and back does
 * nothing.
 */
package com.ralrevex.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ralrevex.sdk.JtSdk;
import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.common.bean.Constants;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.log.JtLog;
import com.ralrevex.sdk.service.FloatWindowManager;
import com.ralrevex.sdk.ui.ShowTipsActivity;
import com.ralrevex.sdk.util.EncryptUtil;
import com.ralrevex.sdk.util.JtUtil;
import com.ralrevex.sdk.util.PixValue;
import com.ralrevex.sdk.util.ResourceUtil;

import org.json.JSONObject;

public class BindIdCardFragment extends BaseFragment {

    private EditText edtName;

    private EditText edtIdCard;

    private Button btnCommit;

    private ImageView img_back;

    /**
     * Exit confirmation popup, built once by getPopWindow and reused on later back presses.
     */
    private PopupWindow window;

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout resource name is passed to BaseFragment's two-argument onCreate, and the lint
        // suppression covers the missing one-argument super call.
        super.onCreate(savedInstanceState, "jt_bind_idcard_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        edtName = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_name"));
        edtIdCard = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "edt_idcard"));
        btnCommit = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "btn_commit"));

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCommit();
            }
        });

        JtLog.d("JtLocalSaveHelper.getInstance().getIsRealName() = " + JtLocalSaveHelper.getInstance().getIsRealName());
    }

    private void doCommit() {
        final String name = edtName.getText().toString().trim();
        final String idcard = edtIdCard.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)) {
            JtUtil.showTip(getmActivity(), "姓名和身份证号码不能为空!");
            return;
        }
        // Only the length is checked: 18 or 15 characters pass, and any other count shows a tip.
        // Digits and check characters are not examined here, and a rejected number comes back
        // through onFailure.
        if (idcard.length() != 18 && idcard.length() != 15) {
            JtUtil.showTip(getmActivity(), "身份证位数为18或者15位!");
            return;
        }

        // The shared-preference account is preferred; an empty or missing value falls back to the
        // account held by JtLocalSaveHelper.
        String account = JtUtil.getSpLoginInfo(getmActivity(), "account");
        if (TextUtils.isEmpty(account)) {
            account = JtLocalSaveHelper.getInstance().getLoginAccount();
        }
        JtSdkApiManager.getInstance().callSdkBindIdCard(getmActivity(), account, idcard,
                name, new JtRequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        JtUtil.showTip(getmActivity(), "实名成功");
                        JtLocalSaveHelper.getInstance().setRealName(name);
                        // The back handler shows the exit popup on the login path only when this
                        // value is 1, so after a successful bind that path no longer asks to log
                        // out.
                        JtLocalSaveHelper.getInstance().setIsRealName(0);

                        // These three values are computed before routing so that realNameInfo
                        // carries them whichever branch runs. The age feeds the under-18 check
                        // below.
                        String birthDate = JtUtil.getIdCardBirthDate(idcard);
                        String idCardKey = EncryptUtil.md5(idcard);
                        int age = JtUtil.getAgeByBirth(birthDate);
                        Bundle bundle = getArguments();
                        if (bundle != null) {
                            int type = bundle.getInt("type");
                            if (type == Constants.LOGIN_TO_BIND_IDCARD) {
                                // Only the login path checks age. For example, age 17 opens
                                // AntiAddictionFragment, while 18 or more goes to the welcome
                                // step.
                                if (age < 18) {
                                    doAntiAdditction();
                                } else {
                                    doLoginSuccessWelcome();
                                }
                            } else if (type == Constants.USER_CENTER_TO_BIND_IDCARD) {
                                doUserCenter();
                            } else if (type == Constants.PAY_TO_BIND_IDCARD) {
                                getmActivity().finish();
                            } else if (type == Constants.ONLINE_TIME_TO_BIND_IDCARD) {
                                getmActivity().finish();
                            } else if (type == Constants.FLOAT_TO_BIND_IDCARD) {
                                getmActivity().finish();
                                // The activity is closed first and the floating window is shown
                                // again.
                                FloatWindowManager.getInstance().show();
                            } else if (type == Constants.LOGIN_NO_BIND_IDCARD_TIME) {
                                getmActivity().finish();
                            }
                        }
                        // The JSON is built after navigation and sent to the callback even when no
                        // arguments exist. Age is stored as a string, and a failed put is only
                        // printed, so the callback gets whatever fields were added.
                        JSONObject realNameInfo = new JSONObject();
                        try {
                            realNameInfo.put("isRealName", true);
                            realNameInfo.put("birthDate", birthDate);
                            realNameInfo.put("idCardKey", idCardKey);
                            realNameInfo.put("age", String.valueOf(age));
                            JtLog.d("realNameInfo = " + realNameInfo.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JtLocalSaveHelper.getInstance().getJtCallback().bindIdCard(realNameInfo.toString());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Code 101 shows a tip and keeps the form open for correction. Code 128
                        // opens ShowTipsActivity with type 1006 and the server message, then
                        // closes this activity. Any other code goes to the shared showFailure.
                        if (code == 101) {
                            JtUtil.showTip(getmActivity(), "身份证验证不通过");
                        } else if (code == 128) {
                            Intent intent = new Intent(getmActivity(), ShowTipsActivity.class);
                            intent.putExtra("type", 1006);
                            intent.putExtra("msg", message);
                            getmActivity().startActivity(intent);

                            getmActivity().finish();
                        } else {
                            showFailure(code, message);
                        }
                    }
                });
    }

    /**
     * The account centre replaces the content container without a back-stack entry, so back does
     * not return to this form.
     */
    private void doUserCenter() {
        FrameLayout parent = getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction().
                replace(parent.getId(), new UcAccountCenterFragment()).commit();
    }


    /**
     * The popup is inflated on the first call only. Cancel just dismisses it. Confirm dismisses
     * it, finishes the activity and logs out through JtSdk. Tapping outside closes it because
     * outside touches are enabled.
     */
    private PopupWindow getPopWindow() {
        if (window != null) return window;
        View contentView = getmActivity().getLayoutInflater().inflate(
                ResourceUtil.getLayoutId(getmActivity(), "jt_bind_idcard_exit_dialog"), null);
        window = new PopupWindow(contentView);
        window.setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(getmActivity(), "jt_ui_shape_white")));
        window.setOutsideTouchable(true);

        final Button btn_cancel = contentView.findViewById(ResourceUtil.getId(getmActivity(), "btn_cancel"));
        Button btn_commit = contentView.findViewById(ResourceUtil.getId(getmActivity(), "btn_commit"));

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                getmActivity().finish();
                JtSdk.getInstance().logout(getmActivity());
            }
        });

        // The popup is 250 dip wide and 130 dip high, converted to pixels by PixValue before being
        // applied.
        int page_height = PixValue.dip.valueOf(130.0F);
        int page_width = PixValue.dip.valueOf(250.0F);
        window.setHeight(page_height);
        window.setWidth(page_width);
        return window;
    }

    @Override
    public void initBackView(View contentRootView) {
        img_back = contentRootView.findViewById(ResourceUtil.getId(getmActivity(), "img_back"));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    // The "not real-named" result is reported on every back press that has
                    // arguments, before any routing.
                    JSONObject realNameInfo = new JSONObject();
                    try {
                        realNameInfo.put("isRealName", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JtLocalSaveHelper.getInstance().getJtCallback().bindIdCard(realNameInfo.toString());

                    int type = bundle.getInt("type", 0);
                    // For the login path, an IsRealName value of 1 shows the exit popup and any
                    // other value continues to the welcome step.
                    if (type == Constants.LOGIN_TO_BIND_IDCARD) {
                        if (JtLocalSaveHelper.getInstance().getIsRealName() == 1) {
                            // Showing the popup is posted to the view's queue, so it opens after
                            // the click handling returns, anchored below img_back and offset by 95
                            // and 20 pixels.
                            img_back.post(new Runnable() {
                                @Override
                                public void run() {
                                    getPopWindow().showAsDropDown(img_back, 95, 20);
                                }
                            });
                        } else {
                            doLoginSuccessWelcome();
                        }
                    } else if (type == Constants.LOGIN_NO_BIND_IDCARD_TIME) {
                        img_back.post(new Runnable() {
                            @Override
                            public void run() {
                                getPopWindow().showAsDropDown(img_back, 95, 20);
                            }
                        });
                    } else if (type == Constants.FLOAT_TO_BIND_IDCARD) {
                        getmActivity().finish();
                    } else if (type == Constants.ONLINE_TIME_TO_BIND_IDCARD) {
                        img_back.post(new Runnable() {
                            @Override
                            public void run() {
                                getPopWindow().showAsDropDown(img_back, 95, 20);
                            }
                        });
                    } else if (type == Constants.PAY_TO_BIND_IDCARD) {
                        getmActivity().finish();
                    } else if (type == Constants.USER_CENTER_TO_BIND_IDCARD) {
                        // Backing out of a bind opened from the user centre leads to the welcome
                        // step, not back to the user centre.
                        doLoginSuccessWelcome();
                    }
                }
            }
        });
    }

    /**
     * The anti-addiction screen gets startType 1. It replaces the content and is added to the back
     * stack, so popping it shows this form again.
     */
    public void doAntiAdditction() {
        FrameLayout parent = getContentLayout();
        Bundle bundle = new Bundle();
        bundle.putInt("startType", 1);
        AntiAddictionFragment fragment = new AntiAddictionFragment();
        fragment.setArguments(bundle);
        getmActivity().getSupportFragmentManager().beginTransaction().
                replace(parent.getId(), fragment).addToBackStack(null).commit();
    }
}
