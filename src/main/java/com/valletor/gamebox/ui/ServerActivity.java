/*
 * Shows the server-opening list as three pages in a ViewPager, each a ServiceOpenFragment created
 * with one of the TODAY, YESTERDAY or HISTORY codes. A TabLayout bound to the pager supplies one
 * set of tabs. Three separate TextViews act as a second set of tab buttons: onClick moves the
 * pager, and the pager's scroll callback calls highlightTab to restyle them. Page index, TabLayout
 * index and TextView order all follow the same 0, 1, 2 order.
 */
package com.valletor.gamebox.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.fragment.ServiceOpenFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 开服表Activity
 */
public class ServerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 今天
     */
    public static final int TODAY = 3;

    /**
     * 昨天
     */
    public static final int YESTERDAY = 2;

    /**
     * 历史
     */
    public static final int HISTORY = 4;

    /**
     * Pager holding the three list pages; the TabLayout and the three TextViews both drive it by
     * page index.
     */
    private ViewPager viewPagerService;

    private TabLayout tabServer;

    /**
     * Custom tab buttons for pages 0, 1 and 2, in that order; they are styled only through
     * highlightTab.
     */
    private TextView tab, distab, h5tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        initTitle(R.id.navigation_title, R.id.tv_back, "开服表");

        //ViewPager
        viewPagerService = (ViewPager) findViewById(R.id.server_vp);
        final List<Fragment> mFragments = new ArrayList<>();
        // Pages are added in the order that the tab labels in initTab assume: index 0 uses TODAY,
        // 1 uses YESTERDAY, 2 uses HISTORY. The codes are only passed on to the fragment.
        mFragments.add(ServiceOpenFragment.getInstance(TODAY));
        mFragments.add(ServiceOpenFragment.getInstance(YESTERDAY));
        mFragments.add(ServiceOpenFragment.getInstance(HISTORY));

        viewPagerService.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

        });
        // A limit of 2 with three pages keeps every page alive, so switching tabs never rebuilds a
        // fragment's view.
        viewPagerService.setOffscreenPageLimit(2);
        viewPagerService.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The ViewPager reports the leftmost visible page here during a drag. Dragging
                // from page 1 back toward page 0 reports 0 at once, while dragging from 0 toward 1
                // keeps reporting 0 until page 1 settles.
                highlightTab(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initTab();
    }

    /**
     * 初始化Tab
     */
    private void initTab() {
        tabServer = (TabLayout) findViewById(R.id.server_tab);
        // setupWithViewPager creates one tab per adapter page. It must come before getTabAt, which
        // would otherwise return null. Because the adapter supplies no page titles, the labels are
        // set by hand below.
        tabServer.setupWithViewPager(viewPagerService);

        tabServer.getTabAt(0).setText("今日开服");
        tabServer.getTabAt(1).setText("昨日开服");
        tabServer.getTabAt(2).setText("即将开服");

        tab = (TextView) findViewById(R.id.bt_tab);
        distab = (TextView) findViewById(R.id.dis_tab);
        h5tab = (TextView) findViewById(R.id.h5_tab);

        tab.setOnClickListener(this);
        h5tab.setOnClickListener(this);
        distab.setOnClickListener(this);
    }

    /**
     * Marks exactly one button as selected: that button gets the kf_press_bg background and the
     * first colour, and the other two get kf_normal_bg and the second colour. Positions outside 0
     * to 2 change nothing.
     */
    public void highlightTab(int position) {
        switch (position) {
            case 0:
                tab.setBackground(getResources().getDrawable(R.drawable.kf_press_bg));
                distab.setBackground(getResources().getDrawable(R.drawable.kf_normal_bg));
                h5tab.setBackground(getResources().getDrawable(R.drawable.kf_normal_bg));
                tab.setTextColor(Color.parseColor("#ffff802f"));
                distab.setTextColor(Color.parseColor("#ff99a6a0"));
                h5tab.setTextColor(Color.parseColor("#ff99a6a0"));
                break;
            case 1:
                tab.setBackground(getResources().getDrawable(R.drawable.kf_normal_bg));
                distab.setBackground(getResources().getDrawable(R.drawable.kf_press_bg));
                h5tab.setBackground(getResources().getDrawable(R.drawable.kf_normal_bg));
                tab.setTextColor(Color.parseColor("#ff99a6a0"));
                distab.setTextColor(Color.parseColor("#ffff802f"));
                h5tab.setTextColor(Color.parseColor("#ff99a6a0"));
                break;
            case 2:
                tab.setBackground(getResources().getDrawable(R.drawable.kf_normal_bg));
                distab.setBackground(getResources().getDrawable(R.drawable.kf_normal_bg));
                h5tab.setBackground(getResources().getDrawable(R.drawable.kf_press_bg));
                tab.setTextColor(Color.parseColor("#ff99a6a0"));
                distab.setTextColor(Color.parseColor("#ff99a6a0"));
                h5tab.setTextColor(Color.parseColor("#ffff802f"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each button moves the pager to its page. The highlight is not set here; it follows from
        // the pager's scroll callback.
        switch (view.getId()) {
            case R.id.bt_tab:
                viewPagerService.setCurrentItem(0);
                break;

            case R.id.dis_tab:
                viewPagerService.setCurrentItem(1);
                break;

            case R.id.h5_tab:
                viewPagerService.setCurrentItem(2);
                break;
        }
    }
}
