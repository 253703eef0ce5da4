/*
 * Builds a share card that lays a quote and its author over a picture the user chooses. The
 * constructor inflates the layout and fills the text from the Review, so the review is assigned
 * before initView runs. changeFont repeats the same fill after a font switch. Tapping the
 * background asks the base class to start picture selection, and canShare allows sharing only for
 * VIP users who have added a picture. getShareView hands back the layout to be captured for
 * sharing.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.utils.ToastUtils;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.daltetec.xichuangzhu.lean.vip.VipIntroduceActivity;
import com.daltetec.xichuangzhu.lean.widget.FontTextView;

import java.util.regex.Pattern;

public class BackgroundTemplate extends BaseTemplate implements View.OnClickListener {


    /**
     * This class keeps its own reference because the base class holds its copy privately; it is
     * used to inflate views and to start activities.
     */
    private Context context;

    public BackgroundTemplate(Context context, Review review) {
        super(context);
        this.context = context;
        // This is assigned before initView, which reads the author and the quote from it.
        this.review = review;
        initView();
    }

    private String author;
    private String content;

    private RelativeLayout shareLayout;
    private LinearLayout open;
    private Review review;

    private FontTextView tvTopAuthor;
    private FontTextView tvContent;

    private void initView() {
        inflate(context, R.layout.template_bg_view, this);
        open = (LinearLayout) findViewById(R.id.share_open);
        // The prompt is shown only to non-VIP users, per showOpen in the base class. A tap opens
        // login when nobody is signed in, and the VIP introduction otherwise.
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
        imageView = (ImageView) findViewById(R.id.temp_bg);
        imageView.setOnClickListener(this);
        chosepic = (TextView) findViewById(R.id.choospic);
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        tvTopAuthor = (FontTextView) findViewById(R.id.tv_top_author);
        tvContent = (FontTextView) findViewById(R.id.tv_content);
        author = review.getAuthor();
        tvTopAuthor.setText(author);
        tvTopAuthor.setTypeface();
        content = review.getQuote();
        // The pattern strips every whitespace character, line breaks included, so the quote shows
        // as one unbroken run: "a b\nc" becomes "abc".
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        content = p.matcher(content).replaceAll("");
        tvContent.setText(content);
        tvContent.setTypeface();
        changeSize(content);

    }

    /**
     * Picks the text size from the first two clauses. The quote is split on Chinese and ASCII
     * punctuation, and the lengths of segments 0 and 1 are summed. Two five-character clauses give
     * 10, which is not over 10, so the size is 18. One eleven-character clause gives 11 and size
     * 14. An empty quote yields a single empty segment, so the size is 18.
     */
    private void changeSize(String content) {
        String[] contentStrs = content.split("[，。：；？！、,;:]");
        int length = 0;
        for (int i = 0; i <= contentStrs.length - 1; i++) {
            length += contentStrs[i].length();
            // The loop stops after the second segment, so later clauses never affect the size.
            if (i == 1) break;
        }
        if (length > 10) {
            tvContent.setTextSize(14);
        } else {
            tvContent.setTextSize(18);
        }
    }

    /**
     * Refills the author and the quote after a font change, with the same whitespace stripping and
     * sizing as initView.
     */
    @Override
    public void changeFont() {
        author = review.getAuthor();
        tvTopAuthor.setText(author);
        tvTopAuthor.setTypeface();
        content = review.getQuote();
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        content = p.matcher(content).replaceAll("");
        tvContent.setText(content);
        tvContent.setTypeface();
        changeSize(content);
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
        switch (v.getId()) {
            case R.id.temp_bg:
                // Opens the picture source menu without cropping.
                chosePicture(false);
            default:
                break;
        }
    }


}
