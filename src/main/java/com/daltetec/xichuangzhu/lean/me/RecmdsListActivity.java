/*
 * Shows the images the current user shared in QuoteShareImage as a grid, newest first. The query
 * collects each object's "image" file url, and an ArrayAdapter over those urls builds fixed-height
 * image cells. A tap opens BigImageActivity with the whole url list and the tapped position.
 */
package com.daltetec.xichuangzhu.lean.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.poetry.BigImageActivity;
import com.daltetec.xichuangzhu.lean.utils.ImageUtils;
import com.daltetec.xichuangzhu.lean.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的投稿：当前用户投稿的图片（QuoteShareImage），新的在前，点一张看大图
 */
public class RecmdsListActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_list);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.me_recommand);
        // This page hides the ListView of the shared layout and shows the grid instead.
        findViewById(R.id.me_list).setVisibility(View.GONE);
        final GridView grid = (GridView) findViewById(R.id.me_grid);
        grid.setVisibility(View.VISIBLE);
        grid.setEmptyView(findViewById(R.id.me_empty));
        // Cell height in pixels for 100 dp, computed once and used by every cell.
        final int size = Utils.dip2px(this, 100);
        AVQuery<AVObject> query = AVQuery.getQuery("QuoteShareImage");
        query.whereEqualTo("user", AVUser.getCurrentUser());
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> images, AVException e) {
                if (e != null) {
                    return;
                }
                final ArrayList<String> urls = new ArrayList<>();
                for (AVObject image : images) {
                    urls.add(image.getAVFile("image").getUrl());
                }
                // A layout resource of 0 is never used, because getView is overridden and builds
                // its own ImageView.
                grid.setAdapter(new ArrayAdapter<String>(RecmdsListActivity.this, 0, urls) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Reuses the given view when there is one; the width follows the grid
                        // column through MATCH_PARENT, while the height is fixed at size.
                        ImageView imageView = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                        imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Runs on every bind, so a reused cell is asked to show the current
                        // position's image.
                        ImageUtils.loadImage(getItem(position), imageView);
                        return imageView;
                    }
                });
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // urls is the same list the adapter shows, so the position points at the
                        // tapped image.
                        startActivity(new Intent(RecmdsListActivity.this, BigImageActivity.class)
                                .putStringArrayListExtra("urls", urls).putExtra("position", position));
                    }
                });
            }
        });
    }
}
