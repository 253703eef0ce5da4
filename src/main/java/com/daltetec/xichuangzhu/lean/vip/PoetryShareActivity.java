/*
 * Shows a Works item in four share templates in a pager, with a matching row of thumbnails whose
 * selection follows the current page and is centered in a horizontal scroller. onCreate reads the
 * works from the intent and builds the screen only when it is present. Save and share capture the
 * current template. The font button stores the chosen style in shared preferences and redraws
 * every template. A picture from the album (through choosePic and listener) or from request 104 is
 * pushed to every template, and PRoundVTemplate gets a cropped copy when cropping was asked for.
 * Unlike the excerpt screen, there is no login check and no dot indicator.
 */
package com.daltetec.xichuangzhu.lean.vip;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.ScreenshotUtil;
import com.daltetec.xichuangzhu.lean.utils.SharedPreferenceUtils;
import com.daltetec.xichuangzhu.lean.utils.TextFontDownloader;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.daltetec.xichuangzhu.lean.vip.shareviews.BaseTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.PClassicalTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.PNoteTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.PRoundVTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.PVerticalTemplate;
import com.daltetec.xichuangzhu.lean.widget.SelectImageView;
import com.jude.library.imageprovider.ImageProvider;
import com.jude.library.imageprovider.OnImageSelectListener;

import java.util.ArrayList;
import java.util.List;

