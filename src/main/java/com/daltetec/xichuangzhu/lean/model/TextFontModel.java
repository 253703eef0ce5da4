/*
 * In-memory description of one selectable text font, with no persistence annotations: type, name,
 * remote font URL, file location, size, an int source value, and vip, loaded and checked flags.
 * The three-argument constructor leaves the URLs null and the ints zero. The seven-argument one
 * fills everything except isVip and isChecked. Both flags start false and change only through
 * their setters.
 */
package com.daltetec.xichuangzhu.lean.model;

public class TextFontModel {
    private int type;
    private String fontName;
    private boolean isChecked;

    public String getFontUrl() {
        return fontUrl;
    }

    public void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }

    private String fontUrl;
    private int fontSize;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    private String fileUrl;
    private boolean isVip;
    private boolean isLoad;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }


    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }



    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public boolean isLoad() {
        return isLoad;
    }

    public void setLoad(boolean load) {
        isLoad = load;
    }

    public TextFontModel(int type, String fontName, boolean  isLoad) {
        this.type = type;
        this.fontName = fontName;
        this.isLoad=isLoad;
    }

    /**
     * fontSrc is set here before its field declaration further down, which Java allows because
     * instance fields exist before any constructor body runs.
     */
    public TextFontModel(int type, String fontName, String fontUrl, int fontSize,String fileUrl ,int fontSrc, boolean  isLoad) {
        this.type = type;
        this.fontName = fontName;
        this.fontUrl = fontUrl;
        this.fontSize = fontSize;
        this.fileUrl=fileUrl;
        this.fontSrc=fontSrc;
        this.isLoad=isLoad;
    }

    public int getFontSrc() {
        return fontSrc;
    }

    public void setFontSrc(int fontSrc) {
        this.fontSrc = fontSrc;
    }

    private int fontSrc;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
