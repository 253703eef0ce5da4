/*
 * Builds a shareable card from a Review, with the quote laid out as up to four phrase views from
 * the vertical item layout. The optional title and the quote are joined, stripped of whitespace
 * and split at punctuation. Phrases are added to the middle layout from last to first, with
 * spacing chosen by the app's font style. changeFont clears and rebuilds the phrases using the
 * review and the stored title. Sharing needs VIP status, then a chosen background picture, then
 * the base class check.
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

public class RoundVTemplate extends BaseTemplate implements View.OnClickListener {
    private Context context;
    private String content;
    private String title;
    private FontTextView tvTopAuthor;
    private String author;
    private Review review;
    private LinearLayout linearLayout;
    private LinearLayout shareLayout;
    private LinearLayout open;

    public RoundVTemplate(Context context,Review review){
        super(context);
        this.context=context;
        this.review=review;
        initView();
    }
    private void initView(){
        inflate(context, R.layout.template_round_view, this);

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
        // An empty or null title leaves just the quote. Otherwise the title is joined by a
        // full-width comma, which makes it its own phrase after the split.
        if(TextUtils.isEmpty(title)){
            content=review.getQuote();
        }else{
            content=title+"，"+review.getQuote();
        }
        // Removes all whitespace, including tabs and line breaks, before splitting.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        content=p.matcher(content).replaceAll("");
        // Splits at Chinese and ASCII punctuation, and trailing empty pieces are dropped. For
        // example, 静夜思，床前明月光，疑是地上霜。 gives three phrases.
        String []contentStrs=content.split("[，。：；？！、,;:]");
        // Walks indices from the last down to 0, so phrase 0 becomes the last child. With six
        // phrases, indices 5 and 4 are skipped and views are added as 3, 2, 1, 0.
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
                // Style 1 adds the view with default params. Every other style, -1 included, gets
                // a 5 dp left margin between phrases.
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
        // Re-reads the author and quote but reuses the title stored by initView.
        content=TextUtils.isEmpty(title)?review.getQuote():title+"，"+review.getQuote();
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        content=p.matcher(content).replaceAll("");
        String []contentStrs=content.split("[，。：；？！、,;:]");
        // Clearing first keeps repeated font changes from stacking duplicate phrase views.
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
        // The VIP check comes first. A non-VIP user gets a toast and the VIP page, and the picture
        // check is never reached.
        if(!Utils.isVip(AVUser.getCurrentUser())){
            ToastUtils.shortShowToast("请先开通会员");
            context.startActivity(new Intent(context, VipIntroduceActivity.class));

            return false;
        }
        // isAddPicture comes from the base class. With no chosen background the share is refused
        // with a toast, before the base class is asked.
        if(!isAddPicture){
            ToastUtils.shortShowToast("请选择图片");
            return false;
        }
        return super.canShare();
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.temp_bg){
            // Passes true, as RoundHTemplate does.
            chosePicture(true);
        }
    }
}
