/*
 * Builds a share card that places a picture the user chooses beside a row of text items, on the
 * side given by gravity. Construction inflates the layout, wires the membership prompt and the
 * picture tap, and splits the title and quote into one item per clause. It then applies the side
 * rule. changeFont rebuilds the items with the current font style, and canShare requires VIP
 * status and an added picture. The scroller's touch listener decides whether the parent may
 * intercept drags, and getShareView returns the layout to capture.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.utils.ToastUtils;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.daltetec.xichuangzhu.lean.vip.VipIntroduceActivity;
import com.daltetec.xichuangzhu.lean.widget.FontTextView;

import java.util.regex.Pattern;

public class HorizontalTemplate extends BaseTemplate implements View.OnTouchListener,View.OnClickListener {


    /**
     * This is separate from the base class copy, which is private.
     */
    private Context context;

    public HorizontalTemplate(Context context, Review review, int gravity) {
        super(context);
        this.context = context;
        this.review = review;
        // The gravity is stored before initView, because relayout reads it there.
        this.gravity = gravity;

        initView();
    }


    private String author;
    private String content;
    private String title;
    private HorizontalScrollView horizontal;
    private RelativeLayout shareLayout;
    private Review review;
    private LinearLayout linearLayout, open, textLine;
    private FontTextView tvTopAuthor;
    private FrameLayout imgLine;
    /**
     * A value of 0 puts the picture on the left, and any other value puts the text on the left.
     */
    private int gravity;

    private void initView() {
        inflate(context, R.layout.template_hori_view, this);
        open = (LinearLayout) findViewById(R.id.share_open);
        // The prompt is hidden for VIP users. For others, a tap opens login when signed out and
        // the VIP introduction otherwise.
        open.setVisibility(showOpen());
        open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AVUser.getCurrentUser() == null) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    context.startActivity(new Intent(context, VipIntroduceActivity.class));
                }
            }
        });
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        // relayout positions these two blocks, the quote column block and the picture frame,
        // against each other.
        textLine = (LinearLayout) findViewById(R.id.quot_line_in);
        imgLine = (FrameLayout) findViewById(R.id.img_line);
        horizontal = (HorizontalScrollView) findViewById(R.id.hori_root);
        horizontal.setOnTouchListener(this);
        imageView = (ImageView) findViewById(R.id.temp_bg);
        chosepic = (TextView) findViewById(R.id.chosepic);
        // Tapping the picture area starts picture selection without cropping.
        imageView.setOnClickListener(this);
        linearLayout = (LinearLayout) findViewById(R.id.ll_middleLayout);
        tvTopAuthor = (FontTextView) findViewById(R.id.tv_top_author);
        author = review.getAuthor();
        tvTopAuthor.setText(author);
        tvTopAuthor.setTypeface();

        // The title is read once here; changeFont reuses this stored value rather than asking the
        // review again.
        title = review.getTitle();
        if (TextUtils.isEmpty(title)) {
            content = review.getQuote();
        } else {
            content = title + "，" + review.getQuote();
        }
        // All whitespace, line breaks included, is removed before the split, so a line break never
        // separates clauses: "A\nB" stays one segment, "AB".
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        content = p.matcher(content).replaceAll("");
        // The split runs on Chinese and ASCII punctuation. The title, joined with a full-width
        // comma, becomes the first segment.
        String[] contentStrs = content.split("[，。：；？！、,;:]");
        View v;
        // Segments are walked from last to first, so segments A, B and C become children C, B and
        // A.
        for (int i = contentStrs.length - 1; i >= 0; i--) {
            v = inflate(context, R.layout.template_ver_item, null);
            FontTextView textView = (FontTextView) v.findViewById(R.id.tv_content);
            textView.setTypeface();
            textView.setText(contentStrs[i]);
            // Style -1 forces size 20. Style 1 keeps single line spacing and default layout
            // parameters. Every other style uses 1.2 line spacing and a 5dp left margin between
            // items.
            if (XichuangzhuApplication.getInstance().getFontStyle() == -1) {
                textView.setTextSize(20);
            }
            if (XichuangzhuApplication.getInstance().getFontStyle() == 1) {
                textView.setLineSpacing(0, 1.0f);
                linearLayout.addView(v);
            } else {
                textView.setLineSpacing(0, 1.2f);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll.leftMargin = Utils.dip2px(context, 5);
                linearLayout.addView(v, ll);
            }
        }
        relayout();
    }

    /**
     * Adds a RIGHT_OF rule to one of the two blocks. With gravity 0 the text block sits right of
     * the picture frame; otherwise the picture frame sits right of the text block.
     */
    private void relayout() {
        if (gravity == 0) {//图左
            ((RelativeLayout.LayoutParams) (textLine.getLayoutParams())).addRule(RelativeLayout.RIGHT_OF, R.id.img_line);
        } else {//文字左
            ((RelativeLayout.LayoutParams) (imgLine.getLayoutParams())).addRule(RelativeLayout.RIGHT_OF, R.id.quot_line_in);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (ViewCompat.canScrollHorizontally(horizontal, -1) && ViewCompat.canScrollHorizontally(horizontal, 0)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    @Override
    public void changeFont() {
        author = review.getAuthor();
        tvTopAuthor.setText(author);
        tvTopAuthor.setTypeface();
        content = TextUtils.isEmpty(title) ? review.getQuote() : title + "，" + review.getQuote();
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        content = p.matcher(content).replaceAll("");
        String[] contentStrs = content.split("[，。：；？！、,;:]");
        // The layout is cleared first so segments aren't duplicated. This rebuild keeps the size
        // and spacing rules of initView.
        linearLayout.removeAllViews();
        View v;
        for (int i = contentStrs.length - 1; i >= 0; i--) {
            v = inflate(context, R.layout.template_ver_item, null);
            FontTextView textView = (FontTextView) v.findViewById(R.id.tv_content);
            textView.setTypeface();
            textView.setText(contentStrs[i]);
            if (XichuangzhuApplication.getInstance().getFontStyle() == -1) {
                textView.setTextSize(20);
            }
            if (XichuangzhuApplication.getInstance().getFontStyle() == 1) {
                textView.setLineSpacing(0, 1.0f);
                linearLayout.addView(v);
            } else {
                textView.setLineSpacing(0, 1.2f);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll.leftMargin = Utils.dip2px(context, 5);
                linearLayout.addView(v, ll);
            }
        }
    }

    @Override
    public View getShareView() {
        return shareLayout;
    }

    @Override
    public boolean canShare() {
        if (!Utils.isVip(AVUser.getCurrentUser())) {
            ToastUtils.shortShowToast("请先开通会员");
            context.startActivity(new Intent(context, VipIntroduceActivity.class));
            return false;
        }
        if (!isAddPicture) {
            ToastUtils.shortShowToast("请选择图片");
            return false;
        }
        return super.canShare();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.temp_bg:
                chosePicture(false);
                break;
        }
    }
}
