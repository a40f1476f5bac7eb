package com.rennolix.tjp.yunzhong.activity.login;

import com.rennolix.tjp.activity.login.LoginActivity;
import com.rennolix.tjp.yunzhong.fragment.login.YzLoginSmsFragment;
import com.rennolix.tjp.yunzhong.fragment.register.YzRegisterFormFragment;
import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.model.user.YzUserModel;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.user.YzUserUtils;

/**
 * The Yz channel's login screen: its SMS login is YzLoginSmsFragment, its registration the
 * server-defined form of YzRegisterFormFragment.
 */
public class YzLoginActivity extends LoginActivity {
    @Override
    public void switchLoginSmsFragment() {
        show(new YzLoginSmsFragment());
    }

    @Override
    public void switchRegisterMainFragment() {
        show(new YzRegisterFormFragment());
    }

    /**
     * Stores the Yz member, which the Yz screens' login check reads, before the Byn v3 member and
     * RESULT_OK.
     */
    @Override
    public void getUserInfoV3() {
        YzUserUtils.getInstance(this).getUserInfo(new YzHttpCallback() {
            @Override
            public void onSuccessCallback(String state, YzBaseModel model) {
                // Stored first, so the Yz member exists before the inherited v3 fetch and its
                // RESULT_OK.
                yzSpImp.setUserModel(gson.fromJson(model.data, YzUserModel.class));
                // Qualified, because plain super inside the anonymous callback would mean
                // YzHttpCallback's parent.
                YzLoginActivity.super.getUserInfoV3();
            }

            @Override
            public void onAuthorizationFailureCallback() {
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                // Login stops here: the inherited v3 fetch is never made.
                showToast(msg);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccessCallback(String state) {
            }
        });
    }
}
