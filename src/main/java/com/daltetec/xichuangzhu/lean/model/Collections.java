/*
 * ORMLite entity for a row of the "collections" table, with annotation column names taken from the
 * nested Column constants. Each simplified-text column has a parallel "_tr" column for traditional
 * text. Most getters return one or the other as stored, so the caller picks the variant.
 * getShort_desc instead chooses by the app's getFanjian() setting. Cover images come either as a
 * remote URL with a width query from getCover(int) or as a bundled drawable from
 * getCoverRes(Context), which is keyed by id.
 */
package com.daltetec.xichuangzhu.lean.model;

import android.content.Context;
import android.text.TextUtils;

import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * description:書集類,記錄所有書集信息
 */
@DatabaseTable(tableName = "collections")
public class Collections implements Serializable {
    @DatabaseField(columnName = Column.ID)
    private String id;
    @DatabaseField(columnName = Column.SHOW_ORDER)
    private String show_order;
    @DatabaseField(columnName = Column.WORKS_COUNT)
    private String works_count;
    @DatabaseField(columnName = Column.NAME)
    private String name;
    @DatabaseField(columnName = Column.ABBR)
    private String abbr;
    @DatabaseField(columnName = Column.DESC)
    private String desc;
    @DatabaseField(columnName = Column.SHORT_DESC)
    private String short_desc;

    public String getCover(int w) {
        return cover + "?imageView2/2/w/" + String.valueOf(w);
    }

    /**
     * Builds the resource name from the id, e.g. id "12" gives "collection_12", and resolves it
     * through Utils.getResFromString, so a local image must exist under that name.
     */
    public int getCoverRes(Context context) {
        return Utils.getResFromString(context, "collection_" + getId());
    }

    /**
     * There is no plain getter for this field, and callers reach it only through getCover(int)
     * with a width.
     */
    @DatabaseField(columnName = Column.COVER)

    private String cover;
    @DatabaseField(columnName = Column.LINK)
    private String link;
    @DatabaseField(columnName = Column.KIND_ID)
    private String kind_id;
    @DatabaseField(columnName = Column.KIND)
    private String kind;
    @DatabaseField(columnName = Column.NAME_TR)
    private String name_tr;

    public String getShort_desc() {
        // Uses the traditional text only when the setting is "2" and short_desc_tr is neither null
        // nor empty (TextUtils.isEmpty covers both). Otherwise it returns short_desc, so a missing
        // translation falls back to the simplified text.
        return XichuangzhuApplication.getInstance().getFanjian().equals("2") && !TextUtils.isEmpty(short_desc_tr) ? short_desc_tr : short_desc;

    }

    @DatabaseField(columnName = Column.SHORT_DESC_TR)
    private String short_desc_tr;

    public void setName_tr(String name_tr) {
        this.name_tr = name_tr;

    }

    public String getName_tr() {
        return name_tr;
    }

    public String getAbbr_tr() {

        return abbr_tr;

    }

    @DatabaseField(columnName = Column.ABBR_TR)
    private String abbr_tr;

    public void setAbbr_tr(String abbr_tr) {
        this.abbr_tr = abbr_tr;
    }

    public void setDesc_tr(String desc_tr) {
        this.desc_tr = desc_tr;
    }

    public String getDesc_tr() {
        return desc_tr;
    }

    @DatabaseField(columnName = Column.DESC_TR)
    private String desc_tr;

    public void setKind_tr(String kind_tr) {
        this.kind_tr = kind_tr;
    }

    public String getKind_tr() {
        return kind_tr;
    }

    @DatabaseField(columnName = Column.KIND_TR)
    private String kind_tr;
    /**
     * No-argument constructor that ORMLite needs to create instances when reading rows.
     */
    public Collections() {

    }

    /**
     * Sets every column except short_desc and short_desc_tr, which stay null on objects built
     * here.
     */
    public Collections(String id, String show_order, String works_count, String name, String abbr, String desc, String cover, String link, String kind_id, String kind, String name_tr, String abbr_tr, String desc_tr, String kind_tr) {
        super();
        this.id = id;
        this.show_order = show_order;
        this.works_count = works_count;
        this.name = name;
        this.abbr = abbr;
        this.desc = desc;
        this.cover = cover;
        this.link = link;
        this.kind_id = kind_id;
        this.kind = kind;
        this.name_tr = name_tr;
        this.abbr_tr = abbr_tr;
        this.desc_tr = desc_tr;
        this.kind_tr = kind_tr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShow_order() {
        return show_order;
    }

    public void setShow_order(String show_order) {
        this.show_order = show_order;
    }

    public String getWorks_count() {
        return works_count;
    }

    public void setWorks_count(String works_count) {
        this.works_count = works_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getKind_id() {
        return kind_id;
    }

    public void setKind_id(String kind_id) {
        this.kind_id = kind_id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * Prints every column except short_desc and short_desc_tr.
     */
    @Override
    public String toString() {
        return "Collections{" +
                "id='" + id + '\'' +
                ", show_order='" + show_order + '\'' +
                ", works_count='" + works_count + '\'' +
                ", name='" + name + '\'' +
                ", abbr='" + abbr + '\'' +
                ", desc='" + desc + '\'' +
                ", cover='" + cover + '\'' +
                ", link='" + link + '\'' +
                ", kind_id='" + kind_id + '\'' +
                ", kind='" + kind + '\'' +
                ", name_tr='" + name_tr + '\'' +
                ", abbr_tr='" + abbr_tr + '\'' +
                ", desc_tr='" + desc_tr + '\'' +
                ", kind_tr='" + kind_tr + '\'' +
                '}';
    }

    /**
     * Single source of column names for the annotations. The fields are implicitly public static
     * final constants, and the interface is package-private.
     */
    interface Column {
        String ID = "id";
        String NAME = "name";
        String ABBR = "abbr";
        String SHOW_ORDER = "show_order";
        String WORKS_COUNT = "works_count";
        String DESC = "desc";
        String SHORT_DESC = "short_desc";
        String COVER = "cover";
        String LINK = "link";
        String KIND_ID = "kind_id";
        String KIND = "kind";
        String NAME_TR = "name_tr";
        String ABBR_TR = "abbr_tr";
        String SHORT_DESC_TR = "short_desc_tr";
        String DESC_TR = "desc_tr";
        String KIND_TR = "kind_tr";
    }

}
