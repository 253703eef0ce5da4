/*
 * Holds one work as a row of the ORMLite table "works", and each column name matches its field
 * name. Most text columns come in pairs: a plain field and a counterpart with the _tr suffix. The
 * class is Serializable, which lets WriteNoteActivity pass a whole Works through Intent extras and
 * get one back from search. It has no logic beyond getters and setters.
 */
package com.daltetec.xichuangzhu.lean.poetry.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "works")
public class Works implements Serializable {


    /**
     * Kept as a String, although WriteNoteActivity parses it with Integer.valueOf for workId and
     * WorksRecycleAdapter passes it on as text.
     */
    @DatabaseField(columnName = "id")
    private String id;//id

    /**
     * Read through getRemoteId and written through setRemote_id.
     */
    @DatabaseField(columnName = "remote_id")
    private String remote_id;

    @DatabaseField(columnName = "title")
    private String title;//标题

    @DatabaseField(columnName = "title_tr")
    private String title_tr;//标题

    @DatabaseField(columnName = "author")
    private String author;//作者

    @DatabaseField(columnName = "author_tr")
    private String author_tr;//作者

    @DatabaseField(columnName = "author_id")
    private String author_id;//作者id

    @DatabaseField(columnName = "dynasty")
    private String dynasty;//朝代

    @DatabaseField(columnName = "dynasty_tr")
    private String dynasty_tr;//朝代

    @DatabaseField(columnName = "kind")
    private String kind;//作品分类

    @DatabaseField(columnName = "kind_cn")
    private String kind_cn;//作品分类

    @DatabaseField(columnName = "kind_cn_tr")
    private String kind_cn_tr;

    @DatabaseField(columnName = "content")
    private String content;//原文

    @DatabaseField(columnName = "content_tr")
    private String content_tr;

    @DatabaseField(columnName = "foreword")
    private String foreword;//书前

    @DatabaseField(columnName = "foreword_tr")
    private String foreword_tr;//书前

    @DatabaseField(columnName = "intro")
    private String intro;//简介

    @DatabaseField(columnName = "intro_tr")
    private String intro_tr;//简介

    @DatabaseField(columnName = "annotation")
    private String annotation;//注释

    @DatabaseField(columnName = "annotation_tr")
    private String annotation_tr;//注释

    @DatabaseField(columnName = "translation")
    private String translation;//译文

    @DatabaseField(columnName = "translation_tr")
    private String translation_tr;//译文

    @DatabaseField(columnName = "appreciation")
    private String appreciation;//创作背景

    @DatabaseField(columnName = "appreciation_tr")
    private String appreciation_tr;//创作背景

    @DatabaseField(columnName = "master_comment")
    private String master_comment;//大师点评

    @DatabaseField(columnName = "master_comment_tr")
    private String master_comment_tr;//大师点评

    @DatabaseField(columnName = "layout")
    private String layout;//layout

    @DatabaseField(columnName = "baidu_wiki")
    private String baidu_wiki;

    /**
     * A long held in the highlighted_at column, read through getCreated_at rather than through a
     * getter of its own name.
     */
    @DatabaseField(columnName = "highlighted_at")
    private long highlighted_at;

    @DatabaseField(columnName = "show_order")
    private int show_order;

    /**
     * The count is stored as a String column, not as a number.
     */
    @DatabaseField(columnName = "posts_count")
    private String posts_count;

    public String getBaidu_wiki() {
        return baidu_wiki;
    }

    public String getForeword() {
        return foreword;
    }

    /**
     * The only accessor among the _tr fields.
     */
    public String getForeword_tr() {
        return foreword_tr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getDynasty() {
        return dynasty;
    }

    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getKind_cn() {
        return kind_cn;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    /**
     * Returns highlighted_at; the class has no field named created_at.
     */
    public long getCreated_at() {
        return highlighted_at;
    }

    public String getAnnotation() {
        return annotation;
    }

    public String getTranslation() {
        return translation;
    }

    public String getAppreciation() {
        return appreciation;
    }

    /**
     * Returns the master_comment column under a camel-case name.
     */
    public String getMasterComment() {
        return master_comment;
    }

    /**
     * Returns the remote_id column under a camel-case name, while its setter keeps the underscore.
     */
    public String getRemoteId() {
        return remote_id;
    }

    public void setRemote_id(String remote_id) {
        this.remote_id = remote_id;
    }
}
