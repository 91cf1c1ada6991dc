/*
 * Fragment base that caches its context and host activity when it attaches. It also offers a
 * helper that colours the status bar and pads a view down by the bar's height.
 */
package com.bralerix.loverheader.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import ui.ScreenUtils;

public class BaseFragment extends Fragment {
    public Context context;
    public Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // getActivity already returns the host by onAttach, so activity is usable from
        // onCreateView onwards.
        activity = getActivity();
    }

    /**
     * Same as BaseActivity.setFullHeightView, for a view inside this fragment's root.
     */
    public void setFullHeightView(View root, int viewId, int color) {
        ScreenUtils.setStatusBarColor(getActivity(), color);
        View view = root.findViewById(viewId);
        // Adds to the existing top padding, so calling this twice on the same view pads it twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + ScreenUtils.getStatusBarHeight(getActivity()),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
