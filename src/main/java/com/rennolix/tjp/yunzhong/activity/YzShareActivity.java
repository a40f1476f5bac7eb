/*
 * Two paths lead from the buttons to done. share builds a WeChat message from the model and sends
 * it at once. save copies or downloads the picture on a background thread, then reports back on
 * the UI thread. Both end in done, so the caller always gets RESULT_OK, whether or not the step
 * worked.
 */
package com.rennolix.tjp.yunzhong.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Button;

import com.rennolix.tjp.R;
import com.rennolix.tjp.base.BaseProjectFragmentActivity;
import com.rennolix.tjp.utils.Utils;
import com.rennolix.tjp.yunzhong.model.share.YzShareModel;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Shares the YzShareModel of extra "0" to a WeChat chat or moments (its link as a web page, else
 * its picture), or saves its picture; either way it returns RESULT_OK.
 */
public class YzShareActivity extends BaseProjectFragmentActivity {
    /**
     * Read from extra "0" in findViewById; every button except cancel uses it.
     */
    private YzShareModel shareModel;
    private Button wxFriendBtn;
    private Button wxCircleBtn;
    private Button saveBtn;
    private Button cancelBtn;

    @Override
    public void setContentView() {
        setContentView(R.layout.yz_share_activity);
    }

    @Override
    public void findViewById() {
        shareModel = (YzShareModel) getIntent().getSerializableExtra("0");
        wxFriendBtn = findViewById(R.id.wxFriendBtn);
        wxCircleBtn = findViewById(R.id.wxCircleBtn);
        saveBtn = findViewById(R.id.saveBtn);
        cancelBtn = findViewById(R.id.cancelBtn);
    }

    @Override
    public void setListener() {
        wxFriendBtn.setOnClickListener(v -> share(SendMessageToWX.Req.WXSceneSession));
        wxCircleBtn.setOnClickListener(v -> share(SendMessageToWX.Req.WXSceneTimeline));
        saveBtn.setOnClickListener(v -> save());
        cancelBtn.setOnClickListener(v -> finishActivity());
    }

    private void share(int scene) {
        WXMediaMessage message;
        // Order of precedence: a link goes as a web page, else a local path as an image.
        if (!TextUtils.isEmpty(shareModel.getLink())) {
            message = new WXMediaMessage(new WXWebpageObject(shareModel.getLink()));
        } else if (!TextUtils.isEmpty(shareModel.getPath())) {
            message = new WXMediaMessage(new WXImageObject(BitmapFactory.decodeFile(shareModel.getPath())));
        } else {
            // With neither link nor path, the image address is sent as a web page link, not as a
            // picture.
            message = new WXMediaMessage(new WXWebpageObject(shareModel.getImgUrl()));
        }
        message.title = shareModel.getTitle();
        message.description = shareModel.getDesc();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as this request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        // sendReq returning false only adds a toast; the screen still closes below.
        if (!WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), false).sendReq(req)) {
            showToast("请先安装微信");
        }
        done();
    }

    /**
     * The picture goes to the app's picture folder: a file is copied there, an address fetched.
     */
    private void save() {
        // The loading dialog stays until the thread posts back to the UI thread.
        showSweetDialogLoading("保存中...");
        new Thread(() -> {
            String path;
            // The local file wins over the address; try-with-resources closes either stream.
            try (InputStream in = TextUtils.isEmpty(shareModel.getPath())
                    ? new URL(shareModel.getImgUrl()).openStream() : new FileInputStream(shareModel.getPath())) {
                // Named by the current milliseconds, so saves made at different moments don't
                // share a name.
                path = Utils.saveBitmap(BitmapFactory.decodeStream(in), System.currentTimeMillis() + ".png");
            } catch (Exception e) {
                // Any exception, from download, file or decoding, ends as a failure toast.
                path = null;
            }
            // An effectively final copy, since path is assigned twice and the lambda can't capture
            // it.
            String saved = path;
            runOnUiThread(() -> {
                dismissSweetAlertLoadingDialog();
                showToast(saved == null ? "保存失败" : "保存成功");
                done();
            });
        }).start();
    }

    /**
     * RESULT_OK goes back whatever happened before.
     */
    private void done() {
        setResult(Activity.RESULT_OK);
        finishActivity();
    }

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
        return true;
    }
}
