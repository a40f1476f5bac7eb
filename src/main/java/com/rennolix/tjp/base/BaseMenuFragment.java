package com.rennolix.tjp.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rennolix.tjp.fragment.web.WebFragment;
import com.rennolix.tjp.utils.MenuUtils;

import java.util.HashMap;

/**
 * One tab of the main screen. A web tab shows the page of its address through a WebFragment;
 * when that page has no history left to go back in, the back key reaches the MenuCallback.
 */
public class BaseMenuFragment extends Fragment {
    /**
     * Told by a tab when it has nothing left to go back to.
     */
    public interface MenuCallback {
        void menuCallback(String event);
    }

    private MenuCallback menuCallback;
    private WebFragment webFragment;

    public void setMenuCallback(MenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    public boolean isWebType() {
        // requireArguments() throws when the tab has no arguments. A tab needs TAB_TYPE, TAB_URL
        // and TAB_NAME.
        return MenuUtils.TAB_TYPE_WEB.equals(requireArguments().getString(MenuUtils.TAB_TYPE));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(requireContext());
        // A generated id keeps each tab's frame distinct, so tabs in the same activity never share
        // a container.
        frame.setId(View.generateViewId());
        webFragment = new WebFragment();
        HashMap<String, String> target = new HashMap<>();
        target.put("url", requireArguments().getString(MenuUtils.TAB_URL));
        target.put("title", requireArguments().getString(MenuUtils.TAB_NAME));
        Bundle arguments = new Bundle();
        arguments.putSerializable("1", target);
        webFragment.setArguments(arguments);
        // setMenuCallback(..) must have been called before the page reports that it has no history
        // left.
        webFragment.setFinishCallback(() -> menuCallback.menuCallback("back"));
        // The child manager ties the page to this tab, so it is added and removed with the tab.
        getChildFragmentManager().beginTransaction().replace(frame.getId(), webFragment).commit();
        return frame;
    }

    /**
     * Permission answers go on to the page of the shown tab, which asked for them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A hidden tab does not pass the answer on, so only the visible tab's page receives it.
        if (webFragment != null && !isHidden()) {
            webFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The back key goes to the page; false when it is not handled there.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This returns false until onCreateView has made the page.
        return webFragment != null && webFragment.onKeyDown(keyCode, event);
    }
}
