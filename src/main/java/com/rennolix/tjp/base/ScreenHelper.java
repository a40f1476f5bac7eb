/*
 * Holds the per-screen UI state that both base classes delegate to. It keeps the title bar made by
 * wrap and at most one loading dialog and one message dialog. wrap must run before any title
 * method, because those look up views in the bar it inflates. Showing a dialog first closes the
 * previous one of the same kind. The cancelable setting applies to the next loading dialog. intent
 * and animate build and animate the transitions the bases start.
 */
package com.rennolix.tjp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennolix.tjp.R;

import java.io.Serializable;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * What the activity and fragment bases share for one screen: the title bar above the content,
 * toasts, the SweetAlert loading and message dialogs, and the extras of a jump.
 */
class ScreenHelper {
    private final Context context;
    /**
     * Null until wrap runs with titleView true; setTitle, setButton and setRight1Text all
     * dereference it.
     */
    private View titleBar;
    private SweetAlertDialog loadingDialog;
    private SweetAlertDialog sweetDialog;
    /**
     * Read only when a loading dialog is created, so a change does not affect one already showing.
     */
    private boolean loadingCancelable = true;

    ScreenHelper(Context context) {
        this.context = context;
    }

    /**
     * The content under the title bar when there is one, else the content alone.
     */
    View wrap(View content, boolean titleView) {
        if (!titleView) {
            return content;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Passed root as parent but not attached, so the bar keeps the layout params from
        // base_title_bar.
        titleBar = LayoutInflater.from(context).inflate(R.layout.base_title_bar, root, false);
        root.addView(titleBar);
        // Height 0 with weight 1 makes the content fill all the height left under the bar.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    void setTitle(String title) {
        ((TextView) titleBar.findViewById(R.id.titleText)).setText(title);
    }

    void setButton(int id, int drawableRes, View.OnClickListener listener) {
        // id must name an ImageView in the bar; the bases pass titleLeft1, titleRight1 or
        // titleRight2.
        ImageView button = titleBar.findViewById(id);
        button.setImageResource(drawableRes);
        button.setOnClickListener(listener);
        // Made visible when set, so an unset button keeps whatever visibility the layout gives it.
        button.setVisibility(View.VISIBLE);
    }

    void setRight1Text(String text, View.OnClickListener listener) {
        TextView button = titleBar.findViewById(R.id.titleRight1Text);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    void showLoading(String message) {
        // Closes any loading dialog already open, so repeated calls do not stack dialogs or lose
        // the reference to the open one.
        dismissLoading();
        loadingDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE).setTitleText(message);
        loadingDialog.setCancelable(loadingCancelable);
        loadingDialog.show();
    }

    void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a second call does nothing.
        loadingDialog = null;
    }

    void setLoadingCancelable(boolean cancelable) {
        loadingCancelable = cancelable;
    }

    void showSweetDialog(String title, String content, String cancelText, String confirmText,
                         SweetAlertDialog.OnSweetClickListener cancelListener,
                         SweetAlertDialog.OnSweetClickListener confirmListener) {
        // Closed without animation first, so only one message dialog is open at a time.
        dismissSweetDialog(false);
        sweetDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setCancelText(cancelText)
                .setConfirmText(confirmText)
                .setCancelClickListener(cancelListener)
                .setConfirmClickListener(confirmListener);
        sweetDialog.show();
    }

    /**
     * Closes the message dialog, with its closing animation when animate is true.
     */
    void dismissSweetDialog(boolean animate) {
        if (sweetDialog != null && sweetDialog.isShowing()) {
            if (animate) {
                sweetDialog.dismissWithAnimation();
            } else {
                sweetDialog.dismiss();
            }
        }
        // Cleared whatever the state, so a later dismiss finds nothing to close.
        sweetDialog = null;
    }

    /**
     * An intent for the screen with each entry of the map as an extra under its key; clearTask
     * starts it as the only screen of a new task.
     */
    Intent intent(Class<?> cls, boolean clearTask, Map<String, ?> extras) {
        Intent intent = new Intent(context, cls);
        if (clearTask) {
            // NEW_TASK with CLEAR_TASK clears the existing task before the screen starts, so back
            // does not return to earlier screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (extras != null) {
            for (Map.Entry<String, ?> entry : extras.entrySet()) {
                // Each value is cast to Serializable, so a non-Serializable value throws
                // ClassCastException; a null value is stored as a null extra.
                intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
            }
        }
        return intent;
    }

    static void animate(Activity activity, boolean intentAnimation) {
        if (intentAnimation) {
            // Takes effect only when called right after startActivity or finish; it uses the
            // platform's fade animations.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
