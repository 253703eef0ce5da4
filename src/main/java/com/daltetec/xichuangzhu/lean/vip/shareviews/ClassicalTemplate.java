/*
 * Renders a review as a row of short text items inside a horizontal scroller, with the author on
 * top and no background picture. The quote, prefixed by the title when there is one, is stripped
 * of whitespace and split at punctuation, and each segment becomes its own inflated item.
 * changeFont clears those items and rebuilds them with the current font settings. A touch listener
 * on the scroller decides whether the enclosing parent may intercept drags.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.utils.ScreenUtils;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.daltetec.xichuangzhu.lean.widget.FontTextView;

import java.util.regex.Pattern;

public class ClassicalTemplate extends BaseTemplate implements View.OnTouchListener {


    /**
     * This is a separate reference because the base class keeps its copy private.
     */
    private Context context;

    public ClassicalTemplate(Context context, Review review) {
        super(context);
        this.context = context;
        this.review = review;
        initView();
    }

    private String author;
    private String content;
    /**
     * The title is read once in initView and reused by changeFont, so a later change to the
     * review's title is not picked up.
     */
    private String title;
    private HorizontalScrollView horizontal;
    private LinearLayout shareLayout;
    private Review review;
    private LinearLayout linearLayout;
    private FontTextView tvTopAuthor;

    private void initView() {
        inflate(context, R.layout.template_clas_view, this);
        horizontal = (HorizontalScrollView) findViewById(R.id.hori_root);
        horizontal.setOnTouchListener(this);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        linearLayout = (LinearLayout) findViewById(R.id.ll_middleLayout);
        tvTopAuthor = (FontTextView) findViewById(R.id.tv_top_author);
        author = review.getAuthor();
        tvTopAuthor.setText(author);
        tvTopAuthor.setTypeface();
        title = review.getTitle();
        if (TextUtils.isEmpty(title)) {
            content = review.getQuote();
        } else {
            // The full-width comma makes the title the first segment after splitting: title T and
            // quote "A。B" give the segments T, A and B.
            content = title + "，" + review.getQuote();
        }
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        content = p.matcher(content).replaceAll("");
        // The split runs on Chinese and ASCII punctuation. String.split drops trailing empty
        // segments, but two adjacent marks leave an empty segment between them, and that segment
        // still gets an item.
        String[] contentStrs = content.split("[，。：；？！、,;:]");
        View v;
        // Items are added from the last segment to the first, so for "A，B。C" the children are C, B
        // and A in that order.
        for (int i = contentStrs.length - 1; i >= 0; i--) {
            v = inflate(context, R.layout.template_ver_item, null);
            FontTextView textView = (FontTextView) v.findViewById(R.id.tv_content);
            textView.setTypeface();
            textView.setText(contentStrs[i]);
            // Font style -1 forces size 20. Style 1 adds the item with default parameters, and any
            // other style adds a 5dp left margin.
            if (XichuangzhuApplication.getInstance().getFontStyle() == -1) {
                textView.setTextSize(20);
            }
            if (XichuangzhuApplication.getInstance().getFontStyle() == 1) {
                linearLayout.addView(v);
            } else {
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll.leftMargin = Utils.dip2px(context, 5);
                linearLayout.addView(v, ll);
            }
        }
        reLayout();
    }

    private void reLayout() {
        // Keeps the card at least the screen width minus 90dp wide, so a short quote doesn't
        // shrink it below that width.
        shareLayout.setMinimumWidth(ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 90));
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
        // The layout is cleared first so a rebuild doesn't stack onto the old segments.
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
                linearLayout.addView(v);
            } else {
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
    public boolean onTouch(View v, MotionEvent event) {
        if (ViewCompat.canScrollHorizontally(horizontal, -1) && ViewCompat.canScrollHorizontally(horizontal, 0)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }
}
