/*
 * Hosts the SDK's screens as fragments inside one activity and picks the screen from the startType
 * intent extra. onCreate builds a window without a title and finds the container tagged content.
 * It then walks an if-chain that calls one do-method per startType. Each do-method creates a
 * fragment, may give it a Bundle carrying the code under "type" or "startType", and replaces the
 * container's contents in one transaction. JtEquityActivity, for example, passes startType 7 with
 * a showUrl extra to display an agreement page.
 */
package com.ralrevex.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralrevex.sdk.common.bean.Constants;
import com.ralrevex.sdk.ui.fragment.AntiAddictionFragment;
import com.ralrevex.sdk.ui.fragment.BindIdCardFragment;
import com.ralrevex.sdk.ui.fragment.BindMobileFragment;
import com.ralrevex.sdk.ui.fragment.ChangePasswordFragment;
import com.ralrevex.sdk.ui.fragment.LocalLoginAgreeFragment;
import com.ralrevex.sdk.ui.fragment.LocalNumberFragment;
import com.ralrevex.sdk.ui.fragment.LoginSuccessFragment;
import com.ralrevex.sdk.ui.fragment.MainFragment;
import com.ralrevex.sdk.ui.fragment.SetSpFragment;
import com.ralrevex.sdk.ui.fragment.UpdateAccountFragment;
import com.ralrevex.sdk.ui.fragment.UserArgeementFragment;
import com.ralrevex.sdk.util.ResourceUtil;

public class JtGameActivity extends FragmentActivity {
    private int startType;// SDK分发主入口
    private FrameLayout contentLayout;//Fragment承载帧布局


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView below, or Android throws.
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so input fields in the
        // fragments stay reachable.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        int layoutId = ResourceUtil.getLayoutId(JtGameActivity.this, "jt_sdk_main_activity");
        View view = LayoutInflater.from(this).inflate(layoutId, null);
        // The layout must contain a view tagged "content" that has an id, because every do-method
        // uses contentLayout.getId() as the container for its transaction.
        contentLayout = view.findViewWithTag("content");
        setContentView(view);

        Intent intent = getIntent();
        // A missing extra reads as 0, which routes to MainFragment.
        startType = intent.getIntExtra("startType", 0);//startType为int类型

