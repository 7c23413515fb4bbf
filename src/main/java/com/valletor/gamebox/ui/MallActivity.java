package com.valletor.gamebox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.valletor.gamebox.R;
import com.valletor.gamebox.fragment.MallFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城界面
 */
public class MallActivity extends BaseActivity {

    /**
     * Holds a single MallFragment, so the pager has exactly one page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        fragments.add(new MallFragment());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // initTitle looks up the title views by id, so it must run after setContentView.
        initTitle(R.id.navigation_title, R.id.tv_back, "商城");
    }

}
