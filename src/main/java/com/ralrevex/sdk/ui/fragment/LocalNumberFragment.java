/*
 * Starts a login as soon as the fragment is created, sending the YD token and access code saved in
 * JtLocalSaveHelper through callSdkMobileLoginBySim. A successful response is converted to a
 * JSONObject and passed to setLoginSuccessInfo. Failure code 230 switches to BindIdCardFragment,
 * and 223 opens ShowTipsActivity and closes the host. Any other code shows the error and falls
 * back to MainFragment.
 */
package com.ralrevex.sdk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.common.bean.Constants;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.ui.ShowTipsActivity;

import org.json.JSONObject;

public class LocalNumberFragment extends BaseFragment {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Unlike the other screens, this one passes no layout name; the work happens in the
        // request below.
        super.onCreate(savedInstanceState);
        String YDToken=JtLocalSaveHelper.getInstance().getYDToken();
        String accessCode=JtLocalSaveHelper.getInstance().getAccessCode();

        JtSdkApiManager.getInstance().callSdkMobileLoginBySim(getmActivity(), YDToken, accessCode, new JtRequestCallback() {
            @Override
            public void onSuccess(Object response) {
                   Gson gson=new Gson();
                   try{
                       // Gson turns the response object back into JSON text so org.json can parse
                       // it. A response that is not an object throws and is only printed, leaving
                       // the screen as it is.
                       final JSONObject data=new JSONObject(gson.toJson(response));
                       setLoginSuccessInfo(data);
                   }catch (Exception e){
                       e.printStackTrace();
                   }
            }
            @Override
            public void onFailure(int code, String msg) {
                if (code==230){
                    BindIdCardFragment bindIdCardFragment=new BindIdCardFragment();
                    Bundle data=new Bundle();
                    // The failure code is forwarded to BindIdCardFragment under "code".
                    data.putInt("code",230);
                    bindIdCardFragment.setArguments(data);
                    FrameLayout frameLayout=getContentLayout();
                    getmActivity().getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(),bindIdCardFragment).commit();
                }else if (code==223){
                    Intent intent=new Intent();
                    intent.putExtra("type", Constants.NO_ADULT_LOGIN_TIPS);
                    // The server message reaches ShowTipsActivity in the "msg" extra.
                    intent.putExtra("msg",msg);
                    intent.setClass(getmActivity(), ShowTipsActivity.class);
                    getmActivity().startActivity(intent);
                    // The host activity finishes right after starting the tips screen, so the
                    // login UI closes behind it.
                    getmActivity().finish();
                }else{
                    showFailure(code,msg);
                    // The error is shown before switching screens. MainFragment is added to the
                    // back stack, unlike the bind screen above.
                    doMainFragment();
                }
            }
        });
    }


    //主界面
    private void doMainFragment(){
        FrameLayout frameLayout=getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(),new MainFragment())
                .addToBackStack(null).commit();
    }



}
