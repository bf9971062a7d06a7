/*
 * Asks the user to accept the agreements before local-number login. initView reads the operator
 * type from JtLocalSaveHelper and uses it to label the operator-agreement link. One listener sends
 * the three links to an in-app agreement viewer and the two buttons to setAgreeType. Agreeing or
 * declining stores the choice and closes the host activity. Then, when a game activity is stored,
 * it starts GameSDKHelper.localNumberLogin.
 */
package com.ralrevex.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrevex.sdk.helper.GameSDKHelper;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.util.ResourceUtil;

public class LocalLoginAgreeFragment extends BaseFragment {

    //用户协议
    private TextView tvUserAgreement;

    //隐私政策
    private TextView tvPrivacyPolicy;

    //运营商协议
    private TextView tvOperatorAgreement;

    //同意
    private Button btnArgee;

    //不同意
    private Button btnDisArgee;

    //1 电信 2 移动 3 联通
    private int opeartorType;

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,"jt_local_argee_layout");
    }

    @Override
    public void initView(View contentRootView) {
        super.initView(contentRootView);
        tvUserAgreement=contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"tv_user_agreement"));
        tvPrivacyPolicy=contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"tv_privacy_policy"));
        btnArgee=contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"btn_argee"));
        btnDisArgee=contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"btn_disargee"));
        tvOperatorAgreement=contentRootView.findViewById(ResourceUtil.getId(getmActivity(),"tv_operator_agreement"));

        // The type is read once here, and doOperatorAgreement reuses this cached value. A change
        // saved later is only picked up when initView runs again.
        opeartorType=JtLocalSaveHelper.getInstance().getOpearatorType();


        tvUserAgreement.setOnClickListener(onClickListener);
        tvPrivacyPolicy.setOnClickListener(onClickListener);
        btnArgee.setOnClickListener(onClickListener);
        btnDisArgee.setOnClickListener(onClickListener);
        tvOperatorAgreement.setOnClickListener(onClickListener);

        // Values 1 to 3 each set their own title. Any other value keeps whatever text the layout
        // gave the link.
        if (opeartorType==1){
            tvOperatorAgreement.setText("《天翼账号服务协议与隐私政策》");
        }else if (opeartorType==2){
            tvOperatorAgreement.setText("《中国移动认证服务协议》");
        }else if (opeartorType==3){
            tvOperatorAgreement.setText("《中国联通认证服务协议》");
        }
    }






    /**
     * All five views share this listener, which dispatches by view id.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId()==tvUserAgreement.getId()){
                doUserArgeement("http://portal.example/userRegister.html");
            }else if (view.getId()==tvPrivacyPolicy.getId()){
                doUserArgeement("http://portal.example/PrivacyProtocol.html");
            }else if (view.getId()==btnArgee.getId()){
                setAgreeType(true);
            }else if (view.getId()==btnDisArgee.getId()){
                setAgreeType(false);
            }else if (view.getId()==tvOperatorAgreement.getId()){
                doOperatorAgreement();
            }
        }
    };


    //用户协议
    private void doUserArgeement(String showUrl){
        FrameLayout frameLayout=getContentLayout();
        UserArgeementFragment argeementFragment=new UserArgeementFragment();
        Bundle data=new Bundle();
        // UserArgeementFragment receives the page address under the "showUrl" key.
        data.putString("showUrl",showUrl);
        argeementFragment.setArguments(data);
        // addToBackStack(null) lets Back close the agreement page and return to this consent
        // screen.
        getmActivity().getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(),argeementFragment)
                .addToBackStack(null).commit();
    }



    /**
     * Both buttons run the same steps. The only difference is the stored flag, and both paths go
     * on to localNumberLogin.
     */
    private void setAgreeType(boolean isAgree){
        //是否同意
        JtLocalSaveHelper.getInstance().setIsLocalLoginUserArgee(isAgree);
        // The consent screen's activity finishes first. The login then starts on the stored game
        // activity, not on this fragment's activity.
        getmActivity().finish();
        // If no game activity was saved, the choice is stored but no login starts.
        if (null!=JtLocalSaveHelper.getInstance().getActivity()){
          GameSDKHelper.localNumberLogin(JtLocalSaveHelper.getInstance().getActivity());
        }
    }



    private void doOperatorAgreement(){
        // Picks the agreement page with the same cached type used for the link title. For any
        // other type, a click does nothing.
        if (opeartorType==1){
            String showUrl="https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true";
            doUserArgeement(showUrl);
        }else if (opeartorType==2){
            String showUrl="https://wap.cmpassport.com/resources/html/contract.html";
            doUserArgeement(showUrl);
        }else if (opeartorType==3){
            String showUrl="https://ms.zzx9.cn/html/oauth/protocol2.html";
            doUserArgeement(showUrl);
        }
    }
}
