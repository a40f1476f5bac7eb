/*
 * Builds and submits a phone-number registration screen whose optional sections come from a page
 * model sent by the server. initData fetches that model. initView then installs a RecyclerView
 * adapter whose header holds the fixed inputs plus four containers, info2 to info5, which
 * initPageView fills with field views; the footer holds the agreement checkbox and the register
 * button. Field views ask for pickers through one shared callback, which keeps the target TextView
 * or image adapter in temp fields until onActivityResult writes the picked value back.
 * Registration validates each container by child index, posts the assembled map, stores the
 * returned token and, when the page's form status is 1, posts the info5 form as a second request
 * before handing off to the host activity.
 */
package com.rennolix.tjp.yunzhong.fragment.register;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.headerfooter.songhang.library.SmartRecyclerAdapter;
import com.rennolix.tjp.R;
import com.rennolix.tjp.activity.cancellation.ImageCaptchaActivity;
import com.rennolix.tjp.activity.login.LoginActivity;
import com.rennolix.tjp.base.BaseProjectFragment;
import com.rennolix.tjp.provider.MyProvider;
import com.rennolix.tjp.utils.TCUtils;
import com.rennolix.tjp.utils.Utils;
import com.rennolix.tjp.yunzhong.activity.YzAddressActivity;
import com.rennolix.tjp.yunzhong.activity.YzCheckBoxActivity;
import com.rennolix.tjp.yunzhong.activity.YzComboBoxActivity;
import com.rennolix.tjp.yunzhong.activity.YzDateActivity;
import com.rennolix.tjp.yunzhong.activity.YzRadioBoxActivity;
import com.rennolix.tjp.yunzhong.adapter.ImageGridAdapter;
import com.rennolix.tjp.yunzhong.adapter.page.PageViewAdapter;
import com.rennolix.tjp.yunzhong.model.UpImageModel;
import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.model.address.AddressModel;
import com.rennolix.tjp.yunzhong.model.login.YzTokenModel;
import com.rennolix.tjp.yunzhong.model.register.FormType;
import com.rennolix.tjp.yunzhong.model.register.RegisterMapModel;
import com.rennolix.tjp.yunzhong.model.register.YzRegisterPageModel;
import com.rennolix.tjp.yunzhong.model.register.fixedfiyfield.FixedDiyField;
import com.rennolix.tjp.yunzhong.model.register.fiyfield.DiyFieldForm;
import com.rennolix.tjp.yunzhong.model.register.registerbasicinfo.RegisterBasicInfo;
import com.rennolix.tjp.yunzhong.model.user.CaptchaDataModel;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.base.YzUpImageUtils;
import com.rennolix.tjp.yunzhong.utils.register.YzRegisterUtils;
import com.rennolix.tjp.yunzhong.utils.user.YzUserUtils;
import com.rennolix.tjp.yunzhong.view.RegisterBaseView;
import com.rennolix.tjp.yunzhong.view.RegisterBaseViewCallback;
import com.rennolix.tjp.yunzhong.view.RegisterBasicInfoAddressView;
import com.rennolix.tjp.yunzhong.view.RegisterBasicInfoBirthdayView;
import com.rennolix.tjp.yunzhong.view.RegisterBasicInfoGenderView;
import com.rennolix.tjp.yunzhong.view.RegisterBasicInfoNameView;
import com.rennolix.tjp.yunzhong.view.RegisterDiyFieldFormView;
import com.rennolix.tjp.yunzhong.view.RegisterFixedDiyFieldView;
import com.rennolix.tjp.yunzhong.view.RegisterFormTypeInfoChengshiView;
import com.rennolix.tjp.yunzhong.view.RegisterFormTypeInfoDanxingwenbenView;
import com.rennolix.tjp.yunzhong.view.RegisterFormTypeInfoDanxuankuangView;
import com.rennolix.tjp.yunzhong.view.RegisterFormTypeInfoDuoxingwenbenView;
import com.rennolix.tjp.yunzhong.view.RegisterFormTypeInfoDuoxuankuangView;
import com.rennolix.tjp.yunzhong.view.RegisterFormTypeInfoRiqiView;
import com.rennolix.tjp.yunzhong.view.RegisterFormTypeInfoTupianView;
import com.rennolix.tjp.yunzhong.view.RegisterFormTypeInfoXialakuangView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

//注册表单  (表单的获取，项目字段的请求)
public class YzRegisterFormFragment extends BaseProjectFragment {
    /**
     * Host activity, cast once in onFragmentCreate. Navigation and the final hand-off after
     * registration both go through it, so this fragment only works inside a LoginActivity.
     */
    protected LoginActivity activity;
    /**
     * Gson target type for the page payload parsed in initData. YzRegisterPageModel is not
     * generic, so this resolves to that class itself.
     */
    private Type type = new TypeToken<YzRegisterPageModel>(){}.getType();

    @Override
    public void onFragmentCreate() {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        activity = (LoginActivity) getActivity();
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        // Only the list is prepared here. Its adapter is set later by initView once the page model
        // has arrived, so until then the list shows nothing.
        recyclerView = view.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void post(Object object) {

    }

    @Override
    public void post() {

    }

    @Override
    public void setFragmentListener() {
        // Back returns to the main login page and the right title button switches to SMS login,
        // both through the host activity.
        setLeft1Btn(R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.switchLoginMainFragment();
            }
        });

        setRight1Btn("快捷登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.switchLoginSmsFragment();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onFragmentActivityCreated() {
        // Starts the page-model request; every view of the form is built from its response.
        initData();
    }

