/*
 * Builds a shareable card for a Works poem. The constructor inflates the layout, fills in title,
 * dynasty, author and body, then applies the poetry typeface and text sizes. The body is set as
 * plain text, or wrapped in a first-line indent span when the work's layout is "indent".
 * changeFont reruns only the font step, so the text and spans already set stay in place. Sharing
 * needs VIP status, then an added background picture, then the base class check; tapping the
 * background starts picture choice.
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

public class PVerticalTemplate extends BaseTemplate implements View.OnClickListener {
    private Context context;
    private Works works;
    private FontTextView title;
    private FontTextView author;
    private FontTextView dynasty;
    private FontTextView  contentTxt;
    private LinearLayout shareLayout;
    private LinearLayout open;

    public PVerticalTemplate(Context context, Works works) {
        super(context);
        this.context = context;
        this.works = works;
        // initView runs last so that context and works are already stored when the layout is
        // filled.
        initView();
    }

    private void initView() {
        inflate(context, R.layout.template_vertip_view, this);
        open = (LinearLayout)findViewById(R.id.share_open);
        open.setVisibility(showOpen());
        // With no signed-in AVUser the tap opens login; a signed-in user goes straight to the VIP
        // introduction page.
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

        imageView = (ImageView) findViewById(R.id.temp_bg);
        // Background taps are handled by this class's onClick, which starts picture choice.
        imageView.setOnClickListener(this);
        chosepic = (TextView)findViewById(R.id.choospic);
        shareLayout = (LinearLayout)findViewById(R.id.share_layout);
        title = (FontTextView)findViewById(R.id.work_title);
        author = (FontTextView)findViewById(R.id.author);
        dynasty = (FontTextView)findViewById(R.id.dynasty);
        contentTxt = (FontTextView)findViewById(R.id.work_content);
        //setup view
        title.setText(works.getTitle());
        // The dynasty is shown in square brackets, e.g. Tang becomes [Tang].
        dynasty.setText("["+works.getDynasty() + "]");
        author.setText(works.getAuthor());
        setContentBold();

        // Fonts are applied after the text is set. changeFont later reruns only setWorkFont, so
        // the body and any indent span set here survive a font change.
        setWorkFont();
    }

    private void setWorkFont() {
        title.setPoetryTypeface();
        contentTxt.setPoetryTypeface();
        author.setPoetryTypeface();
        dynasty.setPoetryTypeface();

        // Font style -1 picks the smaller set: body 16, author and dynasty 15, title 20 sp. Every
        // other value uses sizes one sp larger.
        if (SharedParametersService.getFontStyle(context) == -1){
            contentTxt.setTextSize(16);
            author.setTextSize(15);
            dynasty.setTextSize(15);
            title.setTextSize(20);
        }else {
            contentTxt.setTextSize(17);
            author.setTextSize(16);
            dynasty.setTextSize(16);
            title.setTextSize(21);
        }
    }

    private void setContentBold(){
        String content = works.getContent();
        // A null body leaves contentTxt with whatever text the layout gives it, and no span is
        // applied.
        if(content != null ){
            contentTxt.setText(content);
            if(works!=null&&"indent".equals(works.getLayout())){
                SpannableStringBuilder ssb =  new SpannableStringBuilder(content);
                // Standard(60, 0) indents the first line of each paragraph by 60 px and leaves
                // wrapped lines at the edge. Because the span covers the whole text, each line
                // break starts a new indented paragraph.
                LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(60, 0);
                ssb.setSpan(span, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                contentTxt.setText(ssb);
            }else if(works!=null&&"center".equals(works.getLayout())){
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
         // The VIP check comes first. A non-VIP user gets a toast and is sent to the VIP
         // introduction page, and the picture check is never reached.
         if(!Utils.isVip(AVUser.getCurrentUser())){
            ToastUtils.shortShowToast("请先开通会员");
            context.startActivity(new Intent(context, VipIntroduceActivity.class));

            return false;
        }
        // isAddPicture comes from the base class. Without a chosen background the share is refused
        // with a toast; only after both checks pass does the base class decide.
        if(!isAddPicture){
            ToastUtils.shortShowToast("请选择图片");
            return false;
        }
        return super.canShare();
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.temp_bg){
            // Passes false here, where the round templates pass true.
            chosePicture(false);
        }
    }
}
