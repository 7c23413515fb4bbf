/*
 * Shows three server-opening pages in a ViewPager, each a ServiceOpenFragment made with code
 * TODAY, YESTERDAY or HISTORY. A RadioGroup is kept in step in both directions. Selecting a page
 * checks the matching button through radioButtonList, and checking a button moves the pager
 * through onCheckedChanged. All setup happens in dealView, after the base class has inflated the
 * layout from setLayout.
 */
package com.valletor.gamebox.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.valletor.gamebox.R;
import com.valletor.gamebox.util.OnPagerChangeListenerImp;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 开服通知
 */

public class WishesServerFragment extends WishesBaseFragment implements RadioGroup.OnCheckedChangeListener {


    /**
     * These are the codes passed to ServiceOpenFragment.getInstance; in the pager they appear in
     * the order 3, 2, 4, not in numeric order.
     */
    public static final int TODAY     = 3;
    public static final int YESTERDAY = 2;
    public static final int HISTORY   = 4;

    private RadioGroup           radioGroup;
    private ViewPager            viewPagerService;
    /**
     * Button ids indexed by page position, so the order must match the fragment list: today 0,
     * immediate 1, history 2.
     */
    private List<Integer> radioButtonList;

    @Override
    protected void dealView(View root) {
        radioButtonList = new ArrayList<>();
        radioGroup = findViewById(R.id.radio_group_service);

        radioButtonList.add(R.id.radio_button_today);
        radioButtonList.add(R.id.radio_button_immediate);
        radioButtonList.add(R.id.radio_button_history);

        // The initial check comes before the listener is set, so it does not reach
        // onCheckedChanged, which would use viewPagerService before it is assigned below.
        radioGroup.check(R.id.radio_button_today);
        radioGroup.setOnCheckedChangeListener(this);
        viewPagerService = findViewById(R.id.view_pager_open_service);

        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(ServiceOpenFragment.getInstance(TODAY));
        fragments.add(ServiceOpenFragment.getInstance(YESTERDAY));
        fragments.add(ServiceOpenFragment.getInstance(HISTORY));
        viewPagerService.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // With three pages, a limit of 2 keeps both other pages created whichever page is showing.
        viewPagerService.setOffscreenPageLimit(2);
        viewPagerService.addOnPageChangeListener(new OnPagerChangeListenerImp() {
            @Override
            public void onPageSelected(int position) {
                // The resulting onCheckedChanged call asks the pager for the position it is
                // already on.
                radioGroup.check(radioButtonList.get(position));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps button ids to page positions: history 2, immediate 1, today 0. The today case falls
        // into default, which only breaks.
        switch (checkedId) {
            case R.id.radio_button_history:
                viewPagerService.setCurrentItem(2);
                break;
            case R.id.radio_button_immediate:
                viewPagerService.setCurrentItem(1);
                break;
            case R.id.radio_button_today:
                viewPagerService.setCurrentItem(0);
            default:
                break;
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_server;
    }
}
