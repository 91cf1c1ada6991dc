/*
 * Hosts two child list fragments in a ViewPager, with WomenFragment at page 0 and MenFragment at
 * page 1, and keeps a SwitchView in step with the current page. Tapping the switch picks the page
 * (checked means 1), and swiping sets the switch through MyPagerChangeListener. initFragments must
 * run before initViews because the adapter receives the fragments list.
 */
package com.bralerix.loverheader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bralerix.loverheader.R;
import com.bralerix.loverheader.adapter.TabFragmentPagerAdapter;
import com.bralerix.loverheader.base.BaseFragment;
import com.bralerix.loverheader.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

public class HeaderFragment extends BaseFragment implements View.OnClickListener {

    public List<Fragment> fragments;
    public ViewPager viewPager;
    public SwitchView switchView;
    public WomenFragment womenFragment;
    public MenFragment menFragment;
    public TabFragmentPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.u, container, false);
        setFullHeightView(rootView, R.id.Y, 0);
        initFragments();
        initViews(rootView);
        return rootView;
    }

    /**
     * The order of add() fixes the page numbers: women is 0 and men is 1, matching the switch
     * mapping.
     */
    public final void initFragments() {
        fragments = new ArrayList<>();
        menFragment = new MenFragment();
        womenFragment = new WomenFragment();
        fragments.add(womenFragment);
        fragments.add(menFragment);
    }

    /**
     * 初始化控件
     *
     * @param rootView
     */
    public final void initViews(View rootView) {
        viewPager = rootView.findViewById(R.id.g0);
        viewPager.setOnPageChangeListener(new MyPagerChangeListener());
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        switchView = rootView.findViewById(R.id.y);
        switchView.setOnClickCheckedListener(new SwitchView.OnClickCheckedListener() {
            @Override
            public void onClickChecked(boolean isChecked) {
                if (isChecked) {
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Has no cases, so clicks routed here do nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions other than 0 and 1 leave the switch unchanged; the adapter holds only two
            // pages.
            if (position == 0) {
                switchView.setChecked(false);
            } else if (position == 1) {
                switchView.setChecked(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