public class PoetryShareActivity extends XCZBaseFragmentActivity implements View.OnClickListener {
    private Works works;
    private ImageView save, share, font;
    private ImageView close;
    private HorizontalScrollView nav_hor;
    private ViewPager shareVp;
    /**
     * Templates in pager order; index i here pairs with thumbnail i in bg, bgSel and navLine.
     */
    private List<BaseTemplate> mViewList = new ArrayList<>();
    private LinearLayout navLine;
    private SelectImageView curBg;
    /**
     * Four thumbnails, one per template page; initVp builds the row from bg.length, so this array
     * and createShareView have to stay the same length.
     */
    private final int[] bg={R.drawable.work_template_0,R.drawable.work_template_100,R.drawable.work_template_1,R.drawable.work_template_2};
    private final int[] bgSel={R.drawable.work_template_0_selected,R.drawable.work_template_100_selected,R.drawable.work_template_1_selected,R.drawable.work_template_2_selected};
    public ImageProvider imageProvider;
    /**
     * Pending scroll-to-center task, kept so that a newer page selection can cancel one that has
     * not run yet.
     */
    private Runnable mTabSelector;
    /**
     * Set by choosePic and read in the album callback, once the picture is back, to decide whether
     * PRoundVTemplate gets a cropped copy.
     */
    private boolean needCrop=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry_share);
        works = (Works) getIntent().getSerializableExtra("works");
        // With no works, nothing is wired and initVp is never called, so the close button does
        // nothing either.
        if(works!=null) {
            imageProvider = new ImageProvider(this);
            close = (ImageView) findViewById(R.id.share_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            navLine = (LinearLayout) findViewById(R.id.nav_line);
            nav_hor = (HorizontalScrollView) findViewById(R.id.nav_hor);
            shareVp = (ViewPager) findViewById(R.id.share_vp);
            close = (ImageView) findViewById(R.id.share_close);
            share = (ImageView) findViewById(R.id.share_line);
            save = (ImageView) findViewById(R.id.save_line);
            font = (ImageView) findViewById(R.id.font_line);
            share.setOnClickListener(this);
            save.setOnClickListener(this);
            font.setOnClickListener(this);
            initVp();
        }
    }

    private void initVp() {
        // Thumbnails are counted from bg, not mViewList, because createShareView runs only after
        // this loop.
        for (int i = 0; i < bg.length; i++) {
            final SelectImageView imageView = new SelectImageView(this, bg[i], bgSel[i]);
            // The tag holds the page index used by the click listener below.
            imageView.setTag(i);
            imageView.setImageResource(bg[i]);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(this, 30), Utils.dip2px(this, 35));
            layoutParams.leftMargin = Utils.dip2px(this, 10);
            layoutParams.rightMargin = Utils.dip2px(this, 10);
            navLine.addView(imageView, layoutParams);
            // The first thumbnail starts selected to match the pager's starting page 0, which
            // fires no onPageSelected.
            if (i == 0) {
                imageView.setSelected(true);
                curBg = imageView;
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the selected thumbnail does nothing; otherwise the pager moves and
                    // onPageSelected updates the highlight.
                    if (curBg != imageView)
                        shareVp.setCurrentItem((Integer) imageView.getTag());
                }
            });
        }
        // The templates have to exist before the adapter is set, since getCount and the offscreen
        // limit read mViewList.
        createShareView();
        shareVp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mViewList.get(position));
                return mViewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Keeps all four templates attached, so swiping never destroys them and they keep the
        // pictures and fonts set on them.
        shareVp.setOffscreenPageLimit(mViewList.size());
        shareVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Thumbnails were added in page order, so this child matches the new page.
                final SelectImageView selectImageView = (SelectImageView) navLine.getChildAt(position);
                selectImageView.setSelected(true);
                curBg.setSelected(false);
                curBg = selectImageView;
                if (mTabSelector != null) {
                    navLine.removeCallbacks(mTabSelector);
                }
                mTabSelector = new Runnable() {
                    public void run() {
                        // Centers the thumbnail in the scroller: left 200px, scroller width 600px
                        // and thumbnail width 90px give 200 - 255 = -55, which the scroll view
                        // clamps to its start.
                        final int scrollPos = selectImageView.getLeft() -
                                (nav_hor.getWidth() - selectImageView.getWidth()) / 2;
                        nav_hor.smoothScrollTo(scrollPos, 0);
                        mTabSelector = null;
                    }
                };
                // Posted so the position is read after the current layout pass.
                nav_hor.post(mTabSelector);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The add order fixes each template's page index and therefore its thumbnail.
     */
    private void createShareView() {
        PClassicalTemplate classicalTemplate = new PClassicalTemplate(this, works);
        mViewList.add(classicalTemplate);
        PNoteTemplate pNoteTemplate = new PNoteTemplate(this, works);
        mViewList.add(pNoteTemplate);
        PVerticalTemplate verticalTemplate = new PVerticalTemplate(this, works);
        mViewList.add(verticalTemplate);
        PRoundVTemplate roundVTemplate = new PRoundVTemplate(this, works);
        mViewList.add(roundVTemplate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.font_line:
                        // The callback is registered before changeFont so the downloader can
                        // report back. Both callbacks store the style index under
                        // POETRY_FONT_STYLE in shared preferences and make each template redraw,
                        // with no app-wide typeface change as on the excerpt screen.
                        TextFontDownloader.getInstance().setComplete(new TextFontDownloader.DownLoadCompleteLisention() {
                            @Override
                            public void checkComplete(int which) {
                                SharedParametersService.saveIntValue(PoetryShareActivity.this, SharedPreferenceUtils.POETRY_FONT_STYLE, which);
                                for (BaseTemplate baseTemplate : mViewList) baseTemplate.changeFont();
                            }

                            @Override
                            public void loadComplete(int which) {
                                SharedParametersService.saveIntValue(PoetryShareActivity.this, SharedPreferenceUtils.POETRY_FONT_STYLE, which);
                                for (BaseTemplate template : mViewList) template.changeFont();
                            }
                        });
                        TextFontDownloader.getInstance().changeFont(this, true);
                        break;
            case R.id.save_line:
                // Acts on the visible page and only when canShare allows; ScreenshotUtil renders
                // the view from getShareView.
                BaseTemplate baseTemplateb = mViewList.get(shareVp.getCurrentItem());
                if (baseTemplateb.canShare()) {
                    screenShotView = baseTemplateb.getShareView();
                    ScreenshotUtil.saveBitmapView(this, screenShotView, 0, false);
                }
                break;
            case R.id.share_line:
                // The popup is prepared before the canShare check but shown only when sharing is
                // allowed; screenShotView and isAdd come from the base activity.
                initSharePopupWindow();
                BaseTemplate baseTemplate = mViewList.get(shareVp.getCurrentItem());
                if (baseTemplate.canShare()) {
                    screenShotView = baseTemplate.getShareView();
                    isAdd = 0;
                    showSharePopWindow();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the crop choice for the album callback, then opens the album; the result comes back
     * through listener.
     */
    public void choosePic(boolean needCrop) {
        this.needCrop=needCrop;
        imageProvider.getImageFromAlbum(listener);
    }

    OnImageSelectListener listener = new OnImageSelectListener() {
        @Override
        public void onImageSelect() {

        }

        @Override
        public void onImageLoaded(final Uri uri) {
            if(needCrop) {
                // Square crop of screen width minus 140 px per side, e.g. 720 px wide gives 580 by
                // 580. Only PRoundVTemplate gets the cropped image and the others get the
                // original; an empty onError means a failed crop updates nothing.
                imageProvider.corpImage(uri, Utils.getScreenWidth(PoetryShareActivity.this) - 140, Utils.getScreenWidth(PoetryShareActivity.this) - 140, new OnImageSelectListener() {
                    @Override
                    public void onImageSelect() {

                    }

                    @Override
                    public void onImageLoaded(Uri croppedUri) {
                        for (BaseTemplate baseTemplate : mViewList) {
                            if (baseTemplate instanceof PRoundVTemplate)
                                baseTemplate.setPicture(croppedUri);
                            else
                                baseTemplate.setPicture(uri);
                            baseTemplate.isAddPicture = true;
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
            else{
                // Without cropping, every template gets the original image.
                for(BaseTemplate baseTemplate:mViewList) {
                    baseTemplate.setPicture(uri);
                    baseTemplate.isAddPicture=true;
                }
            }
        }

        @Override
        public void onError() {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageProvider handles album and crop results before request 104 is checked.
        if (imageProvider != null)
            imageProvider.onActivityResult(requestCode, resultCode, data);
        // Request 104 returns a "url" extra, which is parsed and given to every template, each
        // then marked as having a picture.
        if (requestCode == 104 && resultCode == RESULT_OK) {
            String url=data.getStringExtra("url");
            for(BaseTemplate baseTemplate:mViewList) {
                baseTemplate.setPicture(Uri.parse(url));
                baseTemplate.isAddPicture=true;
            }
        }
    }
}
