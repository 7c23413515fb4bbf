/*
 * Shows the user's charge records as two swipeable pages, with two tab buttons kept in step with
 * the pager. Each page is a ChargeRecordFragment created with index 0 or 1. Button taps and swipes
 * both go through select, which restyles the buttons, sets the label text, hides the no-data
 * layout and moves the pager to that page. The back view closes the activity.
 */
package com.valletor.gamebox.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.PayRecordsResult;
import com.valletor.gamebox.fragment.ChargeRecordFragment;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentsRecordActivity extends BaseActivity implements View.OnClickListener{
    private Context context;
    private List<PayRecordsResult.DataBean.ListsBean> lists;
    private int type = 0;
    private Button payment_btn1;
    private Button payment_btn2;
    private LinearLayout payment_ll_nodata;
    private TextView payments_tv_payway;
    private TextView navigation_title;
    private ViewPager viewPager;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments_record);
        // The list exists before initView runs, so nothing below sees it as null.
        lists = new ArrayList<>();
        // Must follow setContentView, since every findViewById in initView looks up the layout set
        // just above.
        initView();
        APPUtil.settoolbar(getWindow(),this);
        context = this;
    }

    private void initView() {
        payment_btn1 = (Button) findViewById(R.id.payment_btn1);
        payment_btn2 = (Button) findViewById(R.id.payment_btn2);
        payment_ll_nodata = (LinearLayout) findViewById(R.id.payment_ll_nodata);
        payments_tv_payway = (TextView) findViewById(R.id.payments_tv_payway);
        payment_btn1.setOnClickListener(this);
        payment_btn2.setOnClickListener(this);
        navigation_title = (TextView) findViewById(R.id.navigation_title);
        navigation_title.setText("充值记录");
        ivBack = (ImageView) findViewById(R.id.tv_back);
        ivBack.setOnClickListener(this);
        viewPager = (ViewPager)findViewById(R.id.payrecord_viewpager);
        // Declared final so the anonymous adapter can read it. Position 0 and 1 hold the fragments
        // built with 0 and 1, the same indices select uses.
        final List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(ChargeRecordFragment.getInstance(0));
        mFragments.add(ChargeRecordFragment.getInstance(1));
        // FragmentPagerAdapter asks getItem only for pages the fragment manager does not already
        // hold, so each fragment in mFragments is normally handed over once.
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Logs each time the pager needs a page; the base call then reuses a fragment
                // already in the manager or adds the one from getItem.
                LogUtils.e("实例化fragment"+position);
                return super.instantiateItem(container, position);
            }
        };

        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes take the same path as button taps, so the buttons always follow the
                // visible page. select then sets the pager to the page it already shows.
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payment_btn1://充值方式
                select(0);
                break;
            case R.id.payment_btn2://充值游戏
                select(1);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Only 0 and 1 are handled; any other value leaves the screen unchanged.
     */
    private void select(int i){
        switch (i) {
            case 0:
                payment_ll_nodata.setVisibility(View.GONE);
                payments_tv_payway.setText("充值方式");
                // The chosen button gets the green drawable and white text, the other a white
                // background and green text; case 1 mirrors this.
                payment_btn1.setBackgroundResource(R.drawable.squre_green_bg);
                payment_btn2.setBackgroundResource(R.color.common_white);
                payment_btn1.setTextColor(getResources().getColor(R.color.common_white));
                payment_btn2.setTextColor(getResources().getColor(R.color.common_green_title));
                viewPager.setCurrentItem(0);
                break;
            case 1:
                payment_ll_nodata.setVisibility(View.GONE);
                payments_tv_payway.setText("充值游戏");
                payment_btn1.setBackgroundResource(R.color.common_white);
                payment_btn2.setBackgroundResource(R.drawable.squre_green_bg);
                payment_btn1.setTextColor(getResources().getColor(R.color.common_green_title));
                payment_btn2.setTextColor(getResources().getColor(R.color.common_white));
                viewPager.setCurrentItem(1);
                break;
        }
    }

}
