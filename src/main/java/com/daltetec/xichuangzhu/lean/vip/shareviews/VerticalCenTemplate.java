/*
 * Builds a shareable card from a Review, placing up to four phrases of the quote in the middle
 * layout using the vertical item layout. The optional title and the quote are joined, stripped of
 * whitespace and split at punctuation. Phrases are added from last to first, with margins chosen
 * by the app's font style. changeFont clears the layout and rebuilds the phrases from the review
 * and the stored title. The background keeps its layout size, picture choice is started from a
 * background tap, and sharing needs VIP status, a chosen picture and the base class check.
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

public class VerticalCenTemplate extends BaseTemplate implements View.OnClickListener {
    private Context context;
    private String content;
    private String title;
    private FontTextView tvTopAuthor;
    private String author;
    private Review review;
    private LinearLayout linearLayout;
    private LinearLayout shareLayout;
    private LinearLayout open;

    public VerticalCenTemplate(Context context,Review review){
        super(context);
        this.context=context;
        this.review=review;
        initView();
    }
    private void initView(){
        inflate(context, R.layout.template_verticen_view, this);

        open = (LinearLayout)findViewById(R.id.share_open);
        open.setVisibility(showOpen());
        // With no signed-in AVUser the tap opens login; otherwise it opens the VIP introduction
        // page.
        open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AVUser.getCurrentUser() == null) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    context.startActivity(new Intent(context, VipIntroduceActivity.class));
                }
            }
        });
        // Unlike the round templates, the background's height is not recomputed from screen width.
        imageView=(ImageView)findViewById(R.id.temp_bg);
        imageView.setOnClickListener(this);
        chosepic=(TextView)findViewById(R.id.choospic);
        shareLayout=(LinearLayout)findViewById(R.id.share_layout);
        linearLayout=(LinearLayout)findViewById(R.id.ll_middleLayout
        );
        tvTopAuthor=(FontTextView)findViewById(R.id.tv_top_author);
        author=review.getAuthor();
        tvTopAuthor.setText(author);
        tvTopAuthor.setTypeface();
        title=review.getTitle();
        // An empty or null title leaves just the quote. Otherwise the title is joined by a
        // full-width comma, which becomes a split point below.
        if(TextUtils.isEmpty(title)){
            content=review.getQuote();
        }else{
            content=title+"，"+review.getQuote();
        }
        // Removes all whitespace, including tabs and line breaks.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        content=p.matcher(content).replaceAll("");
        // Splits at Chinese and ASCII punctuation, and trailing empty pieces are dropped. For
        // example, 静夜思，床前明月光，疑是地上霜。 gives three phrases.
        String []contentStrs=content.split("[，。：；？！、,;:]");
        // Iterates from the last index down, so phrase 0 is added last. With five phrases, index 4
        // is skipped and views go in as 3, 2, 1, 0.
        for(int i=contentStrs.length-1;i>=0;i--){
            if(i<4){
                View v = inflate(context, R.layout.template_ver_item, null);
                FontTextView tvContent=(FontTextView)v.findViewById(R.id.tv_content);
                tvContent.setTypeface();
                tvContent.setText(contentStrs[i]);
                // Font style -1 forces 20 sp; other styles keep the item layout's size.
                if(XichuangzhuApplication.getInstance().getFontStyle() == -1){
                    tvContent.setTextSize(20);
                }
                // Style 1 adds views with default params. Any other style, -1 included, adds a 5
                // dp left margin to each phrase.
                if(XichuangzhuApplication.getInstance().getFontStyle()==1){
                    linearLayout.addView(v);}
                else{LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll.leftMargin = Utils.dip2px(context,5);
                    linearLayout.addView(v,ll);}
            }
        }

    }
    @Override
    public void changeFont() {
        author=review.getAuthor();
        tvTopAuthor.setText(author);
        tvTopAuthor.setTypeface();
        // Re-reads the author and quote but keeps the title from initView.
        content=TextUtils.isEmpty(title)?review.getQuote():title+"，"+review.getQuote();
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        content=p.matcher(content).replaceAll("");
        String []contentStrs=content.split("[，。：；？！、,;:]");
        // Old phrase views are removed first so that a font change replaces them instead of
        // appending more.
        linearLayout.removeAllViews();
        for(int i=contentStrs.length-1;i>=0;i--){
            if(i<4) {
                View v = inflate(context, R.layout.template_ver_item, null);
                FontTextView tvContent = (FontTextView) v.findViewById(R.id.tv_content);
                tvContent.setTypeface();
                tvContent.setText(contentStrs[i]);
                if (XichuangzhuApplication.getInstance().getFontStyle() == -1) {
                    tvContent.setTextSize(20);
                }
                if (XichuangzhuApplication.getInstance().getFontStyle() == 1) {
                    linearLayout.addView(v);
                } else {
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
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
        // The VIP check runs before the picture check. A non-VIP user is shown a toast and sent to
        // the VIP page, and sharing is refused.
        if(!Utils.isVip(AVUser.getCurrentUser())){
            ToastUtils.shortShowToast("请先开通会员");
            context.startActivity(new Intent(context, VipIntroduceActivity.class));

            return false;
        }
        // isAddPicture comes from the base class. Without a chosen background the share is refused
        // with a toast.
        if(!isAddPicture){
            ToastUtils.shortShowToast("请选择图片");
            return false;
        }
        return super.canShare();
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.temp_bg){
            // Passes false, as PVerticalTemplate does, where the round templates pass true.
            chosePicture(false);
        }
    }
}
