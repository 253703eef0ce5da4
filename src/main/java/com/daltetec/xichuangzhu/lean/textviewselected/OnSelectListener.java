/*
 * Callbacks from SelectableTextHelper: one on every selection change, one for each of the popup's
 * two buttons.
 */
package com.daltetec.xichuangzhu.lean.textviewselected;

/**
 * SelectableTextHelper 的回调：选中文字、点击"摘录"、点击"搜索"，参数为选中的文字（String）。
 */
public interface OnSelectListener {
    void onTextSelected(CharSequence content);

    void onExcerptClicked(CharSequence content);

    void onSearch(CharSequence content);
}
