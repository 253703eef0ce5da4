/*
 * Shows a Review rendered in ten share templates and lets the user swipe between them, save or
 * share the current one, or change its font. onCreate reads the review from the intent and, only
 * when one is present, wires the buttons and calls initVp. initVp builds the templates, a dot
 * indicator and a row of thumbnails, all indexed to match the pager pages. A page change moves the
 * selected dot and thumbnail and centers that thumbnail in the horizontal scroller. A picture from
 * the album (through choosePic and listener) or from request 103 is pushed to every template.
 * Font, save and share open the login screen when no user is signed in.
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
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.utils.ScreenshotUtil;
import com.daltetec.xichuangzhu.lean.utils.TextFontDownloader;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.daltetec.xichuangzhu.lean.vip.shareviews.BackgroundTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.BaseTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.ClassicalTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.HorizontalTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.NoteTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.RoundHTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.RoundVTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.VerticalCenTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.VerticalHoriTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.VerticalTemplate;
import com.daltetec.xichuangzhu.lean.widget.SelectImageView;
import com.jude.library.imageprovider.ImageProvider;
import com.jude.library.imageprovider.OnImageSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ExcerptShareActivity extends XCZBaseFragmentActivity implements View.OnClickListener {
    private Review review;
    private ImageView save, share, font;
    private ImageView close;
    private HorizontalScrollView nav_hor;
    private ViewPager shareVp;
    /**
     * One indicator view per template, kept in the same order as mViewList, so dots.get(position)
     * is the dot for pager page position.
     */
    private List<View> dots = new ArrayList<>();
    /**
     * Templates in pager order; the add order in createShareView decides which thumbnail and dot
     * belong to which page.
     */
    private List<BaseTemplate> mViewList = new ArrayList<>();
    private LinearLayout group, navLine;
    private TextView vipText;
    /**
     * curDot and curBg hold the currently selected dot and thumbnail so onPageSelected can
     * deselect them when another page is chosen.
     */
    private View curDot;
    private SelectImageView curBg;
    /**
     * bg[i] and bgSel[i] are the normal and selected thumbnail images for page i; initVp indexes
     * them once per template, so each array needs at least as many entries as mViewList (ten).
     */
    private final int[] bg={R.drawable.template_0,R.drawable.template_1,R.drawable.template_2,R.drawable.template_3,R.drawable.template_4,R.drawable.template_5,R.drawable.template_6,R.drawable.template_7,R.drawable.template_8,R.drawable.template_9};
    private final int[] bgSel={R.drawable.template_0_selected,R.drawable.template_1_selected,R.drawable.template_2_selected,R.drawable.template_3_selected,R.drawable.template_4_selected,R.drawable.template_5_selected,R.drawable.template_6_selected,R.drawable.template_7_selected,R.drawable.template_8_selected,R.drawable.template_9_selected};
    public ImageProvider imageProvider;
    /**
     * Pending scroll-to-center task, kept so that a newer page selection can cancel one that has
     * not run yet.
     */
    private Runnable mTabSelector;
    /**
     * Set by choosePic and read later in the album callback, once the picture is back, to decide
     * whether the round templates get a cropped copy.
     */
    private boolean needCrop=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excerpt_share);
        review = (Review) getIntent().getSerializableExtra("review");
        // With no review, no buttons are wired and initVp is never called, so the screen shows
        // only the bare layout and even the close button does nothing.
        if(review!=null) {
            imageProvider = new ImageProvider(this);
            close = (ImageView) findViewById(R.id.share_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            navLine = (LinearLayout) findViewById(R.id.nav_line);
            nav_hor=(HorizontalScrollView)findViewById(R.id.nav_hor);
            vipText = (TextView) findViewById(R.id.share_vip);
            group = (LinearLayout) findViewById(R.id.ragroup);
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

    /**
     * createShareView has to run first, because the dot and thumbnail loop, the adapter and the
     * offscreen limit all take their size from mViewList.
     */
    private void initVp() {
        createShareView();
        for (int i = 0; i < mViewList.size(); i++) {
            View view = new View(this);
            // The same 8dp value is used as the dot's width and height and as its left margin.
            int radius = Utils.dip2px(this, 8);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(radius, radius);
            view.setLayoutParams(lp);
            view.setBackgroundResource(R.drawable.vip_dot_round);
            lp.leftMargin = Utils.dip2px(this, 8);
            dots.add(view);
            group.addView(view);
            // The tag stores the page index, so the click listener below knows which page to open.
            final SelectImageView imageView=new SelectImageView(this,bg[i],bgSel[i]);
            imageView.setTag(i);
            imageView.setImageResource(bg[i]);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(Utils.dip2px(this, 30),Utils.dip2px(this, 35));
            layoutParams.leftMargin=Utils.dip2px(this, 10);
            layoutParams.rightMargin=Utils.dip2px(this, 10);
            navLine.addView(imageView,layoutParams);
            // The first thumbnail is selected up front to match the pager's starting page 0, which
            // fires no onPageSelected.
            if(i==0){
                imageView.setSelected(true);
                curBg=imageView;
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the already selected thumbnail does nothing; otherwise the pager
                    // moves and onPageSelected updates the selection.
                    if(curBg!=imageView)
                       shareVp.setCurrentItem((Integer) imageView.getTag());
                }
            });
        }
        // dots.get(0) needs at least one template; createShareView always adds ten.
        curDot = dots.get(0);
        curDot.setSelected(true);

        shareVp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the template view itself, so an identity check matches it.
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
        // A limit equal to the page count keeps every template attached, so swiping never destroys
        // and re-creates them and they keep the pictures and fonts set on them.
        shareVp.setOffscreenPageLimit(mViewList.size());
        shareVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The old dot is cleared before the new one is set, so exactly one dot stays
                // selected.
                curDot.setSelected(false);
                curDot = dots.get(position);
                curDot.setSelected(true);
                // Thumbnails were added to navLine in page order, so the child at position is the
                // matching thumbnail.
                final SelectImageView selectImageView=(SelectImageView) navLine.getChildAt(position);
                selectImageView.setSelected(true);
                curBg.setSelected(false);
                curBg=selectImageView;
                if (mTabSelector != null) {
                    navLine.removeCallbacks(mTabSelector);
                }
                mTabSelector = new Runnable() {
                    public void run() {
                        // Puts the thumbnail's center at the scroller's center: with left 300px,
                        // scroller width 720px and thumbnail width 90px, scrollPos = 300 - (720 -
                        // 90) / 2 = -15, which the scroll view clamps to its start.
                        final int scrollPos = selectImageView.getLeft() -
                                (nav_hor.getWidth() - selectImageView.getWidth()) / 2;
                        nav_hor.smoothScrollTo(scrollPos, 0);
                        mTabSelector = null;
                    }
                };
                // Posted to run on the UI queue instead of at once, so the thumbnail's left and
                // width come from a finished layout pass.
                nav_hor.post(mTabSelector);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void createShareView() {

        // This order sets the page index of each template, and that index also picks its thumbnail
        // from bg and bgSel.
        ClassicalTemplate classicalTemplate=new ClassicalTemplate(this,review);
        mViewList.add(classicalTemplate);
        NoteTemplate noteTemplate=new NoteTemplate(this,review);
        mViewList.add(noteTemplate);
        VerticalTemplate verticalTemplate=new VerticalTemplate(this,review);
        mViewList.add(verticalTemplate);
        VerticalCenTemplate verticalcenTemplate=new VerticalCenTemplate(this,review);
        mViewList.add(verticalcenTemplate);
        VerticalHoriTemplate verticalHoriTemplate=new VerticalHoriTemplate(this,review);
        mViewList.add(verticalHoriTemplate);
        BackgroundTemplate backgroundTemplate=new BackgroundTemplate(this,review);
        mViewList.add(backgroundTemplate);
        RoundVTemplate roundVTemplate=new RoundVTemplate(this,review);
        mViewList.add(roundVTemplate);
        RoundHTemplate roundHTemplate=new RoundHTemplate(this,review);
        mViewList.add(roundHTemplate);
        // Two HorizontalTemplate pages are created, differing only in the third argument, 0 or 1.
        HorizontalTemplate horizontalTemplate=new HorizontalTemplate(this,review,0);
        mViewList.add(horizontalTemplate);
        HorizontalTemplate horizontalTemplater=new HorizontalTemplate(this,review,1);
        mViewList.add(horizontalTemplater);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageProvider sees every result first; album and crop results come back to the listeners
        // passed to it.
        if(imageProvider!=null)
            imageProvider.onActivityResult(requestCode, resultCode, data);
        // Request 103 returns a "url" extra, which is parsed and given to every template and marks
        // each as having a picture.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            String url=data.getStringExtra("url");
            for(BaseTemplate baseTemplate:mViewList) {
                baseTemplate.setPicture(Uri.parse(url));
                baseTemplate.isAddPicture=true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Font, save and share all go through this check, so a signed-out user is sent to login
        // and none of the actions run.
        if(AVUser.getCurrentUser()==null){
            startActivity(new Intent(this,LoginActivity.class));
        }else {
            switch (v.getId()) {
                case R.id.font_line:
                            // The callback is registered before changeFont so the downloader can
                            // report the chosen style index. Both callbacks do the same thing:
                            // store the index app-wide, rebuild and announce the typeface, then
                            // make each template redraw its text.
                            TextFontDownloader.getInstance().setComplete(new TextFontDownloader.DownLoadCompleteLisention() {
                                @Override
                                public void checkComplete(int which) {
                                    XichuangzhuApplication.getInstance().saveFontStyle(which);
                                    XichuangzhuApplication.getInstance().initTextType();
                                    XichuangzhuApplication.getInstance().textTypefaceChangeNotify();
                                    for(BaseTemplate template:mViewList)template.changeFont();
                                }

                                @Override
                                public void loadComplete(int which) {
                                    XichuangzhuApplication.getInstance().saveFontStyle(which);
                                    XichuangzhuApplication.getInstance().initTextType();
                                    XichuangzhuApplication.getInstance().textTypefaceChangeNotify();
                                    for(BaseTemplate template:mViewList)template.changeFont();
                                }
                            });
                            TextFontDownloader.getInstance().changeFont(this,false);
                            break;
                case R.id.save_line:
                    // Acts on the page now showing; canShare decides whether it can be captured,
                    // and getShareView gives the view that ScreenshotUtil renders.
                    BaseTemplate baseTemplateb = mViewList.get(shareVp.getCurrentItem());
                    if (baseTemplateb.canShare()) {
                        screenShotView = baseTemplateb.getShareView();
                        ScreenshotUtil.saveBitmapView(this, screenShotView, 0, false);
                    }
                    break;
                case R.id.share_line:
                    // The popup is set up before the canShare check but shown only when the
                    // current template allows sharing; screenShotView and isAdd are fields of the
                    // base activity.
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
    }

    /**
     * Stores the crop choice for the album callback, then opens the album; the picked image comes
     * back through listener.
     */
    public void choosePic(boolean needCrop){
        this.needCrop=needCrop;
        imageProvider.getImageFromAlbum(listener);
    }

    OnImageSelectListener listener=new OnImageSelectListener() {
        @Override
        public void onImageSelect() {

        }

        @Override
        public void onImageLoaded(final Uri uri) {
            if(needCrop) {
                // Crops to a square of screen width minus 140 px per side, for example 1080 px
                // wide gives 940 by 940. After a crop only the two round templates get the cropped
                // image and the rest get the original. Since onError is empty, a failed crop
                // leaves every template unchanged.
                imageProvider.corpImage(uri, Utils.getScreenWidth(ExcerptShareActivity.this) - 140, Utils.getScreenWidth(ExcerptShareActivity.this) - 140, new OnImageSelectListener() {
                    @Override
                    public void onImageSelect() {

                    }

                    @Override
                    public void onImageLoaded(Uri croppedUri) {
                        for(BaseTemplate baseTemplate:mViewList) {
                            if (baseTemplate instanceof RoundHTemplate || baseTemplate instanceof RoundVTemplate)
                                baseTemplate.setPicture(croppedUri);
                            else
                                baseTemplate.setPicture(uri);
                            baseTemplate.isAddPicture=true;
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

}
