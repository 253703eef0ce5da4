/*
 * Shows a three-column grid of quote share images, fetched page by page from the cloud function
 * getQuoteShareImages, and returns the picked image's URL to the caller. onCreate loads page 1,
 * and each onLoad from the SwipeRefreshLayout increments page and appends the results to imgs,
 * which backs the adapter. Tapping an image sets RESULT_OK with the full URL under the key "url"
 * and finishes. The contribute button picks a photo through ImageProvider, uploads it as a file,
 * passes its id and pixel size to recommendQuoteShareImage and reports the outcome in a toast.
 * onActivityResult forwards results to ImageProvider so that the pick can complete.
 */
package com.daltetec.xichuangzhu.lean.vip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.utils.ImageUtils;
import com.daltetec.xichuangzhu.lean.utils.LoadingDialog;
import com.daltetec.xichuangzhu.lean.utils.SpaceItemDecoration;
import com.daltetec.xichuangzhu.lean.utils.SwipeRefreshLayout;
import com.daltetec.xichuangzhu.lean.utils.ToastUtils;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.jude.library.imageprovider.ImageProvider;
import com.jude.library.imageprovider.OnImageSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摘抄配图界面，网格显示
 */

public class ExcerptPictureActivity extends XCZBaseFragmentActivity implements SwipeRefreshLayout.OnLoadListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private ExAdapter adapter;
    /**
     * Holds the results of every loaded page in load order; the adapter reads positions directly
     * from this list.
     */
    private List<AVObject> imgs = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 1-based page number sent to the cloud function; onLoad advances it before each further
     * request.
     */
    private int page = 1;
    private ImageView close;
    private TextView contri;
    private LoadingDialog dialog;
    public ImageProvider imageProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excerpt_picture);
        imageProvider = new ImageProvider(this);
        dialog = new LoadingDialog(this);
        close = (ImageView) findViewById(R.id.ep_close);
        close.setOnClickListener(this);
        contri = (TextView) findViewById(R.id.ep_contri);
        contri.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.ep_recycle);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ep_swipe);
        swipeRefreshLayout.setOnLoadListener(this);
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setColors();
        recyclerView = (RecyclerView) findViewById(R.id.ep_recycle);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(3));
        adapter = new ExAdapter();
        recyclerView.setAdapter(adapter);
        getImags();
    }

    @Override
    public void onLoad() {
        page += 1;
        getImags();
    }

    private void getImags() {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        // Sent as a string; for example, page 2 becomes "2".
        map.put("page", page + "");
        AVCloud.rpcFunctionInBackground("getQuoteShareImages", map, new FunctionCallback<List<AVObject>>() {
            @Override
            public void done(List<AVObject> objs, AVException e) {
                // Dismissed on every response, whether it succeeded or not.
                dialog.dismiss();
                // A null or empty result, whatever e holds, takes the else branch with
                // setLoading(false, true), and page stays at its advanced value.
                if (objs != null && objs.size() != 0) {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    // Page 1 comes from onCreate rather than from a load-more, so only later pages
                    // reset the loading state here.
                    if (page > 1) {
                        swipeRefreshLayout.setLoading(false, false);
                    }
                    imgs.addAll(objs);
                    adapter.notifyDataSetChanged();
                } else {
                    swipeRefreshLayout.setLoading(false, true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ep_close:
                finish();
                break;
            case R.id.ep_contri:
                imageProvider.getImageFromCameraOrAlbum(listener);
                break;
        }
    }

    class ExHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ExHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each cell fills its grid column and is a third of the screen width tall; for
            // example, a 1080 px wide screen gives 360 px tall cells.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getScreenWidth(ExcerptPictureActivity.this) / 3);
            imageView.setLayoutParams(layoutParams);
        }

        public void initData(int position) {
            final AVObject avObject = imgs.get(position);
            // Grid cells load a copy resized to width 300 through the URL suffix, while the tap
            // below returns the unresized URL.
            ImageUtils.loadImage(avObject.getAVFile("image").getUrl() + "?imageView2/2/w/300", imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url", avObject.getAVFile("image").getUrl());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    class ExAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Cells are plain ImageViews created in code; ExHolder sets their size and scale type.
            return new ExHolder(new ImageView(ExcerptPictureActivity.this));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ExHolder) holder).initData(position);
        }

        @Override
        public int getItemCount() {
            return imgs.size();
        }
    }

    OnImageSelectListener listener = new OnImageSelectListener() {
        @Override
        public void onImageLoaded(Uri uri) {
            // The Uri's path is used as the local file path for the upload.
            upLoadImg(uri.getPath());
        }

        @Override
        public void onError() {

        }

        @Override
        public void onImageSelect() {

        }
    };

    private void upLoadImg(final String path) {
        // An empty path does nothing and shows no toast.
        if (!TextUtils.isEmpty(path)) {
            String postfix = ".png";
            try {
                // Every upload gets the same base name with a .png extension, whatever the type of
                // the picked file.
                final AVFile avFile = AVFile.withAbsoluteLocalPath("android_writing" + postfix, path);
                avFile.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if(e==null){
                            Map<String, Object> map = new HashMap<>();
                            map.put("id", avFile.getObjectId());
                            // Decodes the file only to read its size; if decoding returns null,
                            // both dimensions fall back to 100.
                            Bitmap bm = BitmapFactory.decodeFile(path);
                            map.put("width", bm == null ? 100 : bm.getWidth());
                            map.put("height", bm == null ? 100 : bm.getHeight());
                            AVCloud.rpcFunctionInBackground("recommendQuoteShareImage", map, new FunctionCallback<Object>() {
                                @Override
                                public void done(Object o, AVException e) {
                                    if (e == null) {
                                        ToastUtils.longShowToast("投稿成功");
                                    } else {
                                        ToastUtils.longShowToast("投稿失败");
                                    }
                                }
                            });
                        }else{
                            ToastUtils.longShowToast("投稿失败");
                        }
                    }
                });

            } catch (Exception e) {
                // Exceptions thrown while creating or starting the upload land here and show the
                // same failure toast as a failed save or cloud call.
                ToastUtils.longShowToast("投稿失败");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come back without data are not forwarded to ImageProvider.
        if (data != null)
            imageProvider.onActivityResult(requestCode, resultCode, data);
    }
}
