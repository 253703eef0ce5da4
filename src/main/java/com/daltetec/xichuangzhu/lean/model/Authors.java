/*
 * ORMLite entity for a row of the "authors" table, with every shown column held as a String.
 * getName, getIntro and getDynasty read the app-wide getFanjian() setting on each call. When it is
 * "2" they convert the stored simplified text to traditional with JChineseConvertor. Otherwise, or
 * if conversion throws, they return the stored text unchanged. getDynasty_tr always converts,
 * whatever the setting. The quotes field lives only in memory and is filled through setQuotes.
 */
package com.daltetec.xichuangzhu.lean.model;

import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import taobe.tec.jcc.JChineseConvertor;

/**
 * description:作者信息类
 */
@DatabaseTable(tableName = "authors")
public class Authors implements Serializable {

    @DatabaseField(columnName = "id")
    private String id;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "intro")
    private String intro;
    @DatabaseField(columnName = "works_count")
    private String works_count;
    @DatabaseField(columnName = "dynasty")
    private String dynasty;
    @DatabaseField(columnName = "birth_year")
    private String birth_year;
    @DatabaseField(columnName = "death_year")
    private String death_year;
    @DatabaseField(columnName = "updated_at")
    private String updated_at;
    @DatabaseField(columnName = "baidu_wiki")
    private String baidu_wiki;
    @DatabaseField(columnName = "views_count")
    private String views_count;
    /**
     * Has a getter but no setter, so only ORMLite, which sets annotated fields by reflection,
     * fills it when a row is read.
     */
    @DatabaseField(columnName = "remote_id")
    private String remoteId;
    private Review quotes;



    public Review getQuotes() {
        return quotes;
    }

    public void setQuotes(Review quotes) {
        this.quotes = quotes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        String name_s;
        // The setting is read again on every call, so a change takes effect on the next getName
        // without reloading the object. For example, with setting "2" the stored simplified name
        // comes back in traditional characters; with "1" or any other value it comes back as
        // stored.
        if (XichuangzhuApplication.getInstance().getFanjian().equals("2")){
            try {
                name_s = JChineseConvertor.getInstance().s2t(name);
            } catch (Exception e) {
                name_s = name;
            }
        }else {
            name_s =name;
        }
        return name_s;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        String intro_s;
        if (XichuangzhuApplication.getInstance().getFanjian().equals("2")){
            try {
                intro_s = JChineseConvertor.getInstance().s2t(intro);
            } catch (Exception e) {
                intro_s = intro;
            }
        }else {
            intro_s = intro;
        }
        return intro_s;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getWorks_count() {
        return works_count;
    }

    public void setWorks_count(String works_count) {
        this.works_count = works_count;
    }

    public String getDynasty() {
        String dynasty_s;
        if (XichuangzhuApplication.getInstance().getFanjian().equals("2")){
            try {
                dynasty_s = JChineseConvertor.getInstance().s2t(dynasty);
            } catch (Exception e) {
                dynasty_s = dynasty;
            }
        }else {
            dynasty_s = dynasty;
        }
        return dynasty_s;
    }

    /**
     * Unlike getDynasty, this ignores the setting and always tries the traditional form, for
     * callers that need it regardless of the user's choice.
     */
    public String getDynasty_tr() {
        String dynasty_s;
        try {
            dynasty_s = JChineseConvertor.getInstance().s2t(dynasty);
        } catch (Exception e) {
            dynasty_s = dynasty;
        }
        return dynasty_s;
    }

    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    public String getBirth_year() {
        return birth_year;
    }

    public void setBirth_year(String birth_year) {
        this.birth_year = birth_year;
    }

    public String getDeath_year() {
        return death_year;
    }

    public void setDeath_year(String death_year) {
        this.death_year = death_year;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getBaidu_wiki() {
        return baidu_wiki;
    }

    public void setBaidu_wiki(String baidu_wiki) {
        this.baidu_wiki = baidu_wiki;
    }

    @Override
    public String toString() {
        // Prints raw stored values without conversion, and leaves out views_count, remoteId and
        // quotes.
        return "Authors{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", intro='" + intro + '\'' +
                ", works_count='" + works_count + '\'' +
                ", dynasty='" + dynasty + '\'' +
                ", birth_year='" + birth_year + '\'' +
                ", death_year='" + death_year + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", baidu_wiki='" + baidu_wiki + '\'' +
                '}';
    }

    public String getRemoteId() {
        return remoteId;
    }
}
