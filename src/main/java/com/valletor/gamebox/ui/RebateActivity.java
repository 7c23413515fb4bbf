/*
 * Rebate screen built on WishesBaseActivity. setLayout names the layout, and implement wires it
 * up: it sets the title, makes the back link finish the activity, and ties a ViewPager holding the
 * apply and record fragments to a TabLayout.
 */
package com.valletor.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.fragment.RebateApplyFragment;
import com.valletor.gamebox.fragment.RebateRecordFragment;

/**
 * 返利：申请列表与申请记录两页。
 */
public class RebateActivity extends WishesBaseActivity {
    /**
     * Tab labels in the same order as the fragments array in implement.
     */
    private final String[] titles = {"返利申请", "申请记录"};

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, RebateActivity.class));
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_rebate;
    }

    @Override
    protected void implement() {
        TextView title = findViewByIdSelf(R.id.navigation_title);
        title.setText("返利");
        findViewByIdSelf(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Index 0 is the apply list and 1 the record list; new instances are created each time
        // implement runs.
        final Fragment[] fragments = {new RebateApplyFragment(), new RebateRecordFragment()};
        ViewPager viewPager = findViewByIdSelf(R.id.vp_rebate);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = findViewByIdSelf(R.id.tab_rebate);
        // setupWithViewPager takes the tab labels from getPageTitle, so titles needs at least as
        // many entries as fragments.
        tabLayout.setupWithViewPager(viewPager);
    }
}
