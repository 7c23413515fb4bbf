/*
 * Builds the home screen: the inflated layout holds a search bar, a ViewPager and a TabLayout. The
 * pager gets three pages through the inner FragmentAdapter: two GameFragment instances, made with
 * BT and DISCOUNT, and an H5GameFragment. The tabs are bound to the pager, so the adapter's titles
 * become the tab labels. Tapping the search bar opens H5GameActivity and passes the current page
 * index as "edition".
 */
package com.valletor.gamebox.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.h5.H5GameActivity;
import com.valletor.gamebox.ui.h5.H5GameFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 首页Fragment
 */

public class TabFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RelativeLayout search;
    /**
     * Holds the pager index at the moment of the last search tap, so it is 0, 1 or 2 with the
     * three pages built in initView.
     */
    private int edition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragment_view = inflater.inflate(R.layout.fragment_tab, container, false);
        // initView must run after inflation, because every view it looks up is a child of
        // fragment_view.
        initView();

        return fragment_view;
    }

    private void initView() {
        search =  fragment_view.findViewById(R.id.home_search_edit);
        search.setOnClickListener(this);
        viewPager = fragment_view.findViewById(R.id.fragment_tab_viewpager);
        tabLayout = fragment_view.findViewById(R.id.fragment_tab_tablayout);

        // 为ViewPager添加Fragment页面
        List<Fragment> list = new ArrayList<>();
        // The order of this list fixes each page's index (0 BT, 1 DISCOUNT, 2 H5), and it must
        // match the order of the title array in FragmentAdapter.
        list.add(GameFragment.getInstance(BT));
        list.add(GameFragment.getInstance(DISCOUNT));
        list.add(new H5GameFragment());

        // 添加适配器; the pages are nested, so they belong to this fragment's own manager.
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(adapter);

        // 将ViewPager与TabLayout关联在一起
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        // getResources() throws IllegalStateException on a fragment that is not attached, so the
        // colours are only applied once it is added.
        if (isAdded()) {

            // Unselected tab text is black and the selected tab's text is colorPrimary, the same
            // colour as the indicator below.
            tabLayout.setTabTextColors(Color.BLACK, getResources().getColor(R.color.colorPrimary));
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.home_search_edit){

            // For example, if the user is on the H5 tab, edition is 2 and the activity receives 2
            // under the key "edition".
            edition = viewPager.getCurrentItem();
            Intent intent = new Intent(context, H5GameActivity.class);
            intent.putExtra("edition",edition);
            context.startActivity(intent);

        }
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the child FragmentManager, so getItem
     * is asked for a position only when no fragment exists for it yet.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;
        /**
         * Titles are read by page position, and there are only three of them, so a fourth page in
         * fragmentList would make getPageTitle throw ArrayIndexOutOfBoundsException.
         */
        private String[] title = new String[]{"BT版", "常规", "H5"};

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }
}
