/*
 * Base list picker that subclasses tune through hooks: choiceMode sets single or multiple rows,
 * load fills the list, picked handles a tap and confirm the button. findViewById builds the list,
 * adapter and button before it calls load, so load and show can use listView. Every result goes
 * back through finishWith as RESULT_OK.
 */
package com.rennolix.tjp.yunzhong.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.rennolix.tjp.R;
import com.rennolix.tjp.base.BaseProjectFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the options of extra "1" (titled by extra "0", the current value in extra "2") and
 * returns it under "0".
 */
public class YzComboBoxActivity extends BaseProjectFragmentActivity {
    /**
     * The adapter is built over this very list, so show refills it in place instead of replacing
     * it.
     */
    protected final ArrayList<String> items = new ArrayList<>();
    protected ListView listView;
    protected Button confirmBtn;

    @Override
    public void setContentView() {
        setContentView(R.layout.yz_picker_activity);
    }

    @Override
    public void findViewById() {
        setTitleView(getIntent().getStringExtra("0"));
        listView = findViewById(R.id.listView);
        confirmBtn = findViewById(R.id.confirmBtn);
        listView.setChoiceMode(choiceMode());
        // Row layout follows the mode: check boxes for multiple choice, radio buttons for single.
        listView.setAdapter(new ArrayAdapter<>(this, choiceMode() == ListView.CHOICE_MODE_MULTIPLE
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice, items));
        // The button only shows in multiple mode; in single mode a tap on a row finishes.
        confirmBtn.setVisibility(choiceMode() == ListView.CHOICE_MODE_MULTIPLE ? View.VISIBLE : View.GONE);
        // Called last, once listView and its adapter exist.
        load();
    }

    protected int choiceMode() {
        return ListView.CHOICE_MODE_SINGLE;
    }

    /**
     * Shows the options, the current ones checked.
     */
    @SuppressWarnings("unchecked")
    protected void load() {
        show((List<String>) getIntent().getSerializableExtra("1"));
        String current = getIntent().getStringExtra("2");
        // Without extra "2" nothing is checked.
        for (int i = 0; current != null && i < items.size(); i++) {
            // Commas on both sides match whole entries only: current "a,bc" gives ",a,bc,", which
            // does not contain ",b,", so option "b" stays unchecked.
            listView.setItemChecked(i, ("," + current + ",").contains("," + items.get(i) + ","));
        }
    }

    protected void show(List<String> options) {
        items.clear();
        items.addAll(options);
        // Drops the old checks so they don't carry over to the new rows at the same positions.
        listView.clearChoices();
        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void setListener() {
        setLeft1Btn(R.drawable.icon_back_black, v -> finishActivity());
        listView.setOnItemClickListener((parent, view, position, id) -> picked(position));
        confirmBtn.setOnClickListener(v -> confirm());
    }

    protected void picked(int position) {
        finishWith(new Intent().putExtra("0", items.get(position)));
    }

    protected void confirm() {
    }

    /**
     * Shared exit for every subclass: sets RESULT_OK with the data, then closes.
     */
    protected void finishWith(Intent data) {
        setResult(Activity.RESULT_OK, data);
        finishActivity();
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }
}
