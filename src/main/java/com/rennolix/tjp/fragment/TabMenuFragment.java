/*
 * Builds the main screen's tab bar. onAttach reads the colours and the menu JSON from YzSpImp and
 * fills tabMenuModelList, and onCreateView then adds one equal-width TextView per model to
 * tabViews, so onAttach has to run first. Both lists keep the same order, and each model's id
 * equals its index, so a tap on a tab passes that id straight to switchTabMenuView as a list
 * index.
 */
package com.rennolix.tjp.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennolix.tjp.R;
import com.rennolix.tjp.decoration.model.menu.DecorateBottomMenuModel;
import com.rennolix.tjp.model.TabMenuModel;
import com.rennolix.tjp.utils.MenuUtils;
import com.rennolix.tjp.yunzhong.sp.YzSpImp;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tab bar, built from the bottom menu of the stored page settings (one home tab
 * on the mall page until settings are stored). A tap asks the MenuChangeCallback, and the
 * highlight moves only when it agrees.
 */
public class TabMenuFragment extends Fragment {
    public interface MenuChangeCallback {
        /**
         * false keeps the highlight where it is.
         */
        boolean menuChange(int index, TabMenuModel menuModel);
    }

    private final List<TabMenuModel> tabMenuModelList = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    /**
     * This must be set before any tab is tapped, because switchTabMenuView calls it without a null
     * check.
     */
    private MenuChangeCallback menuChangeCallback;
    private int defaultColor;
    private int selectColor;

    public void setMenuChangeCallback(MenuChangeCallback menuChangeCallback) {
        this.menuChangeCallback = menuChangeCallback;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        YzSpImp yzSpImp = YzSpImp.getInstance(context);
        defaultColor = color(yzSpImp.getDecorateBottomDefaultColor(), Color.DKGRAY);
        selectColor = color(yzSpImp.getDecorateBottomSelectColor(), Color.RED);
        // The list is cleared so that attaching again rebuilds the tabs instead of adding them a
        // second time.
        tabMenuModelList.clear();
        if (!TextUtils.isEmpty(yzSpImp.getDecorateBottomMenu())) {
            // An empty JSON array leaves the list with no tabs, because the home tab below is
            // added only when the stored string itself is empty.
            List<DecorateBottomMenuModel> menu = new Gson().fromJson(yzSpImp.getDecorateBottomMenu(),
                    new TypeToken<List<DecorateBottomMenuModel>>() {
                    }.getType());
            for (DecorateBottomMenuModel item : menu) {
                // The id is the list size at the moment of adding, so the third item gets 2, which
                // matches its index. Every tab built from settings is a web tab, and only an
                // is_login value of exactly 1 marks it as needing a login.
                tabMenuModelList.add(new TabMenuModel(tabMenuModelList.size(), item.getText(), item.getLink(),
                        MenuUtils.TAB_TYPE_WEB, item.getIs_login() == 1));
            }
        } else {
            // The mall URL format is filled with the domain and yz_i strings to give the single
            // fallback tab's page.
            String home = String.format(context.getString(R.string.yz_mall_url),
                    context.getString(R.string.yz_domain), context.getString(R.string.yz_i));
            tabMenuModelList.add(new TabMenuModel(0, "首页", home, MenuUtils.TAB_TYPE_WEB, false));
        }
    }

    /**
     * Color.parseColor throws a RuntimeException for a null, empty or unknown string, so any of
     * these gives the fallback, while "#FF0000" parses normally.
     */
    private static int color(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setBackgroundColor(Color.WHITE);
        tabViews.clear();
        for (TabMenuModel model : tabMenuModelList) {
            TextView tab = new TextView(getContext());
            tab.setText(model.getName());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(14);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(v -> switchTabMenuView(model.getId()));
            // A width of 0 with weight 1 splits the bar's width equally among the tabs.
            bar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabViews.add(tab);
        }
        // The first tab is highlighted without asking the callback, which matches getTabMenuModel
        // returning tab 0.
        highlight(0);
        return bar;
    }

    private void highlight(int index) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(i == index ? selectColor : defaultColor);
        }
    }

    /**
     * The first tab, shown when the screen opens.
     */
    public TabMenuModel getTabMenuModel() {
        return tabMenuModelList.get(0);
    }

    public List<TabMenuModel> getTabMenuModelList() {
        return tabMenuModelList;
    }

    public void switchTabMenuView(int index) {
        // index must lie within the list, or get throws; the callback decides before any colour
        // changes.
        if (menuChangeCallback.menuChange(index, tabMenuModelList.get(index))) {
            highlight(index);
        }
    }
}
