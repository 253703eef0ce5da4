/*
 * Builds a shareable card from a Review. The author goes in the top line. The optional title and
 * the quote are joined, stripped of whitespace and split at punctuation, and up to four phrases
 * are stacked in reading order as item views in the middle layout. changeFont clears that layout
 * and rebuilds the phrases from the review. The background image height is derived from screen
 * width. Sharing passes only for a VIP user with a chosen picture, and then only if the base class
 * check also passes.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

public class RoundHTemplate extends BaseTemplate implements View.OnClickListener {
    private Context context;
    /**
     * Holds the joined title and quote after whitespace removal; it is recomputed on each
     * changeFont.
     */
    private String content;
    /**
     * Captured once in initView; changeFont reuses it rather than reading the review again.
     */
    private String title;
    private FontTextView tvTopAuthor;
    private String author;
    private Review review;
    private LinearLayout linearLayout;
    private LinearLayout shareLayout;
    private LinearLayout open;

    public RoundHTemplate(Context context,Review review){
        super(context);
        this.context=context;
        this.review=review;
        initView();
    }
    private void initView(){
        inflate(context, R.layout.template_roundhor_view, this);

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
        shareLayout=(LinearLayout)findViewById(R.id.share_layout);
        imageView=(ImageView)findViewById(R.id.temp_bg);
        // Height is the screen width minus Utils.dip2px(context,140). If that term is 420 px on a
        // 1080 px wide screen, the image is 660 px tall.
        imageView.getLayoutParams().height= Utils.getScreenWidth(context)- Utils.dip2px(context,140);
        imageView.setOnClickListener(this);
        chosepic=(TextView)findViewById(R.id.choosepic);
        linearLayout=(LinearLayout)findViewById(R.id.ll_middleLayout
        );
        tvTopAuthor=(FontTextView)findViewById(R.id.tv_top_author);
        author=review.getAuthor();
        tvTopAuthor.setText(author);
        tvTopAuthor.setTypeface();
        title=review.getTitle();
        // An empty or null title leaves just the quote. Otherwise the title leads, followed by a
        // full-width comma, so the split below makes it its own phrase.
        if(TextUtils.isEmpty(title)){
            content=review.getQuote();
        }else{
            content=title+"，"+review.getQuote();
        }
        // Strips all whitespace, including tabs and line breaks, so no phrase carries stray
        // spaces.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        content=p.matcher(content).replaceAll("");
        // Splits at Chinese and ASCII punctuation, and String.split drops trailing empty pieces.
        // Example: title 静夜思 and quote 床前明月光，疑是地上霜。 give three phrases: 静夜思, 床前明月光, 疑是地上霜.
        String []contentStrs=content.split("[，。：；？！、,;:]");
        // Phrases are added in reading order, index 0 first; any phrase past the fourth is
        // skipped.
        for(int i=0;i<=contentStrs.length-1;i++){
            if(i<4){
                View v = inflate(context, R.layout.template_hor_item, null);
                FontTextView tvContent=(FontTextView)v.findViewById(R.id.tv_content);
                tvContent.setTypeface();
                tvContent.setText(contentStrs[i]);
                // Font style -1 forces 20 sp; other styles keep the item layout's own size.
                if(XichuangzhuApplication.getInstance().getFontStyle() == -1){
                    tvContent.setTextSize(20);
                }
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 2 dp top margin separates the stacked phrase lines.
                layoutParams.topMargin=ScreenUtils.dip2px(context,2);
                linearLayout.addView(v,layoutParams);

            }
        }
    }
    @Override
    public void changeFont() {
        // Re-reads the author and quote but keeps the title captured in initView.
        author=review.getAuthor();
        tvTopAuthor.setText(author);
        tvTopAuthor.setTypeface();
        content=TextUtils.isEmpty(title)?review.getQuote():title+"，"+review.getQuote();
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        content=p.matcher(content).replaceAll("");
        String []contentStrs=content.split("[，。：；？！、,;:]");
        // Old phrase views must be removed first, or each font change would append another set.
        linearLayout.removeAllViews();
        for(int i=0;i<=contentStrs.length-1;i++){
            if(i<4){
            View v = inflate(context, R.layout.template_hor_item, null);
            FontTextView tvContent=(FontTextView)v.findViewById(R.id.tv_content);
            tvContent.setTypeface();
            tvContent.setText(contentStrs[i]);
            if(XichuangzhuApplication.getInstance().getFontStyle() == -1){
                tvContent.setTextSize(20);

            }
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin=ScreenUtils.dip2px(context,2);
            linearLayout.addView(v,layoutParams);
            }
        }

    }

    @Override
    public View getShareView() {
        return shareLayout;
    }

    @Override
    public boolean canShare() {
        // A non-VIP user gets a toast and is sent to the VIP page before the picture check is
        // reached.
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
            // Passes true, as RoundVTemplate does.
            chosePicture(true);
        }
    }
}
