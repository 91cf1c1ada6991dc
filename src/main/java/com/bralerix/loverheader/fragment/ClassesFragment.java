/*
 * Shows one of eleven category fragments in fl_classes, starting with the first. Tapping the title
 * builds a fresh ClassesPopupWindow with the current index highlighted. Picking an entry maps that
 * TextView to an index, swaps the child fragment with replace and copies the entry's text into the
 * title.
 */
package com.bralerix.loverheader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bralerix.loverheader.R;
import com.bralerix.loverheader.base.BaseFragment;
import com.bralerix.loverheader.fragment.classes.CwFragment;
import com.bralerix.loverheader.fragment.classes.GxFragment;
import com.bralerix.loverheader.fragment.classes.KaFragment;
import com.bralerix.loverheader.fragment.classes.KissFragment;
import com.bralerix.loverheader.fragment.classes.LoveFragment;
import com.bralerix.loverheader.fragment.classes.MhFragment;
import com.bralerix.loverheader.fragment.classes.OkFragment;
import com.bralerix.loverheader.fragment.classes.SmokeFragment;
import com.bralerix.loverheader.fragment.classes.StarFragment;
import com.bralerix.loverheader.fragment.classes.WbFragment;

import ui.ClassesPopupWindow;

/**
 * One class screen at a time, chosen from the popup opened by the title. Positions follow the
 * popup's highlightItem order.
 */
public class ClassesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Index i here must match index i in itemListener's items array, and both hold eleven entries.
     */
    public Fragment[] fragments;
    public TextView classesText;
    public ClassesPopupWindow popupWindow;
    public int current;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_classes, container, false);
        setFullHeightView(rootView, R.id.Y, 0);
        // New instances are created each time the view is created, so the classes' state does not
        // outlive a view rebuild.
        fragments = new Fragment[]{new CwFragment(), new GxFragment(), new KaFragment(), new KissFragment(),
                new LoveFragment(), new MhFragment(), new OkFragment(), new SmokeFragment(), new StarFragment(),
                new WbFragment(), new WomenFragment()};
        classesText = rootView.findViewById(R.id.tv_classes);
        classesText.setOnClickListener(this);
        // Index 0 is CwFragment. The title text is not changed here, so it keeps the text the
        // layout sets.
        showClasses(0);
        return rootView;
    }

    public final void showClasses(int position) {
        current = position;
        // replace removes whatever is in the container, so only the chosen class is attached.
        // commitAllowingStateLoss lets the switch go through even after state has been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_classes, fragments[position])
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // A new popup is made on each tap, and popupWindow keeps the latest one so itemListener
        // reads its menu items.
        popupWindow = new ClassesPopupWindow(getActivity(), itemListener);
        popupWindow.highlightItem(current);
        popupWindow.showAsDropDown(classesText);
    }

    public View.OnClickListener itemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClassesPopupWindow p = popupWindow;
            // The order is not numeric: slot 5 is menuItem10 and slot 9 is menuItem6. So
            // menuItem10 shows fragments[5] (MhFragment), and menuItem6 shows fragments[9]
            // (WbFragment).
            TextView[] items = {p.menuItem1, p.menuItem2, p.menuItem3, p.menuItem4, p.menuItem5, p.menuItem10,
                    p.menuItem7, p.menuItem8, p.menuItem9, p.menuItem6, p.menuItem11};
            for (int i = 0; i < items.length; i++) {
                // Compares by identity, so a view that matches none of the items only dismisses
                // the popup.
                if (items[i] == v) {
                    showClasses(i);
                    classesText.setText(items[i].getText());
                }
            }
            p.dismiss();
        }
    };
}
