/*
 * Builds a DatePicker and a confirm button in code instead of from a layout. findViewById may move
 * the picker to a given moment, and the button checks the optional not-after-today rule before it
 * returns the date.
 */
package com.rennolix.tjp.yunzhong.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.rennolix.tjp.R;
import com.rennolix.tjp.base.BaseProjectFragmentActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date (titled by extra "0"; opening on extra "time", in milliseconds, when
 * "isShowTagTime") and returns it as "yyyy-MM-dd" under "0". With "timeCompareTo" the date may
 * not be after today.
 */
public class YzDateActivity extends BaseProjectFragmentActivity {
    private DatePicker datePicker;
    private Button confirmBtn;

    @Override
    public void setContentView() {
        // Views are made here so findViewById and setListener can use the fields.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(this);
        confirmBtn = new Button(this);
        confirmBtn.setText("确定");
        layout.addView(datePicker);
        layout.addView(confirmBtn);
        setContentView(layout);
    }

    @Override
    public void findViewById() {
        setTitleView(getIntent().getStringExtra("0"));
        if (getIntent().getBooleanExtra("isShowTagTime", false)) {
            Calendar time = Calendar.getInstance();
            // Without a "time" extra it opens on the current moment.
            time.setTimeInMillis(getIntent().getLongExtra("time", System.currentTimeMillis()));
            datePicker.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    public void setListener() {
        setLeft1Btn(R.drawable.icon_back_black, v -> finishActivity());
        confirmBtn.setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            // The instance keeps the current time of day, so today compares as not after the later
            // Calendar.getInstance() and passes, while tomorrow fails.
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            if (getIntent().getBooleanExtra("timeCompareTo", false) && picked.after(Calendar.getInstance())) {
                showToast("日期不能晚于今天");
                return;
            }
            // Months run 0 to 11 in DatePicker, hence + 1: month 2, day 5 gives "-03-05".
            setResult(Activity.RESULT_OK, new Intent().putExtra("0", String.format(Locale.CHINA, "%04d-%02d-%02d",
                    datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth())));
            finishActivity();
        });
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
