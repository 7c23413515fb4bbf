/*
 * Ranking screen with two tabs, hot and new. Each tab is a fragment built for one pktype and the
 * edition passed in. An edition equal to H5 selects H5RankListFragment and anything else selects
 * RankListFragment; a missing edition falls back to BT. The 'page' extra chooses the opening tab.
 */
package com.valletor.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.valletor.gamebox.R;
import com.valletor.gamebox.fragment.RankListFragment;
import com.valletor.gamebox.ui.h5.H5RankListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜: 热门榜和新游榜两页, edition 为 H5 时用 H5RankListFragment
 */
public class RankActivity extends BaseActivity {
    /**
     * titles, pktypes and the fragment list are kept in the same order: position 0 is 热门榜 with
     * pktype '1', and position 1 is 新游榜 with pktype '2'.
     */
    private String[] titles = {"热门榜", "新游榜"};
    private String[] pktypes = {"1", "2"};

    /**
     * page: 0 热门榜, 1 新游榜
     */
    public static void startSelf(Context context, int page, String edition) {
        Intent intent = new Intent(context, RankActivity.class);
        intent.putExtra("page", page);
        intent.putExtra("edition", edition);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        initTitle("排行榜");
        // BT and H5 are inherited constants compared with equals, so the edition string must match
        // one of them exactly to choose the H5 fragments.
        String edition = getIntent().getStringExtra("edition") == null ? BT : getIntent().getStringExtra("edition");
        final List<Fragment> fragments = new ArrayList<>();
        for (String pktype : pktypes) {
            fragments.add(H5.equals(edition) ? H5RankListFragment.getInstance(edition, pktype)
                    : RankListFragment.getInstance(edition, pktype));
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_rank);
        // All fragments are built before the adapter is set, and getItem returns those instances.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_rank)).setupWithViewPager(viewPager);
        // The default 0 opens 热门榜 and 1 opens 新游榜; the TabLayout follows the pager.
        viewPager.setCurrentItem(getIntent().getIntExtra("page", 0));
    }
}
