/*
 * Builds a shareable card from one Review: the author name on top, and the quote (prefixed by the
 * title when there is one) stripped of whitespace and split at punctuation into one text row per
 * clause, added in source order. changeFont repeats that build with the title stored by initView,
 * so it depends on the constructor having run. canShare requires a VIP user and a chosen picture
 * before deferring to the base template, and a tap on the background asks the base class to choose
 * that picture.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.utils.ScreenUtils;
import com.daltetec.xichuangzhu.lean.utils.ToastUtils;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.daltetec.xichuangzhu.lean.vip.VipIntroduceActivity;
import com.daltetec.xichuangzhu.lean.widget.FontTextView;

import java.util.regex.Pattern;

public class VerticalHoriTemplate extends BaseTemplate implements View.OnClickListener {

    private LinearLayout linearLayout;
    private Context context;
    private Review review;
    private LinearLayout shareLayout;
    private FontTextView tvTopAuthor;
    private String author;
    private String content;
    private String title;
    private LinearLayout open;

    public VerticalHoriTemplate(Context context, Review review) {
        super(context);
        this.context = context;
        this.review = review;
        initView();
    }

    private void initView() {
        // Inflating into this view itself must come first, because every findViewById below
        // searches the layout it adds.
        inflate(context, R.layout.template_vertihori_view, this);
        open = (LinearLayout) findViewById(R.id.share_open);
        open.setVisibility(showOpen());
        // The open row's tap sends a user with no current AVUser to login and a logged-in user to
        // the VIP introduction.
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AVUser.getCurrentUser() == null) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    context.startActivity(new Intent(context, VipIntroduceActivity.class));
                }
            }
        });
        // imageView and chosepic are base-template fields, filled here so the inherited
        // picture-choosing code has views to work on.
        imageView = (ImageView) findViewById(R.id.temp_bg);
        imageView.setOnClickListener(this);
        chosepic = (TextView) findViewById(R.id.choospic);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        linearLayout = (LinearLayout) findViewById(R.id.ll_middleLayout);
        tvTopAuthor = (FontTextView) findViewById(R.id.tv_top_author);
        author = review.getAuthor();
        tvTopAuthor.setText(author);
        tvTopAuthor.setTypeface();
        // The title is kept in a field because changeFont reuses it instead of reading it again
        // from the review.
        title = review.getTitle();
        if (TextUtils.isEmpty(title)) {
            content = review.getQuote();
        } else {
            content = title + "，" + review.getQuote();
        }
        // Removes every whitespace character, line breaks included; the \s* alternative also
        // matches empty spans, and replacing those with "" changes nothing. E.g. "春眠 不觉晓\n"
        // becomes "春眠不觉晓".
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        content = p.matcher(content).replaceAll("");
        // String.split drops trailing empty pieces but keeps inner ones, so "春晓，春眠不觉晓，处处闻啼鸟。"
        // gives three clauses, while "a，，b" gives "a", "" and "b", which makes one empty row.
        String[] contentStrs = content.split("[，。：；？！、,;:]");
        // Every clause is shown, with no cap on the count, each row added with a 2dp top margin.
        for (int i = 0; i <= contentStrs.length - 1; i++) {
            View v = inflate(context, R.layout.template_hor_item, null);
            FontTextView textView = (FontTextView) v.findViewById(R.id.tv_content);
            textView.setTypeface();
            textView.setText(contentStrs[i]);
            // A font style of -1 forces 20sp text; other styles keep the size from the item
            // layout.
            if (XichuangzhuApplication.getInstance().getFontStyle() == -1) {
                textView.setTextSize(20);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ScreenUtils.dip2px(context, 2);
            linearLayout.addView(v, layoutParams);
        }
    }

    @Override
    public void changeFont() {
        author = review.getAuthor();
        tvTopAuthor.setText(author);
        tvTopAuthor.setTypeface();
        // Same pipeline as initView, but the title comes from the field set at construction; only
        // the author and quote are re-read from the review.
        content = TextUtils.isEmpty(title) ? review.getQuote() : title + "，" + review.getQuote();
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        content = p.matcher(content).replaceAll("");
        String[] contentStrs = content.split("[，。：；？！、,;:]");
        // The old rows are cleared first; without this each font change would append a second copy
        // of the clauses.
        linearLayout.removeAllViews();
        for (int i = 0; i <= contentStrs.length - 1; i++) {
                View v = inflate(context, R.layout.template_hor_item, null);
                FontTextView textView = (FontTextView) v.findViewById(R.id.tv_content);
                textView.setTypeface();
                textView.setText(contentStrs[i]);
                if (XichuangzhuApplication.getInstance().getFontStyle() == -1) {
                    textView.setTextSize(20);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ScreenUtils.dip2px(context, 2);
                linearLayout.addView(v, layoutParams);
        }
    }

    @Override
    public View getShareView() {
        return shareLayout;
    }

    @Override
    public boolean canShare() {
        // Checks run in order: a non-VIP user gets a toast and the VIP introduction screen, a VIP
        // without a picture gets a toast, and only when both pass does the base class decide; any
        // failed check returns false.
        boolean result = false;
        if (!Utils.isVip(AVUser.getCurrentUser())) {
            ToastUtils.shortShowToast("请先开通会员");
            context.startActivity(new Intent(context, VipIntroduceActivity.class));
        } else if (!isAddPicture) {
            ToastUtils.shortShowToast("请选择图片");
        } else {
            result = super.canShare();
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Only the background image reacts; it hands picture selection to the base class with
        // false.
        switch (v.getId()) {
            case R.id.temp_bg:
                chosePicture(false);
                break;
            default:
                break;
        }
    }

}
