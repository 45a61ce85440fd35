package com.zenmenia.main;

import com.zenmenia.plan_status.OtherMoreActivity;

/**
 * UI模式1的第二个标签：菜单磁贴页面。
 * 模式1下OtherMoreActivity使用布局other_more、列出全部菜单并按模式1的配色铺磁贴，本标签即以此显示
 */
public class OtherTabSlideActivity extends OtherMoreActivity {
}
