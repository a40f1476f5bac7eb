package com.rennolix.tjp.yunzhong.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennolix.tjp.R;
import com.rennolix.tjp.yunzhong.model.register.RegisterMapModel;

/**
 * A field of the registration form: a row of its required mark, its title and its value (typed,
 * or picked on another screen). verifyData() gives the message for a required field left empty,
 * assembleData() its key and value.
 */
public abstract class RegisterBaseView extends LinearLayout {
    protected RegisterBaseViewCallback registerBaseViewCallback;
    protected String title;
    protected String key;
    protected boolean required;
    protected TextView valueView;

    public RegisterBaseView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // These sizes are pixels, not dp, so they scale with screen density.
        setPadding(24, 8, 24, 8);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRegisterBaseViewCallback(RegisterBaseViewCallback registerBaseViewCallback) {
        this.registerBaseViewCallback = registerBaseViewCallback;
    }

    /**
     * Lays out the row: the red mark when required, the title, then the value view.
     */
    protected void row(String title, String key, boolean required, View value) {
        this.title = title;
        this.key = key;
        this.required = required;
        TextView must = new TextView(getContext());
        must.setText("*");
        must.setTextColor(getResources().getColor(R.color.primary));
        // INVISIBLE keeps the mark's width, so titles line up across required and optional rows.
        must.setVisibility(required ? VISIBLE : INVISIBLE);
        addView(must);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(getResources().getColor(R.color.text));
        // A minimum title width, so values start in the same column on every row.
        titleView.setMinWidth(220);
        addView(titleView);
        // Width 0 with weight 1: the value takes whatever is left of the row.
        addView(value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Only a TextView (an EditText too) becomes valueView. Other values leave it null, so
        // those fields must override value(), since text() would throw.
        if (value instanceof TextView) {
            valueView = (TextView) value;
        }
    }

    protected EditText textValue(String hint, int lines) {
        EditText edit = new EditText(getContext());
        edit.setHint(hint);
        edit.setMinLines(lines);
        edit.setSingleLine(lines == 1);
        return edit;
    }

    /**
     * A value picked on another screen: tapping it runs the picker.
     */
    protected TextView pickedValue(String hint, OnClickListener picker) {
        TextView text = new TextView(getContext());
        // An empty hint falls back to 请选择.
        text.setHint(TextUtils.isEmpty(hint) ? "请选择" : hint);
        text.setMinHeight(96);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setOnClickListener(picker);
        return text;
    }

    protected String text() {
        // Trimmed, so a value of spaces only counts as empty.
        return valueView.getText().toString().trim();
    }

    /**
     * The value sent: the text, unless a field keeps another kind.
     */
    protected Object value() {
        return text();
    }

    public String verifyData() {
        // value() runs up to three times here, so it must return the same each time. Only null, ""
        // or an empty list count as empty; any other object, such as a picked address, never does.
        boolean empty = value() == null || value() instanceof String && ((String) value()).isEmpty()
                || value() instanceof java.util.List && ((java.util.List<?>) value()).isEmpty();
        if (!required || !empty) {
            return "";
        }
        // "" means the field passes. A required birthday titled 生日 left blank gives "请选择生日"; a
        // typed field titled 姓名 gives "请输入姓名".
        return (valueView instanceof EditText ? "请输入" : "请选择") + title;
    }

    public RegisterMapModel assembleData() {
        // key is the one given to row(); the value may be a String, a List or another object.
        return new RegisterMapModel(key, value());
    }
}
