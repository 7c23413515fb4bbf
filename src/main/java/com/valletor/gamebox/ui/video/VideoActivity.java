/*
 * Hosts a two-page video screen: a ViewPager over two fragments tied to a tab strip, with a black
 * status bar, a soft keyboard that neither resizes nor pans the layout, and a back button that
 * closes the activity.
 */
package com.valletor.gamebox.ui.video;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.BaseActivity;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends BaseActivity {

    private ViewPager vp;
    private TabLayout tab;
    /**
     * Fixed page list whose order is the tab order: index 0 is VideoFragment and index 1 is
     * VideoFootFragment.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        ImmersionBar.with(this)
                .statusBarColor(R.color.colorBlack)
                .statusBarDarkFont(false)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                .init();

        vp = (ViewPager) findViewById(R.id.vp_content);
        tab = (TabLayout) findViewById(R.id.tab);
        fragments.add(new VideoFragment());
        fragments.add(new VideoFootFragment());
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // setupWithViewPager creates the tabs from the adapter, so the titles can only be set
        // after it; the adapter supplies no page titles of its own.
        tab.setupWithViewPager(vp);
        tab.getTabAt(0).setText("推荐");
        tab.getTabAt(1).setText("足迹");

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
