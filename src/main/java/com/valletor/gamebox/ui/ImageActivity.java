/*
 * Full-screen image viewer. A ViewPager pages through the URLs passed in the 'imgurl' extra and
 * starts at the 'index' extra, and a counter shows the position as 'n/total'. For each page the
 * adapter creates an ImageView, loads it with Glide, and adds it to or removes it from the pager's
 * container. Tapping any image closes the screen.
 */
package com.valletor.gamebox.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.util.OnPagerChangeListenerImp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 全屏查看截图: extras "imgurl" (String[]) 和 "index"; 点图片关闭
 */
public class ImageActivity extends BaseActivity {
    /**
     * Read once in onCreate; getCount and showIndex both use its length, so the extra must be
     * present.
     */
    private String[] imgurl;
    private TextView tvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        imgurl = getIntent().getStringArrayExtra("imgurl");
        tvIndex = (TextView) findViewById(R.id.tv_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_image);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgurl.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is the ImageView itself, so the object returned by instantiateItem is
                // also the page's view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageActivity.this);
                // The same default picture is shown while loading and when loading fails.
                Glide.with(ImageActivity.this).load(imgurl[position])
                        .apply(new RequestOptions().placeholder(R.mipmap.wancms_default_pic).error(R.mipmap.wancms_default_pic))
                        .into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new OnPagerChangeListenerImp() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Defaults to the first image. showIndex is called directly because selecting page 0,
        // which is already current, fires no page change.
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(index);
        showIndex(index);
    }

    private void showIndex(int position) {
        // Converts the 0-based position to 1-based, e.g. position 2 with 5 URLs shows '3/5'.
        tvIndex.setText((position + 1) + "/" + imgurl.length);
    }
}
