/*
 * Lets the user read an image captcha and answer it. The base onCreate runs the three hooks in
 * order, so the picture loads once the views are bound. The result is built only when confirm is
 * pressed.
 */
package com.rennolix.tjp.activity.cancellation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennolix.tjp.R;
import com.rennolix.tjp.base.BaseProjectFragmentActivity;

/**
 * Shows the image captcha of extra "0" (its picture's address, which names its key) and returns
 * the typed text under "0" and the key under "1".
 */
public class ImageCaptchaActivity extends BaseProjectFragmentActivity {
    private SimpleDraweeView captchaIv;
    private EditText captchaEd;
    private Button confirmBtn;

    @Override
    public void setContentView() {
        setContentView(R.layout.image_captcha_activity);
    }

    @Override
    public void findViewById() {
        setTitleView("图形验证码");
        captchaIv = findViewById(R.id.captchaIv);
        captchaEd = findViewById(R.id.captchaEd);
        confirmBtn = findViewById(R.id.confirmBtn);
        // The picture is fetched from this address. The same extra is parsed again on confirm to
        // read its key.
        captchaIv.setImageURI(getIntent().getStringExtra("0"));
    }

    @Override
    public void setListener() {
        // Back closes without setResult, so the caller gets RESULT_CANCELED and no extras.
        setLeft1Btn(R.drawable.icon_back_black, view -> finishActivity());
        confirmBtn.setOnClickListener(view -> {
            Intent data = new Intent();
            // Trimmed, so leading or trailing spaces are dropped; an empty field returns an empty
            // string, not null.
            data.putExtra("0", captchaEd.getText().toString().trim());
            // getQueryParameter returns null when the address has no "key" parameter, so extra "1"
            // can be null.
            data.putExtra("1", Uri.parse(getIntent().getStringExtra("0")).getQueryParameter("key"));
            setResult(Activity.RESULT_OK, data);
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
