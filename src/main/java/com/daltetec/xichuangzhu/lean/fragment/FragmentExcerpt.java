/*
 * Shows the quote cards of FlyBackground, which this page loads when its view is created. The
 * share button passes the top card's Review to ExcerptShareActivity. refreshData asks
 * FlyBackground to load its cards again.
 */
package com.daltetec.xichuangzhu.lean.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.vip.ExcerptShareActivity;
import com.daltetec.xichuangzhu.lean.widget.FlyBackground;

import java.util.ArrayList;

/**
 * 摘录页：FlyBackground 的两张名句卡片，取自本地全部书集的名句；滑走上面一张换下一张，点击打开作品。
 * "分享"以上面一张打开 ExcerptShareActivity（extra "review"）。refreshData() 重新取卡片。
 */
public class FragmentExcerpt extends Fragment {
    private FlyBackground flyBackground;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_excerpt, container, false);
        flyBackground = (FlyBackground) view.findViewById(R.id.fly_bg);
        view.findViewById(R.id.excerpt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no top card, the button does nothing.
                Review review = flyBackground.getTopReview();
                if (review != null) {
                    startActivity(new Intent(getActivity(), ExcerptShareActivity.class).putExtra("review", review));
                }
            }
        });
        refreshData();
        return view;
    }

    public void refreshData() {
        // Called before the view exists, this does nothing.
        if (flyBackground != null) {
            flyBackground.loadData(new ArrayList<String>(), 1);
        }
    }
}
