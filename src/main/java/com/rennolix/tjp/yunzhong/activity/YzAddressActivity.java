/*
 * Walks three server lookups in turn. load asks for the provinces, and each tap in picked stores
 * the tapped name and id in the shared result Intent, then asks for the next level's list with the
 * tapped id, until the third tap finishes. The one callback turns each answer's data into the
 * names shown and the ids kept beside them, which picked reads at the same position.
 */
package com.rennolix.tjp.yunzhong.activity;

import android.content.Intent;

import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.register.YzRegisterUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province, then one of its cities, then one of that city's areas, from the server's
 * lists. Returns the names under "0" to "2" and the ids under "3" to "5" (an area left out when
 * the city has none: "" and -1).
 */
public class YzAddressActivity extends YzComboBoxActivity {
    /**
     * Ids of the rows now shown, by row position; each answer refills it along with the names.
     */
    private final List<Integer> ids = new ArrayList<>();
    private final Intent result = new Intent();
    /**
     * How many levels have been picked: 0 none yet, 1 province, 2 province and city.
     */
    private int level;

    @Override
    protected void load() {
        YzRegisterUtils.getInstance(this).yzRegisterProvinces(callback);
    }

    @Override
    protected void picked(int position) {
        // Name key is level and id key is level + 3, so a city tapped at level 1 is stored under
        // "1" and "4".
        result.putExtra(String.valueOf(level), items.get(position));
        result.putExtra(String.valueOf(level + 3), ids.get(position));
        // Raised before branching, so level 1 means a province was just picked and its cities are
        // asked for.
        level++;
        if (level == 1) {
            YzRegisterUtils.getInstance(this).yzRegisterCity(ids.get(position), callback);
        } else if (level == 2) {
            YzRegisterUtils.getInstance(this).yzRegisterArea(ids.get(position), callback);
        } else {
            finishWith(result);
        }
    }

    private final YzHttpCallback callback = new YzHttpCallback() {
        @Override
        public void onSuccessCallback(String content, YzBaseModel baseModel) {
            try {
                JSONArray list = new JSONArray(baseModel.data);
                // Only an empty area list finishes at once; an empty province or city list just
                // shows no rows.
                if (list.length() == 0 && level == 2) {
                    finishWith(result.putExtra("2", "").putExtra("5", -1));
                    return;
                }
                List<String> names = new ArrayList<>();
                // Cleared here rather than in show, so ids is rebuilt in the same loop as names.
                ids.clear();
                for (int i = 0; i < list.length(); i++) {
                    names.add(list.getJSONObject(i).getString("name"));
                    ids.add(list.getJSONObject(i).getInt("id"));
                }
                show(names);
            } catch (JSONException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onFailureCallback(int errorNo, String errorMsg) {
            showToast(errorMsg);
        }

        @Override
        public void onSuccessCallback(String content) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onAuthorizationFailureCallback() {
        }
    };
}