    private void initData(){
        showSweetDialogLoading("初始化...");
        // Requests the registration page model. On success the JSON data is parsed, formStatus is
        // taken from the diy-form section and the views are built. On failure only a toast is
        // shown and the list stays without an adapter. onComplete closes the loading dialog.
        YzRegisterUtils.getInstance(getContext()).yzRegisterPage(new YzHttpCallback() {
            @Override
            public void onSuccessCallback(String msg, YzBaseModel yzBaseModel) {
                System.out.println(msg);
                yzRegisterPageModel = gson.fromJson(yzBaseModel.data,type);
                // formStatus decides later, in verifyRegister, whether a second request posts the
                // info5 form. getGet_register_diy_form() is read directly, so the payload must
                // contain that section for initView to run.
                formStatus = yzRegisterPageModel.getGet_register_diy_form().getStatus();
                initView();
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onSuccessCallback(String msg) {

            }
        });
    }

    /**
     * On the first call the header and footer are inflated and wrapped around an empty
     * PageViewAdapter; initHeaderView already calls initPageView, so the form is filled there.
     * Later calls skip inflation, refill from the current model and notify the adapter.
     */
    private void initView(){
        ArrayList<String> list = new ArrayList<>();
        if(pageViewAdapter == null){
            // The page adapter gets an empty list, because the visible content lives entirely in
            // the header and footer views set below.
            pageViewAdapter = new PageViewAdapter(getContext(),list,null);
        SmartRecyclerAdapter smartRecyclerAdapter = new SmartRecyclerAdapter(pageViewAdapter);
        smartRecyclerAdapter.setHeaderView(initHeaderView());
        smartRecyclerAdapter.setFooterView(initFooterView());
        recyclerView.setAdapter(smartRecyclerAdapter);
        }else {
            initPageView();
            pageViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Header views, looked up once when the header is inflated. info2 to info5 hold, in order, the
     * basic-info views, the fixed server fields, the custom diy_field entries and the diy-form
     * entries. Both validation and map assembly read their children by index.
     */
    private View headerView;
    private LinearLayout mainView;
    private TextView tips2;
    private LinearLayout phoneEdLin;
    private TextView phoneEdMust;
    private EditText phoneEd;
    private TextView smsCodeTime;
    private LinearLayout msmCodeEdLin;
    private TextView msmCodeMust;
    private EditText msmCodeEd;
    private LinearLayout passwordLin;
    private TextView passwordMust;
    private EditText passwordEd;
    private LinearLayout captchaLin;
    private TextView captchaMust;
    private EditText captchaEd;
    private ImageView captchaIv;
    private LinearLayout inviteLin;
    private TextView inviteMust;
    private EditText inviteCodeEd;
    private LinearLayout info2;
    private LinearLayout info3;
    private LinearLayout info4;
    private LinearLayout info5;
    /**
     * Inflates the header only once and caches its views in fields, then runs initPageView on
     * every call. Any exception is printed and swallowed, so the returned header is null if
     * inflation itself failed.
     */
    @SuppressLint("SetTextI18n")
    private View initHeaderView(){
        try {
            if (headerView == null){
                headerView = LinearLayout.inflate(getContext(), R.layout.register_header_view,null);
                // Gives the header full width and content height inside the list.
                headerView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                mainView = headerView.findViewById(R.id.mainView);

                tips2 = headerView.findViewById(R.id.tips2);

                tips2.setText("欢迎使用"+getResources().getString(R.string.app_name));

                phoneEdLin = mainView.findViewById(R.id.phoneEdLin);
                phoneEdMust = mainView.findViewById(R.id.phoneEdMust);
                phoneEd = mainView.findViewById(R.id.phoneEd);
                smsCodeTime = mainView.findViewById(R.id.smsCodeTime);
                msmCodeEdLin = mainView.findViewById(R.id.msmCodeEdLin);
                msmCodeMust = mainView.findViewById(R.id.msmCodeMust);
                msmCodeEd = mainView.findViewById(R.id.msmCodeEd);
                passwordLin = mainView.findViewById(R.id.passwordLin);
                passwordMust = mainView.findViewById(R.id.passwordMust);
                passwordEd = mainView.findViewById(R.id.passwordEd);
                captchaLin = mainView.findViewById(R.id.captchaLin);
                captchaMust = mainView.findViewById(R.id.captchaMust);
                captchaEd = mainView.findViewById(R.id.captchaEd);
                captchaIv = mainView.findViewById(R.id.captchaIv);
                inviteLin = mainView.findViewById(R.id.inviteLin);
                inviteMust = mainView.findViewById(R.id.inviteMust);
                inviteCodeEd = mainView.findViewById(R.id.inviteCodeEd);
                info2 = mainView.findViewById(R.id.info2);
                info3 = mainView.findViewById(R.id.info3);
                info4 = mainView.findViewById(R.id.info4);
                info5 = mainView.findViewById(R.id.info5);

                // Tapping the countdown text starts the SMS-code flow. setVerCodeBtn disables it
                // while counting down, so taps are ignored until it is enabled again.
                smsCodeTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isEmptyValidateCode();
                    }
                });
            }
            // Runs outside the null check, so it executes on every call; with no model loaded it
            // returns at once.
            initPageView();
        }catch (Exception e){
            e.printStackTrace();
        }
        return headerView;
    }

    private View footerView;
    private CheckBox checkBox;
    private TextView tips3;
    private Button registerBtn;

    /**
     * Inflated once and cached, like the header. The register button is the only entry to
     * verifyRegister; the tips3 listener has an empty body.
     */
    private View initFooterView(){
        if (footerView == null) {
            footerView = LinearLayout.inflate(getContext(), R.layout.register_footer_view, null);
            footerView.setLayoutParams(new Constraints.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkBox = footerView.findViewById(R.id.checkBox);
            tips3 = footerView.findViewById(R.id.tips3);
            registerBtn = footerView.findViewById(R.id.registerBtn);

            registerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifyRegister();
                }
            });