        // 操作入口统一出口
        if (startType == 0) {
            doMainFragment();
        } else if (startType == 1) {
            doBindMoblie();
        } else if (startType == 2) {
            doChangePassword();
        } else if (startType == Constants.FLOAT_TO_BIND_IDCARD || startType == Constants.PAY_TO_BIND_IDCARD) {
            doBindIdCard();
        } else if (startType == 4) {
            doSetSp();
        } else if (startType == 5) {
            // Five codes share doUpdateAccount: 5, 6 and the three Constants.*_TO_UA values. Each
            // is forwarded unchanged as "type" in the fragment's arguments.
            doUpdateAccount(startType);
        } else if (startType == 6) {
            doUpdateAccount(startType);
        } else if (startType == 7) {
            // showUrl is null if the caller left it out; it is passed on as is.
            doUserArgeement(intent.getStringExtra("showUrl"));
        } else if (startType == 8) {
            doAntiAddiction();
        } else if (startType == 9) {
            doLoginSuccessWelcome();
        } else if (startType == Constants.ONLINE_TIME_TO_UA) {
            doUpdateAccount(startType);
        } else if (startType == Constants.PAY_TIME_TO_UA) {
            doUpdateAccount(startType);
        } else if (startType == Constants.FLOAT_TO_UA) {
            doUpdateAccount(startType);
        } else if (startType == 10) {
            doLocalNumberFragment();
        } else if (startType == 11) {
            doLocalLoginArgeeFragment();
        }

    }


    /**
     * Every do-method takes the same steps: begin a transaction, create the fragment, set
     * arguments if any, replace, commit. replace drops whatever fragment the container holds, and
     * no addToBackStack call is made, so Back leaves the activity instead of returning to an
     * earlier fragment. commit is applied asynchronously on the main thread.
     */
    private void doLoginSuccessWelcome() {
        FragmentManager myFragmentManager = this.getSupportFragmentManager();

        FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();

        LoginSuccessFragment loginSuccessFragment = new LoginSuccessFragment();

        Bundle data = new Bundle();

        // The welcome, agreement and anti-addiction fragments get their code under the key
        // "startType". The bind, password, settings and account fragments get it under "type".
        data.putInt("startType", 9);

        loginSuccessFragment.setArguments(data);

        myFragmentTransaction.replace(contentLayout.getId(), loginSuccessFragment);

        myFragmentTransaction.commit();

    }

    private void doUserArgeement(String url) {
        FragmentManager myFragmentManager = this.getSupportFragmentManager();

        FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();

        UserArgeementFragment userArgeementFragment = new UserArgeementFragment();

        Bundle data = new Bundle();

        // Carries the URL taken from the showUrl extra, such as the user-registration link sent by
        // JtEquityActivity.
        data.putString("showUrl", url);

        data.putInt("startType", 7);

        userArgeementFragment.setArguments(data);

        myFragmentTransaction.replace(contentLayout.getId(), userArgeementFragment);

        myFragmentTransaction.commit();

    }

    private void doAntiAddiction() {
        FragmentManager myFragmentManager = this.getSupportFragmentManager();

        FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();

        AntiAddictionFragment antiAddictionFragment = new AntiAddictionFragment();

        Bundle data = new Bundle();

        data.putInt("startType", 8);

        antiAddictionFragment.setArguments(data);

        myFragmentTransaction.replace(contentLayout.getId(), antiAddictionFragment);

        myFragmentTransaction.commit();

    }

    private void doMainFragment() {
        FragmentManager myFragmentManager = this.getSupportFragmentManager();

        FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();

        MainFragment mainFragment = new MainFragment();

        // MainFragment, LocalNumberFragment and LocalLoginAgreeFragment receive no arguments at
        // all.
        myFragmentTransaction.replace(contentLayout.getId(), mainFragment);

        myFragmentTransaction.commit();
    }

    private void doLocalNumberFragment() {
        FragmentManager myFragmentManager = this.getSupportFragmentManager();

        FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();

        LocalNumberFragment localNumberFragment = new LocalNumberFragment();

        myFragmentTransaction.replace(contentLayout.getId(), localNumberFragment);

        myFragmentTransaction.commit();
    }

    private void doBindIdCard() {
        FragmentManager myFragmentManager = this.getSupportFragmentManager();

        FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();

        BindIdCardFragment bindIdCardFragment = new BindIdCardFragment();

        Bundle bundle = new Bundle();

        // 1004 or 1003 (pay) here, the only values that route to this method.
        bundle.putInt("type", this.startType);


        bindIdCardFragment.setArguments(bundle);

        myFragmentTransaction.replace(contentLayout.getId(), bindIdCardFragment);

        myFragmentTransaction.commit();

    }

    private void doSetSp() {
        FragmentManager myFragmentManager = this.getSupportFragmentManager();

        FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();

        SetSpFragment setSpFragment = new SetSpFragment();

        Bundle bundle = new Bundle();

        // Reached only for startType 4, so type is always 4 here.
        bundle.putInt("type", this.startType);


        setSpFragment.setArguments(bundle);

        myFragmentTransaction.replace(contentLayout.getId(), setSpFragment);

        myFragmentTransaction.commit();

    }

    private void doChangePassword() {
        FragmentManager myFragmentManager = this.getSupportFragmentManager();

        FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();

        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();

        Bundle bundle = new Bundle();

        // Reached only for startType 2, so type is 2 here.
        bundle.putInt("type", this.startType);


        changePasswordFragment.setArguments(bundle);

        myFragmentTransaction.replace(contentLayout.getId(), changePasswordFragment);

        myFragmentTransaction.commit();

    }


    private void doUpdateAccount(int startType) {
        FragmentManager myFragmentManager = this.getSupportFragmentManager();

        FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();

        UpdateAccountFragment updateAccountFragment = new UpdateAccountFragment();

        Bundle bundle = new Bundle();

        // Uses the parameter, which shadows the field but holds the same value at every call site
        // in onCreate.
        bundle.putInt("type", startType);


        updateAccountFragment.setArguments(bundle);

        myFragmentTransaction.replace(contentLayout.getId(), updateAccountFragment);

        myFragmentTransaction.commit();

    }


    private void doBindMoblie() {
        FragmentManager myFragmentManager = this.getSupportFragmentManager();

        FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();

        BindMobileFragment bindMobileFragment = new BindMobileFragment();

        Bundle bundle = new Bundle();

        // Reached only for startType 1, so type is 1 here.
        bundle.putInt("type", this.startType);


        bindMobileFragment.setArguments(bundle);

        myFragmentTransaction.replace(contentLayout.getId(), bindMobileFragment);

        myFragmentTransaction.commit();
    }

    private void doLocalLoginArgeeFragment() {
        FragmentManager myFragmentManager = this.getSupportFragmentManager();

        FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();

        LocalLoginAgreeFragment localLoginAgreeFragment = new LocalLoginAgreeFragment();

        myFragmentTransaction.replace(contentLayout.getId(), localLoginAgreeFragment);

        myFragmentTransaction.commit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
