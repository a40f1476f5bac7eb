package com.rennolix.tjp.yunzhong.activity;

import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks some of the options by check boxes and returns them joined by commas under "0".
 */
public class YzCheckBoxActivity extends YzComboBoxActivity {
    @Override
    protected int choiceMode() {
        return ListView.CHOICE_MODE_MULTIPLE;
    }

    /**
     * A tap only toggles its box; the result leaves from confirm().
     */
    @Override
    protected void picked(int position) {
    }

    @Override
    protected void confirm() {
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (listView.isItemChecked(i)) {
                checked.add(items.get(i));
            }
        }
        // Checked options in list order, e.g. "a,c"; none checked gives "".
        finishWith(new Intent().putExtra("0", String.join(",", checked)));
    }
}