            tips3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        return footerView;
    }


    /**
     * Server page model, null until initData succeeds. verifyRegister, isEmptyValidateCode and the
     * assemblers read it directly. They run only from header and footer views, which initView
     * creates after the model is set.
     */
    private YzRegisterPageModel yzRegisterPageModel;
    private void initPageView(){
        // With no model loaded, every section keeps its layout default.
        if(yzRegisterPageModel == null){
            return;
        }
        // An is_password of 1 shows the password row and any other value hides it. verifyRegister
        // and assembleRegisterMap apply the same test.
        passwordLin.setVisibility(yzRegisterPageModel.getIs_password() == 1 ? View.VISIBLE : View.GONE);
        // The invite row needs both an invite section and status 1. A required value of 1 shows
        // the must marker; otherwise the marker is INVISIBLE and keeps its space. The default
        // invite code is prefilled, so a non-empty default already passes the required check.
        if(yzRegisterPageModel.getGetInviteCode() != null){
        if(yzRegisterPageModel.getGetInviteCode().getJson().getStatus() == 1){
            inviteLin.setVisibility(View.VISIBLE);
            inviteMust.setVisibility(yzRegisterPageModel.getGetInviteCode().getJson().getRequired() == 1 ? View.VISIBLE : View.INVISIBLE);
            inviteCodeEd.setText(yzRegisterPageModel.getGetInviteCode().getJson().getDefault_invite());
        }else {
            inviteLin.setVisibility(View.GONE);
        }
        }else {
            inviteLin.setVisibility(View.GONE);
        }

        // Entries are built by field name and added only if a view exists and the entry is marked
        // shown. A skipped entry shifts later views to lower child indexes, but the validate and
        // assemble loops run to the model size. Those loops therefore still visit every added view
        // once, and for indexes past the last child getChildAt returns null, which they skip.
        if(yzRegisterPageModel.getRegister_basic_info() != null && yzRegisterPageModel.getRegister_basic_info().size() != 0){
            info2.setVisibility(View.VISIBLE);
             for(int i = 0 ; i<yzRegisterPageModel.getRegister_basic_info().size();i++){
                View childView = getRegisterBasicInfoView(yzRegisterPageModel.getRegister_basic_info().get(i),i);
                if(childView != null && yzRegisterPageModel.getRegister_basic_info().get(i).isShow()){
                    info2.addView(childView);
                }
            }
        }else {
            info2.setVisibility(View.GONE);
        }
             
        // Every fixed server field gets a view, so here child i matches model entry i.
        if(yzRegisterPageModel.getFixed_diy_field() != null && yzRegisterPageModel.getFixed_diy_field().size() != 0){
            info3.setVisibility(View.VISIBLE);
            for(int i = 0;i<yzRegisterPageModel.getFixed_diy_field().size();i++){
                View childView = getRegisterFixedDiyFieldView(yzRegisterPageModel.getFixed_diy_field().get(i),i);
                if(childView != null){
                    info3.addView(childView);
                }
            }
        }else {
            info3.setVisibility(View.GONE);
        }

        // Custom fields take the form_open and form_edit flags of their parent diy_field, and
        // every entry receives the same pair.
        if(yzRegisterPageModel.getDiy_field() != null && yzRegisterPageModel.getDiy_field().getForm() != null && yzRegisterPageModel.getDiy_field().getForm().size() != 0){
            info4.setVisibility(View.VISIBLE);
            for(int i = 0;i<yzRegisterPageModel.getDiy_field().getForm().size();i++){
                View childView = getRegisterDiyFieldFormView(yzRegisterPageModel.getDiy_field().getForm().get(i),yzRegisterPageModel.getDiy_field().getForm_open(),yzRegisterPageModel.getDiy_field().getForm_edit(),i);
                if(childView != null){
                    info4.addView(childView);
                }
            }
        }else {
            info4.setVisibility(View.GONE);
        }

        // Diy-form entries are built from their data_type code. Codes without a view return null
        // and are left out, which shifts later children the same way as in info2.
        if(yzRegisterPageModel.getDiy_form() != null && yzRegisterPageModel.getDiy_form().getForm_type() != null && yzRegisterPageModel.getDiy_form().getForm_type().size() != 0){
            info5.setVisibility(View.VISIBLE);
            for(int i = 0;i<yzRegisterPageModel.getDiy_form().getForm_type().size();i++){
                View childView = getRegisterFormTypeView(yzRegisterPageModel.getDiy_form().getForm_type().get(i),i);
                if(childView != null){
                    info5.addView(childView);
                }
            }
        }else {
            info5.setVisibility(View.GONE);
        }
    }

    //自定义
    private View getRegisterDiyFieldFormView(DiyFieldForm diyFieldForm , int open , int edit , int pos){
        // Copies the parent flags onto the entry before initView so the view finds them there. No
        // RegisterBaseViewCallback is set on this view.
        diyFieldForm.setForm_open(open);
        diyFieldForm.setForm_edit(edit);
        RegisterDiyFieldFormView registerDiyFieldFormView = new RegisterDiyFieldFormView(getContext());
        registerDiyFieldFormView.initView(diyFieldForm);
        return registerDiyFieldFormView;
    }

    //表单
    private View getRegisterFormTypeView(FormType formType , int pos){
        // Switches on the string code, so a null data_type throws NullPointerException. Every view
        // built here gets the shared callback. Code "6" and unknown codes return null, and the
        // caller adds nothing for them.
        switch (formType.getData_type()){
            case "0":    // 0单行文本  1 多行文本 2 下拉框 3 多选框 4 单选框 5 上传图片 7 日期 9城市
                RegisterFormTypeInfoDanxingwenbenView danxingwenbenView = new RegisterFormTypeInfoDanxingwenbenView(getContext());
                danxingwenbenView.initView(formType);
                danxingwenbenView.setRegisterBaseViewCallback(registerBaseViewCallback);
                return danxingwenbenView;
            case "1":
                RegisterFormTypeInfoDuoxingwenbenView duoxingwenbenView = new RegisterFormTypeInfoDuoxingwenbenView(getContext());
                duoxingwenbenView.initView(formType);
                duoxingwenbenView.setRegisterBaseViewCallback(registerBaseViewCallback);
                return duoxingwenbenView;
            case "2":
                RegisterFormTypeInfoXialakuangView xialakuangView = new RegisterFormTypeInfoXialakuangView(getContext());
                xialakuangView.initView(formType);
                xialakuangView.setRegisterBaseViewCallback(registerBaseViewCallback);
                return xialakuangView;
            case "3":
                RegisterFormTypeInfoDuoxuankuangView duoxuankuangView = new RegisterFormTypeInfoDuoxuankuangView(getContext());
                duoxuankuangView.initView(formType);
                duoxuankuangView.setRegisterBaseViewCallback(registerBaseViewCallback);
                return duoxuankuangView;
            case "4":
                RegisterFormTypeInfoDanxuankuangView danxuankuangView = new RegisterFormTypeInfoDanxuankuangView(getContext());
                danxuankuangView.initView(formType);
                danxuankuangView.setRegisterBaseViewCallback(registerBaseViewCallback);
                return danxuankuangView;
            case "5":
                RegisterFormTypeInfoTupianView tupianView = new RegisterFormTypeInfoTupianView(getContext());
                tupianView.initView(formType);
                tupianView.setRegisterBaseViewCallback(registerBaseViewCallback);
                return tupianView;
            case "6":       // 不做处理
                return null;
            case "7":
                RegisterFormTypeInfoRiqiView riqiView = new RegisterFormTypeInfoRiqiView(getContext());
                riqiView.initView(formType);
                riqiView.setRegisterBaseViewCallback(registerBaseViewCallback);
                return riqiView;
            case "9":
                RegisterFormTypeInfoChengshiView chengshiView = new RegisterFormTypeInfoChengshiView(getContext());
                chengshiView.initView(formType);
                chengshiView.setRegisterBaseViewCallback(registerBaseViewCallback);
                return chengshiView;
            default:
                return null;
        }
    }

    //请求 后台 定义字段
    private View getRegisterFixedDiyFieldView(FixedDiyField fixedDiyField , int pos){
        // No RegisterBaseViewCallback is set on fixed server fields here.
        RegisterFixedDiyFieldView registerFixedDiyFieldView = new RegisterFixedDiyFieldView(getContext());
        registerFixedDiyFieldView.initView(fixedDiyField);
        return registerFixedDiyFieldView;
    }

    /**
     * Single callback shared by the field views. Each picker method stores the requesting TextView
     * in a temp field and launches an activity with its own request code: 1000 date, 2000 combo
     * box, 3000 check box, 4000 radio box, 5000 address. onActivityResult then writes the result
     * into that stored view. Only the latest requester of each kind is remembered, so a second
     * request before the first returns takes over the result.
     */
    private RegisterBaseViewCallback registerBaseViewCallback = new RegisterBaseViewCallback() {
        // Gender selection changes nothing in this fragment.
        @Override
        public void onRegisterBaseViewGenderCallback(String title, String gender) {
        }

        @Override
        public void onRegisterBaseViewDateCallback(String title, String placeHolder, boolean isShowTag, TextView textView) {
            // Extras are "0" for the placeholder, and "timeCompareTo" for the view's isShowTag
            // flag. When the field already holds a date, "time" carries it converted by
            // Utils.dateString2Time, together with "isShowTagTime" set to true.
            tempDateTextView = textView;
            Map<String,Object> map = new HashMap<>();
            map.put("0",placeHolder);
            if(!TextUtils.isEmpty(textView.getText().toString().trim())){
                map.put("time",Utils.dateString2Time(textView.getText().toString().trim()));
                map.put("isShowTagTime",true);
            }
            map.put("timeCompareTo",isShowTag);
            onStartActivityForResult(1000, YzDateActivity.class,map);
        }

        @Override
        public void onRegisterBaseViewAddressCallback(String title, String placeHolder, int lightStatus, TextView textView) {
            tempAddressTextView = textView;
            Map<String,Object> map = new HashMap<>();
            map.put("0",placeHolder);
            map.put("1",lightStatus);
            // The tag holds the AddressModel stored by the 5000 result branch, so reopening the
            // picker passes the previous choice as "2". On first use the tag is empty and "2" is
            // left out. The cast fails if some other object was set as the tag.
            AddressModel addressModel = (AddressModel) textView.getTag();
            if(addressModel != null){
                map.put("2",addressModel);
            }
            onStartActivityForResult(5000, YzAddressActivity.class,map);
        }

        @Override
        public void onRegisterBaseViewDanxuankuangCallback(String title, List<String> list, String placeHolder , TextView textView) {
            // Radio, check-box and combo-box pickers get the same extras: "0" is the placeholder,
            // "1" the option list and "2" the field's current trimmed text.
            tempRadioTextView = textView;
            Map<String,Object> map = new HashMap<>();
            map.put("0",placeHolder);
            map.put("1",list);
            map.put("2",textView.getText().toString().trim());
            onStartActivityForResult(4000, YzRadioBoxActivity.class,map);
        }

        @Override
        public void onRegisterBaseViewDuoxuankuangCallback(String title, List<String> list, String placeHolder , TextView textView) {
            // Same extras as the radio picker, but with request code 3000 and the check-box target
            // view.
            tempCheckBoxTextView = textView;
            Map<String,Object> map = new HashMap<>();
            map.put("0",placeHolder);
            map.put("1",list);
            map.put("2",textView.getText().toString().trim());
            onStartActivityForResult(3000, YzCheckBoxActivity.class,map);
        }

        @Override
        public void onRegisterBaseViewXialakuangCallback(String title, List<String> list, String placeHolder , TextView textView) {
            tempComboBoxTextView = textView;
            Map<String,Object> map = new HashMap<>();
            map.put("0",placeHolder);
            map.put("1",list);
            map.put("2",textView.getText().toString().trim());
            onStartActivityForResult(2000, YzComboBoxActivity.class,map);
        }

        @Override
        public void onRegisterBaseViewTupianImageStoreCallback(String title, ImageGridAdapter imageGridAdapter) {
            // The requesting field's image adapter is remembered so that upImage can append the
            // uploaded URL to it when the asynchronous upload returns. The gallery path then
            // starts.
            tempImageGridAdapter = imageGridAdapter;
            getPicFrom(IMAGE_STORE);
        }

        @Override
        public void onRegisterBaseViewTupianImageCameraCallback(String title, ImageGridAdapter imageGridAdapter) {
            // Same as the gallery callback, but it takes a new photo with the camera.
            tempImageGridAdapter = imageGridAdapter;
            getPicFrom(CAPTURE_IMAGE_CAMERA);
        }
    };

    //基础
    private View getRegisterBasicInfoView(RegisterBasicInfo registerBasicInfo , int pos){
        // Returns null for any field name other than the four handled, and initPageView then adds
        // nothing for it. A null field name throws in the switch.
        View view = null;
        switch (registerBasicInfo.getField()){
            //  name  gender  birthday  address
            case "name":
                RegisterBasicInfoNameView registerBasicInfoNameView = new RegisterBasicInfoNameView(getContext());
                registerBasicInfoNameView.initView(registerBasicInfo);
                registerBasicInfoNameView.setRegisterBaseViewCallback(registerBaseViewCallback);
                view = registerBasicInfoNameView;
                break;
            case "gender":
                RegisterBasicInfoGenderView registerBasicInfoGenderView = new RegisterBasicInfoGenderView(getContext());
                registerBasicInfoGenderView.initView(registerBasicInfo);
                registerBasicInfoGenderView.setRegisterBaseViewCallback(registerBaseViewCallback);
                view = registerBasicInfoGenderView;
                break;
            case "address":
                RegisterBasicInfoAddressView registerBasicInfoAddressView = new RegisterBasicInfoAddressView(getContext());
                registerBasicInfoAddressView.initView(registerBasicInfo);
                registerBasicInfoAddressView.setRegisterBaseViewCallback(registerBaseViewCallback);
                view = registerBasicInfoAddressView;
                break;
            case "birthday":
                RegisterBasicInfoBirthdayView registerBasicInfoBirthdayView = new RegisterBasicInfoBirthdayView(getContext());
                registerBasicInfoBirthdayView.initView(registerBasicInfo);
                registerBasicInfoBirthdayView.setRegisterBaseViewCallback(registerBaseViewCallback);
                view = registerBasicInfoBirthdayView;
                break;
        }
        return view;
    }

    /**
     * Targets of pending picker results, set just before each launch and never cleared. A result
     * therefore lands in the view of that kind that asked most recently.
     */
    private TextView tempDateTextView;
    private TextView tempAddressTextView;
    private TextView tempRadioTextView;
    private TextView tempCheckBoxTextView;
    private TextView tempComboBoxTextView;
    private ImageGridAdapter tempImageGridAdapter;

    private PageViewAdapter pageViewAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;

    /**
     * 256 tags the permission request. 100 and 200 are both activity request codes and the mode
     * argument of createCoverImageUri. They must stay distinct from the codes 1000 to 6000 handled
     * in onActivityResult.
     */
    private static final int REQ_PERMISSION_CODE = 256;
    private static final int CROP_CHOOSE = 10;
    private static final int CAPTURE_IMAGE_CAMERA = 100;
    private static final int IMAGE_STORE = 200;

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.yz_register_form_fragment;
    }

    /**
     * uid comes from the register response and is reused as member_id in the diy-form request and
     * for the final hand-off. fileUri points to the camera output between launch and result.
     * currentPhotoPath records the last file made by createImageFile.
     */
    private String uid;     //用户id
    private Uri fileUri;
    String currentPhotoPath;
    private Uri cropUri;
    /**
     * Copied from the page model in initData. A value of 1 makes verifyRegister follow
     * registration with the info5 form submission.
     */
    private int formStatus;

    //打开相册或拍照之前 检查读写权限
    private void getPicFrom(int code) {
        // Missing permissions are requested and this call ends with a toast. The picker is not
        // reopened after the user grants them, so the user has to tap again.
        if (!checkPublishPermission()) {
            showToast(getString(R.string.tip_no_permission));
            return;
        }

        switch (code) {
            case CAPTURE_IMAGE_CAMERA:
                // The camera writes the photo to fileUri through EXTRA_OUTPUT, and
                // onActivityResult reads the same field later, so nothing may overwrite it between
                // launch and result.
                fileUri = createCoverImageUri(CAPTURE_IMAGE_CAMERA);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, CAPTURE_IMAGE_CAMERA);
                break;
            case IMAGE_STORE:
                // fileUri is reset here too, but the chosen image is read from the result intent's
                // data URI.
                fileUri = createCoverImageUri(IMAGE_STORE);
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, IMAGE_STORE);
                break;
        }
    }

    /**
     * Returns null without a toast when the storage-write check fails, and null with a toast when
     * the file cannot be made. Camera URIs come from FileProvider with the authority "<package
     * name>.fileprovider", which must match a provider declared in the manifest or getUriForFile
     * throws. Gallery mode uses MyProvider.
     */
    private Uri createCoverImageUri(int code) {
        if (!checkWriteExternalStorage()) {
            return null;
        }
        File file = null;
        try {
            file = createImageFile();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("照片生成失败");
        }
        Uri uri = null;
        if (file != null) {
            if (code == CAPTURE_IMAGE_CAMERA) {
                uri = FileProvider.getUriForFile(getActivity(), getContext().getPackageName() + ".fileprovider", file);
            } else if(code == IMAGE_STORE){
                uri = MyProvider.getUriForFile(file);
            }
        }
        return uri;
    }

    /**
     * Builds a File named from the current time in milliseconds, as <millis>.jpg under <storage
     * root>/yunZhong/img, and records its path. Nothing is created on disk here; the folder comes
     * from imgFilePath or setImageData.
     */
    private File createImageFile() throws IOException {
        String imageName = System.currentTimeMillis() + ".jpg";
        String path = Environment.getExternalStorageDirectory() +"/"+ "yunZhong/img";
        final File newFile = new File(path, imageName);
        currentPhotoPath = newFile.getAbsolutePath();
        return newFile;
    }

    /**
     * Below Android 6.0 this returns true, since permissions are granted at install. From 6.0 on,
     * it gathers every missing permission into one request and returns false. The answer arrives
     * in onRequestPermissionsResult under REQ_PERMISSION_CODE.
     */
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(getActivity(),
                    WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(getActivity(),
                    READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(READ_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(getActivity(),
                    CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(getActivity(),
                    WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(READ_PHONE_STATE);
            }

            // Example: with only CAMERA missing, the list has one entry and a single system
            // request asks for it.
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(getActivity(),
                        permissions.toArray(new String[1]),
                        REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQ_PERMISSION_CODE: {
                // Only grantResults[0], the first permission in the request, decides the outcome.
                // When it was granted, the yunZhong and yunZhong/img folders are created.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast("未全部授权，部分功能可能无法使用！");
                } else {
                    audioFilePath();
                    imgFilePath();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers fall straight through to super.
        if (resultCode == Activity.RESULT_OK) {
            // Request codes fall into three groups. 100 and 200 deliver images to setImageData.
            // 1000 to 5000 write picker results into the remembered views. 6000 carries the
            // image-captcha answer into the SMS request.
            switch (requestCode) {
                case CAPTURE_IMAGE_CAMERA:
                    // The photo location comes from the stored fileUri, not the result intent.
                    // getPath() gives the URI's path, and setImageData maps its "external_files"
                    // segment onto the storage root.
                    setImageData(fileUri.getPath());
                    break;
                case IMAGE_STORE:
                    // TCUtils.getPath turns the picked content URI into a file path. If that file
                    // is gone, a toast is shown and the method returns before
                    // super.onActivityResult. An empty path shows a toast and falls through.
                    String imagePath = TCUtils.getPath(getActivity(), data.getData());
                    if(!TextUtils.isEmpty(imagePath)){
                        File file = new File(imagePath);
                        if (file.exists()){
                            setImageData(file.getPath());
                        }else {
                            showToast("照片不存在");
                            return;
                        }
                    }else {
                        showToast("图片生成失败");
                    }
                    break;
                case 1000:    //日期时间
                    if(data != null){
                    String date = data.getStringExtra("0");
                    if(tempDateTextView != null){
                        tempDateTextView.setText(date);
                    }
                    }
                    break;
                case 2000:   //下拉框
                    if(data != null){
                    String xiala = data.getStringExtra("0");
                    if(tempComboBoxTextView != null){
                        tempComboBoxTextView.setText(xiala);
                    }
                    }
                    break;
                case 3000:    // 多选框
                    if(data != null){
                    String duoxuan = data.getStringExtra("0");
                    if(tempCheckBoxTextView != null){
                        tempCheckBoxTextView.setText(duoxuan);
                    }
                    }
                    break;
                case 4000:      // 单选框
                    if(data != null){
                    String danxuan = data.getStringExtra("0");
                    if(tempRadioTextView != null){
                        tempRadioTextView.setText(danxuan);
                    }
                    }
                    break;
                case 5000:      // 地址（城市）
                    if(data != null){
                    String province_name = data.getStringExtra("0");
                    String city_name = data.getStringExtra("1");
                    String area_name = data.getStringExtra("2");
                    // Codes default to -1 when the picker sends none, and the area name may be
                    // empty.
                    int province = data.getIntExtra("3",-1);
                    int city = data.getIntExtra("4",-1);
                    int area = data.getIntExtra("5",-1);

                    AddressModel addressModel = new AddressModel();
                    addressModel.setProvince(province);
                    addressModel.setProvince_name(province_name);
                    addressModel.setCity(city);
                    addressModel.setCity_name(city_name);
                    addressModel.setArea(area);
                    addressModel.setArea_name(area_name);

                    if(tempAddressTextView != null){
                        // Text is province-city, with -area added only when an area name exists,
                        // so province A, city B and no area give "A-B". The model is stored as the
                        // tag for the next picker launch.
                        tempAddressTextView.setText(province_name+"-"+city_name+(TextUtils.isEmpty(area_name) ? "" : "-"+area_name));
                        tempAddressTextView.setTag(addressModel);
                    }
                    }
                    break;
                case 6000:
                        // The captcha activity returns the typed text as "0" and its key as "1".
                        // An empty answer stops with a toast. A null intent skips the update and
                        // sends the SMS request with the values kept from before.
                        if(data != null){
                            captcha = data.getStringExtra("0");
                            captchaKey = data.getStringExtra("1");
                            if(TextUtils.isEmpty(captcha)){
                                showToast("验证码错误，请重新填写");
                                return;
                            }
                        }
                        getValidateCode(captcha,captchaKey);
                        break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A phone number is required first. With no captcha section, or a status other than "1", the
     * SMS code is requested at once using the stored captcha and key. Otherwise an image captcha
     * is fetched and shown in ImageCaptchaActivity, and its 6000 result sends the request.
     */
    private void isEmptyValidateCode() {
        if (TextUtils.isEmpty(phoneEd.getText().toString().trim())) {
            showToast("请输入手机号");
            return;
        }

        if(yzRegisterPageModel.getGet_captcha() == null || yzRegisterPageModel.getGet_captcha().getCaptcha() == null || !yzRegisterPageModel.getGet_captcha().getCaptcha().getStatus().equals("1")) {
             getValidateCode(captcha, captchaKey);
        }else {
            getCaptcha();
        }
    }

    /**
     * Sends the phone number with the captcha text and key. Success starts the countdown; failure
     * shows the message and enables the button again. onComplete closes the loading dialog.
     */
    protected void getValidateCode(String captcha,String captchaKey) {
        showSweetDialogLoading("获取中...");
        YzUserUtils.getInstance(getContext()).sendCodeV2Register(getPhoneNumber(),captcha,captchaKey ,new YzHttpCallback() {
            @Override
            public void onSuccessCallback(String msg, YzBaseModel yzBaseModel) {
                setVerCodeBtn();
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
                initVerCodeBtn();
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onSuccessCallback(String msg) {

            }
        });
    }

    public String getPhoneNumber(){
        return phoneEd.getText().toString().trim();
    }

    /**
     * Disables the send button and starts the 60-second countdown. The first tick runs as soon as
     * the handler processes the post and shows 59s, then one tick follows per second. When time
     * reaches 0 the button is enabled again, 59 seconds after the first tick.
     */
    @SuppressLint("SetTextI18n")
    public void setVerCodeBtn() {
        smsCodeTime.setEnabled(false);
        time = 60;
        smsCodeTime.setText(time+"s");
        addDialogCallbacksHandler();
    }

    /**
     * Removes any pending tick before resetting the label, so a running countdown cannot overwrite
     * the label afterwards.
     */
    public void initVerCodeBtn() {
        removeDialogCallbacksHandler();
        smsCodeTime.setText("获取验证码");
        smsCodeTime.setEnabled(true);
    }


    /**
     * Seconds left on the countdown. setVerCodeBtn and the runnable share it, and it is reset to
     * 60 on each start.
     */
    private int time = 60;
    /**
     * Bound to the looper of the thread that constructs the fragment. The runnable updates views,
     * so that thread must be the main one.
     */
    private Handler mDialogHandler = new Handler();

    /**
     * Each run decrements first and reschedules itself only while time stays above zero. One tick
     * chain runs at a time, as long as every start goes through addDialogCallbacksHandler.
     */
    private Runnable myDialogRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        public void run() {
            time--;
            if (time > 0) {
                mDialogHandler.postDelayed(myDialogRunnable, 1000);
                smsCodeTime.setText(time+"s");
            } else {
                removeDialogCallbacksHandler();
                smsCodeTime.setText("获取验证码");
                smsCodeTime.setEnabled(true);
            }

        }
    };

    private void addDialogCallbacksHandler() {
        // Removing first keeps a restart from running two chains that would each decrement time,
        // which would halve the countdown.
        removeDialogCallbacksHandler();
        mDialogHandler.post(myDialogRunnable);
    }

    private void removeDialogCallbacksHandler() {
        if (mDialogHandler != null) {
            mDialogHandler.removeCallbacks(myDialogRunnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the runnable does not touch views after the fragment is
        // destroyed.
        removeDialogCallbacksHandler();
    }

    /**
     * Prepares a picked or captured image for upload. The path is rewritten, the yunZhong/img
     * folder is ensured and Luban compresses into it. Either the compressed file or, on error, the
     * unrewritten originalPath is passed to lubanImage for upload.
     */
    private void setImageData(String aPath) {

        if(TextUtils.isEmpty(aPath)){
            showToast("照片生成失败");
            return;
        }
        String originalPath = aPath;
        // Replaces the "external_files" segment with the storage root, or with storage/emulated/0
        // when storage is not mounted. Example: /external_files/yunZhong/img/a.jpg becomes
        // /storage/emulated/0/yunZhong/img/a.jpg when that is the root. Paths without the segment
        // pass unchanged.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            aPath = aPath.replace("external_files",
                    Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            aPath = aPath.replace("external_files", "storage/emulated/0");
        }

        File imgFile = new File(aPath);


        String yzPath = Environment.getExternalStorageDirectory() +"/"+ "yunZhong/img";

        File pathYzPhoto = new File(yzPath);
        // Creates the compression output folder when it is missing.
        if(!pathYzPhoto.exists() || !pathYzPhoto.isDirectory()){
            pathYzPhoto.mkdirs();
        }



        // ignoreBy(100) leaves files of 100 KB or less uncompressed. The filter keeps empty paths
        // and GIF files out of compression.
        Luban.with(getActivity())
                .load(aPath)
                .ignoreBy(100)
                .setTargetDir(pathYzPhoto.getAbsolutePath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                        showSweetDialogLoading("图片压缩中...");
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        dismissInitSweetAlertDialog();
                        lubanImage(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        dismissInitSweetAlertDialog();

                        // Falls back to uploading the original file, using the path from before
                        // the external_files rewrite.
                        lubanImage(originalPath);
                    }
                }).launch();
    }

    /**
     * Both Luban outcomes come through here: the path is made absolute and the upload starts.
     */
    private void lubanImage(String path){
        upImage(new File(path).getAbsolutePath());
    }

    /**
     *  上传照片 调用服务器接口
     * */
    private void upImage(String path) {
        // The user cannot dismiss the loading dialog while uploading. On success the returned
        // img_url is added to the image adapter remembered by the latest image callback.
        setSweetDialogCancelable(false);
        showSweetDialogLoading("上传图片...");
        YzUpImageUtils.getInstance(getContext()).upImage(path, new YzHttpCallback() {
            @Override
            public void onSuccessCallback(String msg, YzBaseModel yzBaseModel) {
                showToast(yzBaseModel.msg);
                UpImageModel upImageModel = gson.fromJson(yzBaseModel.data,UpImageModel.class);
                if(tempImageGridAdapter != null){
                    tempImageGridAdapter.addItem(upImageModel.getImg_url());
                }
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onComplete() {
                dismissInitSweetAlertDialog();
            }

            @Override
            public void onSuccessCallback(String msg) {

            }
        });
    }

    //音频文件夹
    protected String audioFilePath() {

        // Creates <root>/yunZhong if it is missing, but returns the storage root itself, not the
        // folder. imgFilePath below does the same for yunZhong/img, and both run once permissions
        // are granted.
        String path = Environment.getExternalStorageDirectory().getPath();    // 获取手机存储根目录地址
        File pathYzPhoto = new File(path + "/yunZhong");
        if(!pathYzPhoto.exists() || !pathYzPhoto.isDirectory()){
            pathYzPhoto.mkdirs();
        }
        return path;
    }

    //图片文件夹
    protected String imgFilePath() {
        String path = Environment.getExternalStorageDirectory().getPath();    // 获取手机存储根目录地址
        File pathYzPhoto = new File(path + "/yunZhong/img");
        if(!pathYzPhoto.exists() || !pathYzPhoto.isDirectory()){
            pathYzPhoto.mkdirs();
        }
        return path;
    }


    /**
     * Captcha text and key from the image-captcha activity. They start empty and are sent as they
     * stand when no captcha is required.
     */
    private String captcha = "";
    private String captchaKey = "";

    /**
     * Expects a data-URI style string: the text between the first and any second comma is
     * Base64-decoded into a bitmap for captchaIv. A string without a comma throws
     * ArrayIndexOutOfBoundsException. Bytes that are not an image give a null bitmap.
     */
    private void initCaptchaView(String c){
        byte[] decode = Base64.decode(c.split(",")[1], Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        captchaIv.setImageBitmap(bitmap);
    }


    /**
     * Checks stop at the first failure with a toast. The order is phone, SMS code, password when
     * enabled, invite code when required, then each field view's verifyData in info2 to info5,
     * then the agreement checkbox. Only after all of them pass is the register request sent.
     */
    private void verifyRegister(){

        if (TextUtils.isEmpty(phoneEd.getText().toString().trim())) {
            showToast("请输入手机号");
            return;
        }

        if (TextUtils.isEmpty(msmCodeEd.getText().toString().trim())) {
            showToast("请输入短信验证码");
            return;
        }

        if(yzRegisterPageModel.getIs_password() == 1 && TextUtils.isEmpty(passwordEd.getText().toString().trim())){
            showToast("请输入密码");
            return;
        }
        if(yzRegisterPageModel.getGetInviteCode() != null && yzRegisterPageModel.getGetInviteCode().getJson().getStatus() == 1 && yzRegisterPageModel.getGetInviteCode().getJson().getRequired() == 1 && TextUtils.isEmpty(inviteCodeEd.getText().toString().trim())){
            showToast("请输入邀请码");
            return;
        }
        // The loop runs to the model size and reads child i, skipping null and
        // non-RegisterBaseView children, so having fewer children than entries is tolerated. A
        // non-empty verifyData string is the error to show.
        if(yzRegisterPageModel.getRegister_basic_info() != null && yzRegisterPageModel.getRegister_basic_info().size() > 0){
            for(int i = 0;i<yzRegisterPageModel.getRegister_basic_info().size();i++){
                View childView = info2.getChildAt(i);
                if(childView instanceof RegisterBaseView){
                    RegisterBaseView registerBaseView = (RegisterBaseView) childView;
                    String error = registerBaseView.verifyData();
                    if(!TextUtils.isEmpty(error)){
                        showToast(error);
                        return;
                    }
                }
            }
        }

        if(yzRegisterPageModel.getFixed_diy_field() != null && yzRegisterPageModel.getFixed_diy_field().size() > 0){
            for(int i = 0;i<yzRegisterPageModel.getFixed_diy_field().size();i++){
                View childView = info3.getChildAt(i);
                if(childView instanceof RegisterBaseView){
                    RegisterBaseView registerBaseView = (RegisterBaseView) childView;
                    String error = registerBaseView.verifyData();
                    if(!TextUtils.isEmpty(error)){
                        showToast(error);
                        return;
                    }
                }
            }
        }
        if(yzRegisterPageModel.getDiy_field() != null && yzRegisterPageModel.getDiy_field().getForm() != null && yzRegisterPageModel.getDiy_field().getForm().size() > 0){
            for(int i = 0;i<yzRegisterPageModel.getDiy_field().getForm().size();i++){
                View childView = info4.getChildAt(i);
                if(childView instanceof RegisterBaseView){
                    RegisterBaseView registerBaseView = (RegisterBaseView) childView;
                    String error = registerBaseView.verifyData();
                    if(!TextUtils.isEmpty(error)){
                        showToast(error);
                        return;
                    }
                }
            }
        }
        // The info5 form is validated here, although its data goes out in the separate diy-form
        // request after registration.
        if(yzRegisterPageModel.getDiy_form() != null && yzRegisterPageModel.getDiy_form().getForm_type() != null && yzRegisterPageModel.getDiy_form().getForm_type().size() > 0){
            for(int i = 0;i<yzRegisterPageModel.getDiy_form().getForm_type().size();i++){
                View childView = info5.getChildAt(i);
                if(childView instanceof RegisterBaseView){
                    RegisterBaseView registerBaseView = (RegisterBaseView) childView;
                    String error = registerBaseView.verifyData();
                    if(!TextUtils.isEmpty(error)){
                        showToast(error);
                        return;
                    }
                }
            }
        }

        // The agreement is checked only after every field passes, so field errors show first.
        if(!checkBox.isChecked()){
            showToast("请先阅读并同意协议");
            return;
        }

        showSweetDialogLoading("注册中...");
        YzRegisterUtils.getInstance(getContext()).phoneRegister(assembleRegisterMap(), new YzHttpCallback() {
            @Override
            public void onSuccessCallback(String msg, YzBaseModel yzBaseModel) {
                // Keeps uid for the follow-up requests and saves the token, ratio fields and
                // download URL through yzSpImp. With formStatus 1, the diy form is submitted next
                // and the hand-off waits for it; otherwise bynOutLoginV3 is called at once.
                YzTokenModel yzTokenModel = gson.fromJson(yzBaseModel.data,YzTokenModel.class);
                uid = yzTokenModel.getUid();
                yzSpImp.setToken(yzTokenModel.getToken());
                yzSpImp.setRatio(yzTokenModel.getRatio());
                yzSpImp.setRatioType(yzTokenModel.getRatio_type());
                yzSpImp.setRatioName(yzTokenModel.getRatio_name());
                yzSpImp.setAgentRatio(yzTokenModel.getAgent_ratio());
                yzSpImp.setAppUrl(yzTokenModel.getDownload_url());
                if(formStatus == 1){
                    yzRegisterDiyForm();
                }else {
                    activity.bynOutLoginV3(uid);
                }
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onSuccessCallback(String msg) {

            }
        });
    }

    /**
     * Builds the register body. mobile and code are always put. password is put only when
     * is_password is 1, and invite_code whenever the invite section has status 1, even if left
     * empty. Basic-info and fixed-field values go in at the top level under each view's own key,
     * while custom diy_field values are nested under customDatas. An exception ends assembly, and
     * the partial map is still returned.
     */
    private Map<String,Object> assembleRegisterMap(){
        Map<String,Object> map = new HashMap<>();
        try {
            map.put("mobile",phoneEd.getText().toString().trim());
            map.put("code",msmCodeEd.getText().toString().trim());
            if(yzRegisterPageModel.getIs_password() == 1){
                map.put("password",passwordEd.getText().toString().trim());
            }
            if(yzRegisterPageModel.getGetInviteCode() != null && yzRegisterPageModel.getGetInviteCode().getJson().getStatus() == 1){
                map.put("invite_code",inviteCodeEd.getText().toString().trim());
            }

            if(yzRegisterPageModel.getRegister_basic_info() != null && yzRegisterPageModel.getRegister_basic_info().size() > 0){
                for(int i = 0;i<yzRegisterPageModel.getRegister_basic_info().size();i++){
                    View childView = info2.getChildAt(i);
                    if(childView instanceof RegisterBaseView){
                        RegisterBaseView registerBaseView = (RegisterBaseView) childView;
                        RegisterMapModel registerMapModel = registerBaseView.assembleData();
                         // model2Json wraps the value under its key, and get(key) takes the
                         // converted value back out: an AddressModel becomes a JSONObject, a list
                         // a JSONArray, anything else stays as it is. When two views use the same
                         // key, the later one wins.
                         map.put(registerMapModel.getKey(),model2Json(registerMapModel).get(registerMapModel.getKey()));
                    }
                }
            }

            if(yzRegisterPageModel.getFixed_diy_field() != null && yzRegisterPageModel.getFixed_diy_field().size() >= 0){
                for(int i = 0;i<yzRegisterPageModel.getFixed_diy_field().size();i++){
                    View childView = info3.getChildAt(i);
                    if(childView instanceof RegisterBaseView){
                        RegisterBaseView registerBaseView = (RegisterBaseView) childView;
                        RegisterMapModel registerMapModel = registerBaseView.assembleData();
                        map.put(registerMapModel.getKey(),model2Json(registerMapModel).get(registerMapModel.getKey()));
                    }
                }
            }
            if(yzRegisterPageModel.getDiy_field() != null && yzRegisterPageModel.getDiy_field().getForm() != null && yzRegisterPageModel.getDiy_field().getForm().size() > 0){
                Map<String,Object> customDatasMap = new HashMap<>();
                for(int i = 0;i<yzRegisterPageModel.getDiy_field().getForm().size();i++){
                    View childView = info4.getChildAt(i);
                    if(childView instanceof RegisterBaseView){
                        RegisterBaseView registerBaseView = (RegisterBaseView) childView;
                        RegisterMapModel registerMapModel = registerBaseView.assembleData();
                        customDatasMap.put(registerMapModel.getKey(),model2Json(registerMapModel).get(registerMapModel.getKey()));
                    }
                }
                // Example: custom views returning (a, "x") and (b, [1,2]) give customDatas
                // {"a":"x","b":[1,2]}.
                map.put("customDatas",map2Json(customDatasMap));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Builds the diy-form body sent after registration. form_data is a JSONArray holding one
     * JSONObject of all info5 values, and stays empty when the form has no entries. form_id comes
     * from the diy form, and form_type is always register.
     */
    private Map<String,Object> assembleRegisterDiyFormMap(){
        Map<String,Object> map = new HashMap<>();

        List<Object> form_data = new ArrayList<>();
        try {

        if(yzRegisterPageModel.getDiy_form() != null && yzRegisterPageModel.getDiy_form().getForm_type() != null && yzRegisterPageModel.getDiy_form().getForm_type().size() > 0){
            Map<String,Object> typeMap = new HashMap<>();
            for(int i = 0;i<yzRegisterPageModel.getDiy_form().getForm_type().size();i++){
                View childView = info5.getChildAt(i);
                if(childView instanceof RegisterBaseView){
                    RegisterBaseView registerBaseView = (RegisterBaseView) childView;
                    RegisterMapModel registerMapModel = registerBaseView.assembleData();
                    typeMap.put(registerMapModel.getKey(),model2Json(registerMapModel).get(registerMapModel.getKey()));
                }
            }
            form_data.add(map2Json(typeMap));
        }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Only the register success branch builds this map, so uid is already set here.
        map.put("member_id",uid);//用户id
        map.put("form_data",new JSONArray(form_data));//用户填写的表单数据
        if(yzRegisterPageModel.getDiy_form() != null){
            map.put("form_id",yzRegisterPageModel.getDiy_form().getId());//表单id
        }
        map.put("form_type","register");//表单类型，如果是注册传register
        return map;
    }

    /**
     * Copies every entry into a JSONObject under the same key. Callers pass values already
     * converted by model2Json, so JSONObject and JSONArray values nest as they are. A
     * JSONException stops the copy and returns what was added so far.
     */
    private JSONObject map2Json(Map<String,Object> map){
        JSONObject json = new JSONObject();

        try {
            for( String key : map.keySet()){
                if(map.keySet() instanceof AddressModel){
                    json.put(key,new JSONObject(gson.toJson(map.get(key))));
                }else if(map.keySet() instanceof List || map.keySet() instanceof ArrayList){
                    json.put(key, new JSONArray(gson.toJson(map.get(key))));
                }
                else {
                    json.put(key,map.get(key));
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Wraps one view's value in a JSONObject under its key. An AddressModel goes through Gson into
     * a JSONObject, and any List through Gson into a JSONArray, so ["a","b"] stays ["a","b"].
     * Other values are put directly, and a null model gives an empty object.
     */
    private JSONObject model2Json(RegisterMapModel registerMapModel){
        JSONObject json = new JSONObject();
        try {
            if(registerMapModel != null){
                if(registerMapModel.getValue() instanceof AddressModel){
                    json.put(registerMapModel.getKey(),new JSONObject(gson.toJson(registerMapModel.getValue())));
                }else if(registerMapModel.getValue() instanceof List || registerMapModel.getValue() instanceof ArrayList){
                    json.put(registerMapModel.getKey(), new JSONArray(gson.toJson(registerMapModel.getValue())));
                }else {
                    json.put(registerMapModel.getKey(),registerMapModel.getValue());
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Posts the info5 form with the uid from registration. Only success goes on to bynOutLoginV3.
     * On failure the message is shown and the user stays here, though the registration token is
     * already saved.
     */
    private void yzRegisterDiyForm( ){
        showSweetDialogLoading("提交中...");
        YzRegisterUtils.getInstance(getContext()).yzRegisterDiyForm(assembleRegisterDiyFormMap(), new YzHttpCallback() {
            @Override
            public void onSuccessCallback(String msg, YzBaseModel yzBaseModel) {
                activity.bynOutLoginV3(uid);
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onSuccessCallback(String msg) {

            }
        });
    }


    /**
     * Fetches an image captcha and opens ImageCaptchaActivity with it as extra "0". The activity's
     * answer returns under request code 6000, which calls getValidateCode. On failure only a toast
     * is shown and no SMS is requested.
     */
    private void getCaptcha(){
        showSweetDialogLoading("获取中...");
        YzUserUtils.getInstance(getContext()).getCaptcha(new YzHttpCallback() {
            @Override
            public void onSuccessCallback(String msg, YzBaseModel yzBaseModel) {
                CaptchaDataModel captchaDataModel = gson.fromJson(yzBaseModel.data,CaptchaDataModel.class);

                Map<String,Object> map = new HashMap<>();
                map.put("0",captchaDataModel.getCaptcha());
                onStartActivityForResult(6000, ImageCaptchaActivity.class,map);
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onComplete() {
                dismissInitSweetAlertDialog();
            }

            @Override
            public void onSuccessCallback(String msg) {

            }
        });
    }
}
