package com.daltetec.xichuangzhu.lean.fragment;

import android.support.v4.app.Fragment;

/**
 * 每日一诗页：只用到它的类名（作为打开作品时的来源 "from"）
 */
public class FragmentDayRewar extends Fragment {
}
