/*
 * Serves as the login entry screen. It shows the SMS, password, WeChat and register buttons
 * according to flags read from yzSpImp, and forwards taps to LoginActivity's switch methods. A
 * WeChat tap sends an authorization request through the IWXAPI built in onFragmentCreate, so that
 * method must run before any click. On resume, a code found in WxSpImp starts wxLogin, which
 * exchanges it through YzLoginUtils, stores the returned token and ratio values, and passes the
 * uid back to the activity.
 */
package com.rennolix.tjp.fragment.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennolix.tjp.R;
import com.rennolix.tjp.activity.login.LoginActivity;
import com.rennolix.tjp.base.BaseProjectFragment;
import com.rennolix.tjp.biyingniao.sp.v2.BynSpImp;
import com.rennolix.tjp.wxapi.sp.WxSpImp;
import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.model.login.YzTokenModel;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.login.YzLoginUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginMainFragment extends BaseProjectFragment implements View.OnClickListener {

    private TextView tips2;
    private TextView tips3;
    private CheckBox checkBox;

    private LinearLayout msmCodeBtn;
    private LinearLayout pwdBtn;
    private LinearLayout weChatBtn;
    private LinearLayout registerBtn;

    /**
     * Set in onFragmentCreate by casting the host activity. The cast throws ClassCastException
     * under any other host, and every button route depends on this field.
     */
    protected LoginActivity activity;
    private IWXAPI api;

    @Override
    public int setFragmentContentView() {
        return R.layout.login_main_fragment;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object object) {

    }

    @Override
    public void onFragmentCreate() {
        bynSpImp = BynSpImp.getInstance(getContext());
        activity = (LoginActivity) getActivity();
        // Created once per fragment creation from the app id resource; the false argument turns
        // off the SDK's app signature check.
        api = WXAPIFactory.createWXAPI(getContext(), getResources().getString(R.string.wx_app_id), false);
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        tips2 = view.findViewById(R.id.tips2);
        tips3 = view.findViewById(R.id.tips3);
        checkBox = view.findViewById(R.id.checkBox);

        msmCodeBtn = view.findViewById(R.id.msmCodeBtn);
        pwdBtn = view.findViewById(R.id.pwdBtn);
        weChatBtn = view.findViewById(R.id.weChatBtn);
        registerBtn = view.findViewById(R.id.registerBtn);

        // The wx_login resource must hold an integer string, otherwise parseInt throws
        // NumberFormatException while the views are being bound.
        int type = Integer.parseInt(getString(R.string.wx_login));
        // This result is overwritten three lines below, so the final WeChat visibility depends
        // only on getLoginTypeWechat(); the app id check counts only for the toast in weChatLogin.
        weChatBtn.setVisibility((!TextUtils.isEmpty(getResources().getString(R.string.wx_app_id)) && type != 0 ? View.VISIBLE : View.GONE));
        // Each flag shows its button only when it equals 1; any other value, including 0, removes
        // the button with GONE.
        msmCodeBtn.setVisibility((yzSpImp.getLoginTypeSms() == 1 ? View.VISIBLE : View.GONE));
        pwdBtn.setVisibility((yzSpImp.getLoginTypeMobile() == 1 ? View.VISIBLE : View.GONE));
        weChatBtn.setVisibility((yzSpImp.getLoginTypeWechat() == 1 ? View.VISIBLE : View.GONE));
        // Register uses INVISIBLE rather than GONE, so a hidden register button still takes up its
        // space in the layout.
        registerBtn.setVisibility((yzSpImp.getRegisterType() == 1 ? View.VISIBLE : View.INVISIBLE));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setFragmentListener() {
        setLeft1Btn(R.drawable.icon_close_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        msmCodeBtn.setOnClickListener(this);
        pwdBtn.setOnClickListener(this);
        weChatBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onFragmentActivityCreated() {
        tips2.setText("欢迎使用" + getResources().getString(R.string.app_name));
        tips3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Three of the buttons swap fragments inside the activity, and only WeChat is handled in
        // this fragment. An id matching no case does nothing.
        switch (v.getId()) {
            case R.id.msmCodeBtn:
                activity.switchLoginSmsFragment();
                break;
            case R.id.pwdBtn:
                activity.switchLoginPasswordFragment();
                break;
            case R.id.weChatBtn:
                weChatLogin();
                break;
            case R.id.registerBtn:
                activity.switchRegisterMainFragment();
                break;
        }
    }

    /**
     * 微信登录
     */
    protected void weChatLogin() {
        // The button can be visible with an empty app id (see findFragmentViewById), so this
        // check is what blocks the request in that case.
        if (TextUtils.isEmpty(getResources().getString(R.string.wx_app_id))) {
            showToast("暂未开通此功能");
            return;
        }
        // The agreement box is tested after the app id, so with no id the user sees the
        // not-available toast even when the box is unchecked.
        if (!checkBox.isChecked())
            showToast("请先阅读并同意协议");
        else {
            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo requests the WeChat scope for user profile access, and state is sent
            // as a fixed value.
            req.scope = "snsapi_userinfo";
            req.state = "none";
            api.sendReq(req);
        }
    }

    /**
     * Logs in with the WeChat code like the SMS login: the token and ratio settings are stored,
     * then the Byn login goes on with the member's uid.
     */
    protected void wxLogin(String code) {
        showSweetDialogLoading("登陆中...");
        YzLoginUtils.getInstance(getContext()).wxLogin(code, new YzHttpCallback() {
            @Override
            public void onSuccessCallback(String msg, YzBaseModel baseModel) {
                // baseModel.data is parsed with gson into the token model. Every setter below runs
                // before bynOutLoginV3, so the token, ratio and URL values are already stored when
                // the activity is called.
                YzTokenModel tokenModel = gson.fromJson(baseModel.data, YzTokenModel.class);
                yzSpImp.setToken(tokenModel.getToken());
                yzSpImp.setRatio(tokenModel.getRatio());
                yzSpImp.setRatioType(tokenModel.getRatio_type());
                yzSpImp.setRatioName(tokenModel.getRatio_name());
                yzSpImp.setAgentRatio(tokenModel.getAgent_ratio());
                yzSpImp.setAppUrl(tokenModel.getDownload_url());
                activity.bynOutLoginV3(tokenModel.getUid());
            }

            @Override
            public void onFailureCallback(int errorCode, String msg) {
                // A failure only shows the server message; nothing is stored and no fragment
                // switch happens.
                showToast(msg);
            }

            @Override
            public void onComplete() {
                // Closes the loading dialog opened at the top of wxLogin.
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onSuccessCallback(String msg) {
            }

            @Override
            public void onAuthorizationFailureCallback() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, including the first showing, and an empty code does nothing.
        // When there is a code, WxSpImp.init() is called on the store before wxLogin starts.
        String code = WxSpImp.getInstance(getContext()).getCode();
        if (!TextUtils.isEmpty(code)) {
            WxSpImp.getInstance(getContext()).init();
            wxLogin(code);
        }
    }

}
