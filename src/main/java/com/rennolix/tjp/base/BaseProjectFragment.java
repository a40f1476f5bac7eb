/*
 * Base class for fragments that gives each one a Gson instance, the stored-state helpers, status
 * bar styling through StatusBarUtil, login-dependent routing and QR scanning. The routing methods
 * first ask TjpUtils.bynLogin and otherwise choose by the integer in the login_channel string
 * resource: nonzero picks MainActivity, LoginActivity and SpImp, while zero picks the Yz screens
 * and YzSpImp. Scanning checks the camera permission and runs with one lazily built config. It
 * then sends an http address to WebActivity, or shows any other text in a dialog that can copy it.
 */
package com.rennolix.tjp.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.rennolix.tjp.R;
import com.rennolix.tjp.activity.MainActivity;
import com.rennolix.tjp.activity.login.LoginActivity;
import com.rennolix.tjp.activity.web.WebActivity;
import com.rennolix.tjp.biyingniao.BynUtils;
import com.rennolix.tjp.biyingniao.sp.v2.BynSpImp;
import com.rennolix.tjp.biyingniao.sp.v3.BynSpImpV3;
import com.rennolix.tjp.sp.SpImp;
import com.rennolix.tjp.utils.TjpUtils;
import com.rennolix.tjp.yunzhong.activity.YzMainActivity;
import com.rennolix.tjp.yunzhong.activity.login.YzLoginActivity;
import com.rennolix.tjp.yunzhong.sp.YzSpImp;
import com.maning.mlkitscanner.scan.MNScanManager;
import com.maning.mlkitscanner.scan.callback.act.MNScanCallback;
import com.maning.mlkitscanner.scan.model.MNScanConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseProjectFragment extends BaseFragment {

    /**
     * These are obtained from each class's getInstance in onCreate, so they are null before it
     * runs.
     */
    protected SpImp spImp;
    //币赢鸟
    protected BynSpImp bynSpImp ;
    protected BynSpImpV3 bynSpImpV3 ;
    protected YzSpImp yzSpImp;

    protected Gson gson ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All helpers are assigned before super.onCreate, so they are already set while the base
        // onCreate runs.
        gson = new Gson();
        spImp = SpImp.getInstance(getContext());
        bynSpImp = BynSpImp.getInstance(getContext());
        bynSpImpV3 = BynSpImpV3.getInstance(getContext());
        yzSpImp = YzSpImp.getInstance(getContext());
        super.onCreate(savedInstanceState);
    }

    public void setSysTranslucentTitleColor(int statusBarAlpha,@Nullable View offsetView) {
        // offsetView may be null and is passed to StatusBarUtil unchanged along with the alpha.
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), statusBarAlpha, offsetView);
    }

    public void setSysTranslucentTitleColor(int statusBarAlpha, @Nullable View offsetView,boolean isWhite) {
        setSysTranslucentTitleColor(statusBarAlpha,offsetView);
        setLightMode(isWhite);
    }

    /**
     * Applies a solid color first, then the translucency with statusBarAlpha, then the icon mode
     * chosen by isWhite.
     */
    public void setSysTranslucentTitleColor(int statusBarColor,int statusBarAlpha,@Nullable View offsetView,boolean isWhite) {
        //设置状态栏的颜色 参考设置图片的吸附底部
        StatusBarUtil.setColorNoTranslucent(getActivity(),statusBarColor);
        setSysTranslucentTitleColor(statusBarAlpha,offsetView);
        setLightMode(isWhite);
    }

    /**
     * Same as the int overload, but the string must be a form Color.parseColor accepts, such as
     * "#D53F35"; anything else throws IllegalArgumentException.
     */
    public void setSysTranslucentTitleColor(String statusBarColor,int statusBarAlpha,@Nullable View offsetView,boolean isWhite) {
        //设置状态栏的颜色 参考设置图片的吸附底部
        StatusBarUtil.setColorNoTranslucent(getActivity(),Color.parseColor(statusBarColor));
        setSysTranslucentTitleColor(statusBarAlpha,offsetView);
        setLightMode(isWhite);
    }

    /**
     * 设置状态栏白色模式
     * @param isWhite
     */
    public void setLightMode(boolean isWhite) {
        if(isWhite) StatusBarUtil.setLightMode(getActivity());
        else StatusBarUtil.setDarkMode(getActivity());
    }

    /**
     * If the platform lacks status_bar_height, getIdentifier returns 0 and getDimensionPixelSize
     * throws Resources.NotFoundException.
     */
    protected int getStatusBarHeight(Context context) {
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        //根据资源ID获取响应的尺寸值
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 设置状态栏颜色
     * @param colorRes
     * @param isWhite
     */
    public void setSysTitleColor(int colorRes,boolean isWhite) {
        // Negative ids are ignored; any other value must name a color resource, since getColor
        // throws for an unknown id.
        if(colorRes < 0) return;
        StatusBarUtil.setColorNoTranslucent(getActivity(),getResources().getColor(colorRes));
        if(isWhite) StatusBarUtil.setLightMode(getActivity());
        else StatusBarUtil.setDarkMode(getActivity());
    }

    /**
     * 设置状态栏颜色
     * @param color
     * @param isWhite
     */
    public void setSysTitleColor(String color,boolean isWhite) {
        // A null or empty string leaves the status bar unchanged; other values go through
        // Color.parseColor.
        if(TextUtils.isEmpty(color)) return;
        StatusBarUtil.setColorNoTranslucent(getActivity(),Color.parseColor(color));
        if(isWhite) StatusBarUtil.setLightMode(getActivity());
        else StatusBarUtil.setDarkMode(getActivity());
    }

    /**
     * 获取首页
     * @return
     */
    protected Class<?> getMainActivity() {
        // Example: with bynLogin false and login_channel "0", YzMainActivity is returned; with
        // "1", or with bynLogin true, MainActivity is returned. login_channel must hold an
        // integer, or parseInt throws NumberFormatException.
        if(TjpUtils.bynLogin(getContext())) return MainActivity.class;
        return Integer.parseInt(getString(R.string.login_channel)) != 0 ? MainActivity.class : YzMainActivity.class;
    }

    /**
     * 获取登录页
     * @return
     */
    protected Class<?> getLoginActivity() {
        // Same decision as getMainActivity, giving LoginActivity or YzLoginActivity.
        if(TjpUtils.bynLogin(getContext())) return LoginActivity.class;
        return Integer.parseInt(getString(R.string.login_channel)) != 0 ? LoginActivity.class : YzLoginActivity.class;
    }

    /**
     * 是否登录
     * @return
     */
    protected boolean isUserInfo() {
        // Logged in means the store picked by the same rule holds a user model. That store is
        // BynSpImpV3 when bynLogin is true, otherwise SpImp for a nonzero channel or YzSpImp for
        // zero.
        if(TjpUtils.bynLogin(getContext())) return  BynSpImpV3.getInstance(getContext()).getUserModel() != null;
        return Integer.parseInt(getString(R.string.login_channel)) != 0 ? SpImp.getInstance(getContext()).getUserModel() != null : YzSpImp.getInstance(getContext()).getUserModel() != null;
    }

    /**
     * 获取用户的id
     * @return
     */
    protected int getLoginUserId() {
        // Returns 0 when the selected store has no user model, otherwise that model's id.
        if(TjpUtils.bynLogin(getContext())) return  BynSpImpV3.getInstance(getContext()).getUserModel() != null ? BynSpImpV3.getInstance(getContext()).getUserModel().getId() : 0;
        return Integer.parseInt(getString(R.string.login_channel)) != 0 ? SpImp.getInstance(getContext()).getUserModel() != null ? SpImp.getInstance(getContext()).getUserModel().getId() : 0 : YzSpImp.getInstance(getContext()).getUserModel() != null ? YzSpImp.getInstance(getContext()).getUserModel().getId() : 0;
    }

    //权限
    private static final int REQ_PERMISSION_CODE = 256 ;
    //扫一扫配置
    private MNScanConfig scanConfig;

    //goole扫描
    protected void mlKitQrCode() {
        // Without camera permission this only requests it and returns. The scan does not start by
        // itself after the grant, so the caller must invoke this again.
        if(!checkPublishPermission()) return;
        // The config is built on the first scan and reused for later ones for the life of this
        // fragment.
        if(scanConfig == null) {
            scanConfig = new MNScanConfig.Builder()
                    //是否震动
                    .isShowVibrate(true)
                    //扫描成功，是否播放提示音
                    .isShowBeep(false)
                    //是否显示相册按钮
                    .isShowPhotoAlbum(false)
                    //是否显示闪光灯开关按钮
                    .isShowLightController(true)
                    //扫描框下方的提示文字
                    .setScanHintText("识别二维码、条形码")
                    //提示文字颜色
                    .setScanHintTextColor("#FFFFFF")
                    //提示文字大小
                    .setScanHintTextSize(14)
                    //扫描线颜色
                    .setScanColor("#D53F35")
                    //是否支持变焦
                    .setSupportZoom(true)
                    //扫描线样式
                    .setLaserStyle(MNScanConfig.LaserStyle.Line)
                    //设置扫描区域背景色，就是扫描框外围的颜色
                    .setBgColor("")
                    //格子扫描线形样式才会用到
                    .setGridScanLineColumn(30)
                    //格子扫描线形样式才会用到
                    .setGridScanLineHeight(300)
                    //设置为全屏扫描绘制扫描框
                    .setFullScreenScan(true)
                    //扫描框和屏幕占比
                    .setScanFrameSizeScale(0.7f)
                    .builder();
        }
        MNScanManager.startScan(getActivity(), scanConfig, new MNScanCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // Only the first entry of a successful result is used, and a null or empty list
                // does nothing. Result codes other than the three listed are ignored.
                switch (resultCode) {
                    case MNScanManager.RESULT_SUCCESS:
                        //扫码成功
                        ArrayList<String> result = data.getStringArrayListExtra(MNScanManager.INTENT_KEY_RESULT_SUCCESS);
                        if (result != null && result.size() > 0) {
                            scanQRCodeSuccess(result.get(0));
                        }
                        break;
                    case MNScanManager.RESULT_FAIL:
                        //扫码失败
                        String error = data.getStringExtra(MNScanManager.INTENT_KEY_RESULT_ERROR);
                        showToast(error);
                        break;
                    case MNScanManager.RESULT_CANCEL:
                        //手动取消
                        showToast("取消扫码");
                        break;
                }
            }
        });
    }

    /**
     * 扫描二维码成功
     * @param result
     */
    private void scanQRCodeSuccess(String result) {
        if(TextUtils.isEmpty(result)) return;
        // The prefix check is case-sensitive: "http" and "HTTP" already cover the https forms,
        // while a mixed-case prefix such as "Http" falls through to the text dialog.
        if(result.startsWith("http") || result.startsWith("https") || result.startsWith("HTTP") || result.startsWith("HTTPS")) {
            // WebActivity receives the address under key "0" and an empty title under key "1".
            Map<String, Object> maps = new HashMap<>();
            // 网页地址
            maps.put("0", result);
            // 网页标题
            maps.put("1", "");
            jumpActivity(WebActivity.class, false, maps);
        }else {
            // Other text goes into a two-button dialog. The first button only closes it. The
            // second copies the text through BynUtils.copyRecommend, toasts only when that returns
            // true, then closes it.
            showSweetDialog("成功", result, "取下", "复制", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog(true);
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if(BynUtils.copyRecommend(getContext(),result)) showToast("复制成功");
                    dismissInitSweetAlertDialog(false);
                }
            });
        }
    }

    /**
     * 检查相机权限
     * @return
     */
    private boolean checkPublishPermission() {
        // Below API 23 permissions are granted at install time, so this returns true without
        // checking.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            List<String> denyPermissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(Manifest.permission.CAMERA);
            }
            if (denyPermissions.size() != 0) {
                // The list holds at most CAMERA here, so toArray fits it into the one-slot array.
                String[] permissions = denyPermissions.toArray(new String[1]);
                ActivityCompat.requestPermissions(getActivity(), permissions, REQ_PERMISSION_CODE);
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQ_PERMISSION_CODE: {
                // Only the first grant result is read, which for this request is CAMERA. A denial
                // shows a toast, and nothing is retried.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意授权
                } else {
                    //用户拒绝授权
                    showToast("Without full authorization, some functions may not be available!");
                }
                break;
            }
            default:
                // Any other request code is passed to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
