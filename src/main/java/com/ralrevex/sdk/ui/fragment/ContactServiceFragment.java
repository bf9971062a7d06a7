/*
 * Shows customer-service contact details fetched from the server and lets the user go back.
 * onCreate names the layout, and initView looks up the three text views and the back button by
 * resource name through ResourceUtil, then starts doGetServiceInfo right away. The request
 * callback walks a JSON array of dkey/dvalue pairs and shows or hides each text view depending on
 * whether its matching value is empty. Keys it does not recognise are ignored, and failures go to
 * showFailure.
 */
package com.ralrevex.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactServiceFragment extends BaseFragment {

    private TextView tvPlayGroup;

    private TextView tvServiceQQ;

    private TextView tvServiceMobile;

    private Button btnBack;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
          super.onCreate(savedInstanceState,"jt_contact_service_layout");
    }


    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);

        tvPlayGroup=contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"tv_play_group"));
        tvServiceQQ=contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"tv_service_qq"));
        tvServiceMobile=contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"tv_service_mobile"));

        btnBack=contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"btn_back"));

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the host activity's latest back-stack entry rather than finishing the
                // activity, returning to the screen that added this one.
                getmActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // The request starts only after all views are bound, because its callback writes to the
        // three text views.
        doGetServiceInfo();


    }



    private void doGetServiceInfo(){
        JtSdkApiManager.getInstance().callSdkGetConstantService(getmActivity(), new JtRequestCallback() {
            @Override
            public void onSuccess(Object response) {

                try {
                    // The response object is turned back into JSON text and parsed as an array,
                    // for example [{"dkey": key, "dvalue": "12345"}]. A response that is not an
                    // array throws, is caught below, and leaves the views unchanged.
                    JSONArray dataArray=new JSONArray(gson.toJson(response));
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject data=dataArray.getJSONObject(i);
                            // optString returns an empty string for a missing key, so equals is
                            // never called on null, and a missing dvalue hides the matching view.
                            String dataDKey=data.optString("dkey");
                            String dataDValue=data.optString("dvalue");
                            // Each recognised key toggles only its own view. If the same key
                            // appears twice, the later entry overwrites the earlier one.
                            if (dataDKey.equals("客服QQ")){
                                if (TextUtils.isEmpty(dataDValue)){
                                    tvServiceQQ.setVisibility(View.GONE);
                                }else{
                                    tvServiceQQ.setVisibility(View.VISIBLE);
                                    tvServiceQQ.setText("客服QQ："+dataDValue);
                                }
                            }else if (dataDKey.equals("客服电话")){
                                if (TextUtils.isEmpty(dataDValue)){
                                    tvServiceMobile.setVisibility(View.GONE);
                                }else{
                                    tvServiceMobile.setVisibility(View.VISIBLE);
                                    tvServiceMobile.setText("客服电话："+dataDValue);
                                }
                            }else if (dataDKey.equals("玩家交流群")){
                                if (TextUtils.isEmpty(dataDValue)){
                                    tvPlayGroup.setVisibility(View.GONE);
                                }else{
                                    tvPlayGroup.setVisibility(View.VISIBLE);
                                    tvPlayGroup.setText("玩家交流群："+dataDValue);
                                }
                            }
                    }

                }catch (Exception e){
                    // Parse errors are only printed, so the user sees no message and the views
                    // keep their layout state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                  // Server or network failures go to the shared base-class handler instead of
                  // touching the views.
                  showFailure(code,msg);
            }
        });
    }

}
