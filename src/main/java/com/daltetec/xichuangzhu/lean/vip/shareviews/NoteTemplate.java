/*
 * Builds a shareable note card from a Review, with the author on top and the title and quote cut
 * at punctuation into one item view per phrase. The constructor runs initView, which fills the
 * views and then fixes minimum widths; changeFont later rebuilds the phrase items from the same
 * review and the stored title. getShareView hands shareLayout to the caller for capture, and
 * canShare lets only VIP users through, opening VipIntroduceActivity for anyone else. As the touch
 * listener of the horizontal scroll view, onTouch decides whether the parent may intercept drags.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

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

public class NoteTemplate extends BaseTemplate implements View.OnTouchListener {

    private LinearLayout shareLayout;
    private LinearLayout share_inner;
    private Review review;
    private FontTextView tvTopAuthor;
    private String author;
    private String title;
    private LinearLayout linearLayout;
    private String content;
    private Context context;
    private HorizontalScrollView horizontal;
    private LinearLayout open;

    public NoteTemplate(Context context, Review review) {
        super(context);
        this.context = context;
        this.review = review;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.template_note_view, this);
        open = (LinearLayout) findViewById(R.id.share_open);
        // Visibility comes from the base class's showOpen(); the click below sends a user with no
        // session to LoginActivity and a logged-in one to VipIntroduceActivity.
        open.setVisibility(showOpen());
        open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AVUser.getCurrentUser() == null) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else
                    context.startActivity(new Intent(context, VipIntroduceActivity.class));
            }
        });
        horizontal = (HorizontalScrollView) findViewById(R.id.hori_root);
        // This class is the listener so that onTouch runs for every touch on the scroll view
        // before it scrolls.
        horizontal.setOnTouchListener(this);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        share_inner = (LinearLayout) findViewById(R.id.share_inner);
        linearLayout = (LinearLayout) findViewById(R.id.ll_middleLayout);
        tvTopAuthor = (FontTextView) findViewById(R.id.tv_top_author);

        author = review.getAuthor();
        tvTopAuthor.setText(author);
        tvTopAuthor.setTypeface();
        title = review.getTitle();
        // A null or empty title uses the quote alone; otherwise the full-width comma joining them
        // is also a split character, so the title becomes its own item: "静夜思" + "床前明月光，疑是地上霜"
        // gives the items 静夜思, 床前明月光, 疑是地上霜.
        if (TextUtils.isEmpty(title)) {
            content = review.getQuote();
        } else {
            content = title + "，" + review.getQuote();
        }
        // The "\\s*" alternative covers tabs and line breaks too, so replacing with "" strips
        // every whitespace character and no item carries spaces.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        content = p.matcher(content).replaceAll("");
        // String.split drops trailing empty strings but keeps leading and inner ones, so "甲，，乙"
        // yields "甲", "" and "乙", and the empty one still gets an item view.
        String[] contentStrs = content.split("[，。：；？！、,;:]");
        // Walking backwards adds the last phrase first; in the example above the children end up
        // in the order 疑是地上霜, 床前明月光, 静夜思.
        for (int i = contentStrs.length - 1; i >= 0; i--) {
            View v = inflate(context, R.layout.template_note_item, null);
            FontTextView textView = (FontTextView) v.findViewById(R.id.tv_content);
            textView.setTypeface();
            textView.setText(contentStrs[i]);
            linearLayout.addView(v);
            // Font style -1 forces 20sp text; style 1 gets 5dp side margins, every other style
            // 10dp.
            if (XichuangzhuApplication.getInstance().getFontStyle() == -1) {
                textView.setTextSize(20);
            }
            if (XichuangzhuApplication.getInstance().getFontStyle() == 1) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.leftMargin = ScreenUtils.dip2px(context, 5);
                layoutParams.rightMargin = ScreenUtils.dip2px(context, 5);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.leftMargin = ScreenUtils.dip2px(context, 10);
                layoutParams.rightMargin = ScreenUtils.dip2px(context, 10);
            }
        }
        reLayout();
    }

    /**
     * Sets only minimum widths, so longer text can still widen the layouts; on a 1080px screen at
     * density 3 the outer minimum is 1080 − 300 = 780px and the inner 1080 − 390 = 690px.
     */
    private void reLayout() {
        shareLayout.setMinimumWidth(ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 100));
        share_inner.setMinimumWidth(ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context,130));
    }

    @Override
    public void changeFont(){
        author = review.getAuthor();
        tvTopAuthor.setText(author);
        tvTopAuthor.setTypeface();
        // Reuses the title read in initView; only author and quote are read again from the review.
        content = TextUtils.isEmpty(title) ? review.getQuote() : title + "，" + review.getQuote();
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        content = p.matcher(content).replaceAll("");
        String[] contentStrs = content.split("[，。：；？！、,;:]");
        // Clearing first keeps a repeated font change from stacking a second set of items after
        // the first.
        linearLayout.removeAllViews();
        for (int i = contentStrs.length - 1; i >= 0; i--) {
            View v = inflate(context, R.layout.template_note_item, null);
            FontTextView textView = (FontTextView) v.findViewById(R.id.tv_content);
            textView.setTypeface();
            textView.setText(contentStrs[i]);
            linearLayout.addView(v);
            if (XichuangzhuApplication.getInstance().getFontStyle() == -1) {
                textView.setTextSize(20);
            }
            if (XichuangzhuApplication.getInstance().getFontStyle() == 1) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.leftMargin = ScreenUtils.dip2px(context, 5);
                layoutParams.rightMargin = ScreenUtils.dip2px(context, 5);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.leftMargin = ScreenUtils.dip2px(context, 10);
                layoutParams.rightMargin = ScreenUtils.dip2px(context, 10);
            }
        }
    }

    @Override
    public View getShareView() {
        return shareLayout;
    }

    @Override
    public boolean canShare() {
        // A non-VIP user gets a toast and the VIP page and sharing stops with false; a VIP falls
        // through to the base class's own checks.
        if (!Utils.isVip(AVUser.getCurrentUser())){
            ToastUtils.shortShowToast("请先开通会员");
            context.startActivity(new Intent(context, VipIntroduceActivity.class));
            return false;
        }
        return super.canShare();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // View.canScrollHorizontally treats direction 0 like a positive one, so this asks whether
        // the view can still move both left and right; only then is the parent kept from stealing
        // the drag, and at either edge it may intercept again.
        if (ViewCompat.canScrollHorizontally(horizontal, -1) && ViewCompat.canScrollHorizontally(horizontal, 0)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Returning false leaves the event to the scroll view so it still scrolls.
        return false;
    }
}
