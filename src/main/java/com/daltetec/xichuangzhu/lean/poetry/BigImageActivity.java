/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the intent, opening at the
 * requested index and keeping a "current/total" counter in sync. The pager adapter builds one
 * ImageView per page on demand, loads its URL through ImageUtils and removes the view again when
 * the pager drops the page. A page-change listener rewrites the counter, and tapping any image
 * closes the activity.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.utils.ImageUtils;

import java.util.List;

/**
 * 大图：extra "urls" 中的图片左右翻看，从第 "position" 张开始；点图片关闭
 */
public class BigImageActivity extends XCZBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        final List<String> urls = getIntent().getStringArrayListExtra("urls");
        final TextView index = (TextView) findViewById(R.id.big_index);
        ViewPager pager = (ViewPager) findViewById(R.id.big_vp);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // its key only by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(BigImageActivity.this);
                ImageUtils.loadImage(urls.get(position), imageView);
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
                // The key is the ImageView added in instantiateItem, so casting it back removes
                // exactly that page.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the second of five images reads "2/5".
                index.setText((position + 1) + "/" + urls.size());
            }
        });
        // When the extra is missing, the gallery starts at the first image.
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position);
        // The counter is set here as well because selecting page 0, which is already current, does
        // not call onPageSelected, so the counter would otherwise not be written for the first
        // image.
        index.setText((position + 1) + "/" + urls.size());
    }
}
