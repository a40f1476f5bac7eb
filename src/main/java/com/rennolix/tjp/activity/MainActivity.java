/*
 * Hosts the app's tab screens. A TabMenuFragment fills the bottom menu container, and each tab's
 * content fragment is built the first time its tab is selected, added to the main view, and
 * afterwards only hidden and shown. Tab taps arrive through menuChangeCallback, which sends tabs
 * that need a login to the login screen when no user is stored. Content fragments call back
 * through menuCallback to return to tab 0 or to exit. indexTemp keeps the last tapped tab and
 * currentFragment the shown page, so the back key can go to web-type pages first.
 */
package com.rennolix.tjp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rennolix.tjp.R;
import com.rennolix.tjp.base.BaseMenuFragment;
import com.rennolix.tjp.base.BaseProjectFragmentActivity;
import com.rennolix.tjp.fragment.TabMenuFragment;
import com.rennolix.tjp.model.TabMenuModel;
import com.rennolix.tjp.utils.MenuUtils;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseProjectFragmentActivity {

    /**
     * Read by findViewById: the menu fragment is only added while this is null.
     */
    private Bundle savedInstanceState ;

    protected TabMenuFragment tabMenuFragment;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private BaseMenuFragment currentFragment;

    //底部菜单
    private LinearLayout menuLin;

    private static final int REQ_PERMISSION_CODE = 256 ;

    /**
     * Decides whether a tapped tab may open, storing the index in indexTemp first, even when the
     * switch is refused. Returns true after switching. For a tab whose model needs a login while
     * no user is stored, it opens the login activity and returns false. For example, tapping tab 2
     * while logged out leaves the content unchanged but sets indexTemp to 2.
     */
    protected TabMenuFragment.MenuChangeCallback menuChangeCallback = new TabMenuFragment.MenuChangeCallback() {
        @Override
        public boolean menuChange(int index, TabMenuModel menuModel) {
            indexTemp = index;
            if (menuModel.isLogin()) {
                if (isUserInfo()) {
                    setTabSelection(index);
                    return true ;
                }else {
                    jumpActivity(getLoginActivity());
                    return false;
                }
            }else {
                setTabSelection(index);
                return true ;
            }
        }
    };

    /**
     * Last index passed to menuChangeCallback; menuCallback reads it to tell whether tab 0 was the
     * last tab tapped.
     */
    private int indexTemp;

    /**
     * Called by content fragments. When tab 0 was the last tapped tab and the shown fragment is
     * web type, the app exits; in every other case the tab menu is switched back to tab 0.
     */
    private BaseMenuFragment.MenuCallback menuCallback = new BaseMenuFragment.MenuCallback() {
        @Override
        public void menuCallback(String event) {
            if (indexTemp == 0 && currentFragment != null && currentFragment.isWebType()) {
                exit();
            }else {
                tabMenuFragment.switchTabMenuView(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState ;

        // Needs tabMenuFragment to exist already, as created by initTabMenuFragment; the id of its
        // current model picks the first tab shown.
        initTabSelection();

        initXGPush();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.main_activity);
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void findViewById() {

        menuLin  = findViewById(R.id.menuLin);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if(savedInstanceState == null) {
            fragmentTransaction.replace(R.id.menuLin, initTabMenuFragment());
            // commitNow runs the replacement synchronously instead of queuing it.
            fragmentTransaction.commitNow();
        }
    }

    /**
     * Creates the menu fragment, keeps it in tabMenuFragment and wires menuChangeCallback into it
     * before it is attached.
     */
    public TabMenuFragment initTabMenuFragment() {
        tabMenuFragment = new TabMenuFragment();
        tabMenuFragment.setMenuChangeCallback(menuChangeCallback);
        return tabMenuFragment;
    }

    protected void initTabSelection() {
        setTabSelection(tabMenuFragment.getTabMenuModel().getId());
    }

    @Override
    public void setListener() {
    }

    /**
     * 设置选中
     * @param index
     */
    private void setTabSelection(int index) {
        // A fresh transaction for each selection; every existing tab fragment is paused and hidden
        // first, so at most the chosen one is visible after commit.
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragment(fragmentTransaction);
        TabMenuModel model = tabMenuFragment.getTabMenuModelList().get(index);
        menuLin.setVisibility(model.isShowBottomMenu() ? View.VISIBLE : View.GONE);
        // Content is only added or shown when the model's id equals its list position; otherwise
        // the commit leaves every tab hidden.
        if (model.getId() == index) {
            if (model.getFragment() == null) {
                // On first selection the fragment is built through MenuUtils from the model's
                // type, name and url and cached on the model, so later selections reuse it.
                model.setFragment(MenuUtils.getInstance(this,menuCallback).buildTabMenuFragment(model.getTabType(), model.getName(), model.getUrl()));
                fragmentTransaction.add(R.id.mainView, model.getFragment());
                setCurrentFragment(model.getFragment());
            }else {
                setCurrentFragment(model.getFragment());
                fragmentTransaction.show(model.getFragment());
                // onResume is called by hand to pair with the onPause that hideFragment issued,
                // but only for a fragment that is already attached.
                if (model.getFragment().isAdded()) {
                    model.getFragment().onResume();
                }
            }
        }
        // This commit is queued, unlike the commitNow used for the menu fragment.
        fragmentTransaction.commit();
    }


    /**
     * 隐藏
     *
     */
    private void hideFragment(FragmentTransaction transaction) {
        List<TabMenuModel> tabMenuModelList = tabMenuFragment.getTabMenuModelList();
        for (TabMenuModel tabMenuModel : tabMenuModelList) {
            if(tabMenuModel.getFragment() !=null){
                // onPause is invoked directly on every created fragment, even one already hidden,
                // because hide alone does not change a fragment's lifecycle state.
                tabMenuModel.getFragment().onPause();
                transaction.hide(tabMenuModel.getFragment());
            }
        }
    }

    public BaseMenuFragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(BaseMenuFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * This screen returns false for the base class's title-view, full-screen and intent-animation
     * options.
     */
    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 按下BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A web-type page gets the back key itself, and any other case exits. Both branches
            // return false without calling super, so the default back handling does not run from
            // here.
            if(currentFragment != null && currentFragment.isWebType()) {
                currentFragment.onKeyDown(keyCode, event);
                return false ;
            }else {
                exit();
                return false ;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers this device for push messages through XGPushManager, using the activity as
     * context.
     */
    private void initXGPush() {
        XGPushManager.registerPush(this);
    }
    private boolean checkPublishPermission() {
        List<String> denyPermissions = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            denyPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (denyPermissions.size() != 0) {
            String[] permissions = denyPermissions.toArray(new String[1]);
            ActivityCompat.requestPermissions(this, permissions, REQ_PERMISSION_CODE);
            return false;
        }
        return true;
    }
}
