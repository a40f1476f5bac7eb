package com.rennolix.tjp.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.rennolix.tjp.R;

import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Base of the app's fragments. The hooks run in this order: onFragmentCreate() in onCreate; then,
 * when the view is made, setFragmentContentView() gives the layout (under the title bar when
 * isTitleView()), findFragmentViewById(..) binds its views, setFragmentListener() sets the
 * listeners and title bar, and onFragmentActivityCreated() fills the views.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * This is made in onCreate, so the toast, dialog, title and jump helpers work only after
     * onCreate.
     */
    private ScreenHelper screen;
    private View root_view;

    public abstract int setFragmentContentView();

    public abstract void onFragmentCreate();

    public abstract void findFragmentViewById(View view, Bundle savedInstanceState);

    public abstract void setFragmentListener();

    public abstract void onFragmentActivityCreated();

    public abstract void post();

    public abstract void post(Object object);

    protected abstract boolean isTitleView();

    protected abstract boolean isIntentAnimation();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new ScreenHelper(getContext());
        onFragmentCreate();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it. The container receives root_view, which may
        // be the title-bar wrapper.
        View content = inflater.inflate(setFragmentContentView(), container, false);
        // Wrapping comes before setFragmentListener(), so the title bar exists when the listener
        // sets its title and buttons. The title helpers need isTitleView() true, since only then
        // is there a bar.
        root_view = screen.wrap(content, isTitleView());
        // Views are bound from the content itself, not from the wrapper.
        findFragmentViewById(content, savedInstanceState);
        setFragmentListener();
        return root_view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs only after onCreateView has returned the root, so every view is bound by then.
        onFragmentActivityCreated();
    }

    /**
     * The back key, for fragments that handle it; true when handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public View getRoot_view() {
        return root_view;
    }

    public void showToast(String message) {
        screen.showToast(message);
    }

    public void setTitleView(String title) {
        screen.setTitle(title);
    }

    public void setLeft1Btn(int drawableRes, View.OnClickListener listener) {
        screen.setButton(R.id.titleLeft1, drawableRes, listener);
    }

    public void setRight1Btn(int drawableRes, View.OnClickListener listener) {
        screen.setButton(R.id.titleRight1, drawableRes, listener);
    }

    public void setRight1Btn(String text, View.OnClickListener listener) {
        screen.setRight1Text(text, listener);
    }

    public void setRight2Btn(int drawableRes, View.OnClickListener listener) {
        screen.setButton(R.id.titleRight2, drawableRes, listener);
    }

    public void showSweetDialogLoading(String message) {
        screen.showLoading(message);
    }

    public void dismissSweetAlertLoadingDialog() {
        screen.dismissLoading();
    }

    /**
     * This is read when a loading dialog is shown, so it only affects loading dialogs shown
     * afterwards.
     */
    public void setSweetDialogCancelable(boolean cancelable) {
        screen.setLoadingCancelable(cancelable);
    }

    public void showSweetDialog(String title, String content, String cancelText, String confirmText,
                                SweetAlertDialog.OnSweetClickListener cancelListener,
                                SweetAlertDialog.OnSweetClickListener confirmListener) {
        screen.showSweetDialog(title, content, cancelText, confirmText, cancelListener, confirmListener);
    }

    /**
     * Closes the dialog of showSweetDialog, with its animation when animate is true.
     */
    public void dismissInitSweetAlertDialog(boolean animate) {
        screen.dismissSweetDialog(animate);
    }

    /**
     * Closes every dialog of this screen: the loading one and the message one.
     */
    public void dismissInitSweetAlertDialog() {
        screen.dismissLoading();
        screen.dismissSweetDialog(false);
    }

    /**
     * Opens the screen with the map's entries as extras under their keys; clearTask makes it the
     * only screen of a new task.
     */
    public void jumpActivity(Class<?> cls, boolean clearTask, Map<String, Object> extras) {
        // Every value in extras must be Serializable, because each one is cast to it when put in
        // the intent.
        startActivity(screen.intent(cls, clearTask, extras));
        // The fade is set right after the start, so it applies to this jump.
        ScreenHelper.animate(getActivity(), isIntentAnimation());
    }

    public void jumpActivityAndFinish(Class<?> cls, boolean clearTask) {
        jumpActivity(cls, clearTask, null);
        finishActivity();
    }

    public void jumpActivityAndFinish(Class<?> cls) {
        jumpActivityAndFinish(cls, false);
    }

    public void onStartActivityForResult(int requestCode, Class<?> cls) {
        onStartActivityForResult(requestCode, cls, null);
    }

    /**
     * Started through this fragment, so the result comes back to its onActivityResult.
     */
    public void onStartActivityForResult(int requestCode, Class<?> cls, Map<String, ?> extras) {
        startActivityForResult(screen.intent(cls, false, extras), requestCode);
        ScreenHelper.animate(getActivity(), isIntentAnimation());
    }

    /**
     * Whether the app may write to the shared storage.
     */
    protected boolean checkWriteExternalStorage() {
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void finishActivity() {
        // This closes the host activity, not just this fragment.
        getActivity().finish();
        ScreenHelper.animate(getActivity(), isIntentAnimation());
    }
}
