package com.daltetec.xichuangzhu.lean.model;

import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import taobe.tec.jcc.JChineseConvertor;

/**
 * description:朝代信息类. Row of the local "dynasties" table; LibraryDao sorts by start_year.
 */
@DatabaseTable(tableName = "dynasties")
public class Library {

    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "start_year")
    private int start_year;

    /**
     * Same rule as Authors.getName: traditional only for setting "2", with the stored text as the
     * fallback. LibraryDao.getAuthorsByOneDynasty converts the name back with t2s.
     */
    public String getName() {
        if (XichuangzhuApplication.getInstance().getFanjian().equals("2")) {
            try {
                return JChineseConvertor.getInstance().s2t(name);
            } catch (Exception e) {
                return name;
            }
        }
        return name;
    }
}
