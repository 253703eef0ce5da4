/*
 * Shows a Works card over a background picture that the user has to choose before sharing.
 * initView wires the open button, sizes the background image, fills title, bracketed dynasty,
 * author and content, then applies the indent layout and fonts as PClassicalTemplate does. Tapping
 * the image calls the base class's chosePicture(true), and canShare requires both a VIP user and
 * the inherited isAddPicture flag. changeFont reapplies only typefaces and sizes.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.ToastUtils;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.daltetec.xichuangzhu.lean.vip.VipIntroduceActivity;
import com.daltetec.xichuangzhu.lean.widget.FontTextView;

public class PRoundVTemplate extends BaseTemplate implements View.OnClickListener {
    private Works works;
    private Context context;
    private LinearLayout shareLayout;
    private FontTextView title;
    private FontTextView dynasty;
    private FontTextView author;
    private FontTextView contentTxt;
    private LinearLayout open;

    public PRoundVTemplate(Context context, Works works) {
        super(context);
        this.context = context;
        this.works = works;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.template_roundp_view, this);
        open = (LinearLayout) findViewById(R.id.share_open);
        open.setVisibility(showOpen());
        open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No logged-in user goes to LoginActivity; a logged-in one goes to
                // VipIntroduceActivity.
                if (AVUser.getCurrentUser() == null){
                    context.startActivity(new Intent(context , LoginActivity.class));
                }else
                    context.startActivity(new Intent(context, VipIntroduceActivity.class));
            }
        });
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        // imageView, chosepic and isAddPicture are not declared here, so they come from
        // BaseTemplate.
        imageView = (ImageView) findViewById(R.id.temp_bg);
        // The image height follows the screen width: 1080px minus 140dp (420px at density 3) gives
        // 660px.
        imageView.getLayoutParams().height = Utils.getScreenWidth(context) - Utils.dip2px(context, 140);
        imageView.setOnClickListener(this);
        chosepic = (TextView) findViewById(R.id.choosepic);
        title = (FontTextView) findViewById(R.id.work_title);
        author = (FontTextView) findViewById(R.id.author);
        dynasty = (FontTextView) findViewById(R.id.dynasty);
        contentTxt = (FontTextView) findViewById(R.id.work_content);
        title.setText(works.getTitle());
        dynasty.setText("[" + works.getDynasty() + "]");
        author.setText(works.getAuthor());
        setContentBold();
        setWorkFont();
    }

    private void setWorkFont() {
        title.setPoetryTypeface();
        contentTxt.setPoetryTypeface();
        author.setPoetryTypeface();
        dynasty.setPoetryTypeface();
        // Style -1 makes each view one sp smaller (16/15/15/20 instead of 17/16/16/21).
        if (SharedParametersService.getFontStyle(context) == -1) {
            contentTxt.setTextSize(16);
            author.setTextSize(15);
            dynasty.setTextSize(15);
            title.setTextSize(20);
        } else {
            contentTxt.setTextSize(17);
            author.setTextSize(16);
            dynasty.setTextSize(16);
            title.setTextSize(21);
        }
    }

    private void setContentBold() {
        String content = works.getContent();
        if(content != null){
            contentTxt.setText(content);
            if(works != null && "indent".equals(works.getLayout())){
                SpannableStringBuilder style=new SpannableStringBuilder(content);
                // Indents the first line of each paragraph by 60px and the rest by nothing.
                style.setSpan(new LeadingMarginSpan.Standard(60, 0),0,style.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                contentTxt.setText(style);
            }else if(works != null && "center".equals(works.getLayout())){

            }
        }
    }

    @Override
    public void changeFont() {
        setWorkFont();
    }

    @Override
    public View getShareView() {
        return shareLayout;
    }

    @Override
    public boolean canShare() {
        // Checked in order: a non-VIP user gets the toast and the VIP page, a VIP with no picture
        // gets a prompt to choose one, and only a VIP with a picture reaches the base class; both
        // failures fall through to return false.
        if (!Utils.isVip(AVUser.getCurrentUser())){
            ToastUtils.shortShowToast("请先开通会员");
            context.startActivity(new Intent(context, VipIntroduceActivity.class));
        }else if(!isAddPicture)
            ToastUtils.shortShowToast("请选择图片");
        else
            return super.canShare();
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the background image is handled; the true argument is passed straight on to the
        // base class's chosePicture.
        if (v.getId() == R.id.temp_bg) {
            chosePicture(true);
        }
    }
}
