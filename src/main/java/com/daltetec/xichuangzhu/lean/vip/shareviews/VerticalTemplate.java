/*
 * Builds a shareable card from one Review whose quote, prefixed by the title when there is one, is
 * stripped of whitespace, split at punctuation and shown as at most four clause rows, added from
 * the fourth clause back to the first. changeFont clears and repeats that build with the title
 * stored by initView, so it depends on the constructor having run. canShare requires a VIP user
 * and a chosen picture before deferring to the base template, and a tap on the background asks the
 * base class to choose that picture.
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
import com.daltetec.xichuangzhu.lean.utils.ToastUtils;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.daltetec.xichuangzhu.lean.vip.VipIntroduceActivity;
import com.daltetec.xichuangzhu.lean.widget.FontTextView;

import java.util.regex.Pattern;

public class VerticalTemplate extends BaseTemplate implements View.OnClickListener {

    private LinearLayout linearLayout;
    private Context context;
    private Review review;
    private LinearLayout shareLayout;
    private FontTextView tvTopAuthor;
    private String author;
    private String content;
    private String title;
    private LinearLayout open;

    public VerticalTemplate(Context context, Review review) {
        super(context);
        this.context = context;
        this.review = review;
        initView();
    }

    @Override
    public void changeFont() {
        author = review.getAuthor();
        tvTopAuthor.setText(author);
        tvTopAuthor.setTypeface();
        // The title field from construction is reused, so only the author and quote are re-read
        // from the review.
        content = TextUtils.isEmpty(title) ? review.getQuote() : title + "，" + review.getQuote();
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        content = p.matcher(content).replaceAll("");
        String[] contentStrs = content.split("[，。：；？！、,;:]");
        // Cleared before the loop so repeated font changes replace the rows instead of adding to
        // them.
        linearLayout.removeAllViews();
        // Walks backwards and skips indices of 4 or more, so only clauses 0 to 3 appear and clause
        // 0 is added last; for six clauses, 5 and 4 are skipped and rows are added for 3, 2, 1, 0.
        for (int i = contentStrs.length - 1; i >= 0; i--) {
            if (i < 4) {
                View v = inflate(context, R.layout.template_ver_item, null);
                FontTextView textView = (FontTextView) v.findViewById(R.id.tv_content);
                textView.setTypeface();
                textView.setText(contentStrs[i]);
                if (XichuangzhuApplication.getInstance().getFontStyle() == -1) {
                    textView.setTextSize(20);
                }
                // Font style 1 adds the row with default layout parameters and no gap; any other
                // style gives each row a 5dp left margin.
                if (XichuangzhuApplication.getInstance().getFontStyle() == 1) {
                    linearLayout.addView(v);
                } else {
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    ll.leftMargin = Utils.dip2px(context, 5);
                    linearLayout.addView(v, ll);
                }
            }
        }
    }

    private void initView() {
        // Inflating into this view comes first; every lookup below reads the layout it adds.
        inflate(context, R.layout.template_verti_view, this);
        open = (LinearLayout) findViewById(R.id.share_open);
        open.setVisibility(showOpen());
        // With no current AVUser the tap opens login; a logged-in user is sent to the VIP
        // introduction.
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
        // Stored in a field because changeFont rebuilds the text from this value rather than
        // reading the title again.
        title = review.getTitle();
        if (TextUtils.isEmpty(title)) {
            content = review.getQuote();
        } else {
            content = title + "，" + review.getQuote();
        }
        // 去除换行
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        // Every whitespace run is removed, not only line breaks; the \s* alternative also matches
        // empty spans, which replacing with "" leaves unchanged. E.g. "春眠 不觉晓\n" becomes "春眠不觉晓".
        content = p.matcher(content).replaceAll("");
        // String.split drops trailing empty pieces but keeps inner ones: "春晓，春眠不觉晓，处处闻啼鸟。" gives
        // three clauses, and "a，，b" gives "a", "" and "b".
        String[] contentStrs = content.split("[，。：；？！、,;:]");
        // Iterating from the last index appends rows in reverse: three clauses go in as 2, 1, 0,
        // and ten clauses still give only 3, 2, 1, 0.
        for (int i = contentStrs.length - 1; i >= 0; i--) {
            if (i < 4) {//筛选显示条数
                View v = inflate(context, R.layout.template_ver_item, null);
                FontTextView textView = (FontTextView) v.findViewById(R.id.tv_content);
                textView.setTypeface();
                textView.setText(contentStrs[i]);
                // A font style of -1 forces 20sp text; other styles keep the size from the item
                // layout.
                if (XichuangzhuApplication.getInstance().getFontStyle() == -1) {
                    textView.setTextSize(20);
                }
                if (XichuangzhuApplication.getInstance().getFontStyle() == 1) {
                    linearLayout.addView(v);
                } else {
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    ll.leftMargin = Utils.dip2px(context, 5);
                    linearLayout.addView(v, ll);
                }
            }
        }
    }

    @Override
    public View getShareView() {
        return shareLayout;
    }

    @Override
    public boolean canShare() {
        // Checks run in order: a non-VIP user gets a toast and the VIP introduction, a VIP without
        // a picture gets a toast, and only when both pass does the base class decide; any failed
        // check returns false.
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
