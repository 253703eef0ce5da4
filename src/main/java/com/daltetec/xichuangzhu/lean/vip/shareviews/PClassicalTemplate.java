/*
 * Renders a Works as a plain card with the title, the dynasty in brackets, the author and the full
 * content text. initView fills the text, applies the indent layout and then sets typefaces and
 * sizes; changeFont only reapplies typefaces and sizes, leaving the text as it was. There is no
 * VIP check here, so canShare is whatever the base class decides.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.widget.FontTextView;

public class PClassicalTemplate extends BaseTemplate {
    private Works works;
    private Context context;
    private LinearLayout shareLayout;
    private FontTextView title;
    private FontTextView dynasty;
    private FontTextView author;
    private FontTextView contentTxt;

    public PClassicalTemplate(Context context, Works works) {
        super(context);
        this.context = context;
        this.works = works;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.template_clasp_view, this);
        shareLayout = (LinearLayout) findViewById(R.id.woks_shot_layout);
        title = (FontTextView) findViewById(R.id.work_title);
        author = (FontTextView) findViewById(R.id.author);
        dynasty = (FontTextView) findViewById(R.id.dynasty);
        contentTxt = (FontTextView) findViewById(R.id.work_content);
        title.setText(works.getTitle());
        // The dynasty is wrapped in square brackets, e.g. "[唐]".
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
        // Font style -1 makes each view one sp smaller (16/15/15/20 instead of 17/16/16/21).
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
        // With null content the view keeps whatever text the layout file gave it.
        if(content != null){
            contentTxt.setText(content);
            if(works != null && "indent".equals(works.getLayout())){
                SpannableStringBuilder style=new SpannableStringBuilder(content);
                // LeadingMarginSpan.Standard(60, 0) indents the first line of each paragraph by
                // 60px and the lines after by nothing.
                style.setSpan(new LeadingMarginSpan.Standard(60, 0),0,style.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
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
}
