/*
 * Selects tab classes, layouts, menu lists and icon arrays from the shared static mode value.
 * Layouts, tab classes and menu lists distinguish mode 1 from all other values. The icon arrays
 * also have separate branches for modes 2, 3 and 4, and any other value falls to the default
 * array. Because mode is a mutable static, changing it affects every later call from any caller.
 */
package com.zenmenia.application;

import com.zenmenia.R;
import com.zenmenia.info.InfoListActivity;
import com.zenmenia.main.MainMenuActivity;
import com.zenmenia.main.OtherTabSlideActivity;
import com.zenmenia.main.SetupActivity;
import com.zenmenia.model.MenuTabRuleModel;
import com.zenmenia.photo.TimerPhotoListActivity;
import com.zenmenia.plan_status.OtherMoreActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据UI模式获取不同UI模式下对应的显示数据
 */
public class UIModeUtil {
    /**
     * The default value 5 takes the non-1 branch everywhere and the default icon array.
     */
    public static int mode = 5;

    public static List<MenuTabRuleModel> getOtherMoreModelList(CommonApplication application) {
        List<MenuTabRuleModel> moreMenuTableRuleList;
        // Mode 1 returns every menu. Other modes drop entries whose viewidandroid contains
        // "OtherMoreActivity", since there OtherMoreActivity is itself the first main tab.
        if (UIModeUtil.mode == 1) {
            moreMenuTableRuleList = application.getMenuTableRuleList();
        } else {
            moreMenuTableRuleList = new ArrayList<MenuTabRuleModel>();
            for (MenuTabRuleModel menuModel : application.getMenuTableRuleList())
                if (!menuModel.viewidandroid.contains("OtherMoreActivity"))
                    moreMenuTableRuleList.add(menuModel);
        }
        return moreMenuTableRuleList;
    }

    public static Class<?> getMainClass() {
        // Returns the same class in every mode.
        return MainMenuActivity.class;
    }

    // 获取主页面各标签对应的类
    public static Class<?>[] getMainTargetClassArr() {
        // Both arrays hold four tabs. Mode 1 starts with InfoListActivity, and all other modes
        // start with OtherMoreActivity.
        return UIModeUtil.mode == 1 ? new Class[]{InfoListActivity.class, OtherTabSlideActivity.class,
                TimerPhotoListActivity.class, SetupActivity.class}
        : new Class[]{OtherMoreActivity.class, InfoListActivity.class,
                TimerPhotoListActivity.class, SetupActivity.class};
    }

    public static int getMainLayoutResID() {
        return UIModeUtil.mode == 1 ? R.layout.main_tab_change : R.layout.main_tab_change2;
    }

    public static int getOtherMoreLayoutResID() {
        return UIModeUtil.mode == 1 ? R.layout.other_more : R.layout.other_more2;
    }

    // 获取更多页面菜单图标数组
    public static int[] getOtherMoreIconResID() {
        // Checks run in the order 1, 2, 4, 3, then default. The arrays hold 5, 14, 14, 7 and 7
        // icons respectively.
        return UIModeUtil.mode == 1 ? new int[]{R.drawable.green_color_dark_2_lump, R.drawable.blue_color_dark_lump,
                        R.drawable.green_color_lump, R.drawable.green_color_dark_lump, R.drawable.blue_color_lump}
                        : UIModeUtil.mode == 2 ? new int[]{R.drawable.menuicon1, R.drawable.menuicon17, R.drawable.menuicon2, R.drawable.menuicon18,
                                R.drawable.menuicon3, R.drawable.menuicon11, R.drawable.menuicon5, R.drawable.menuicon19,
                                R.drawable.menuicon7, R.drawable.menuicon11, R.drawable.menuicon8, R.drawable.menuicon12,
                                R.drawable.menuicon9, R.drawable.menuicon13}
                                : UIModeUtil.mode == 4 ? new int[]{R.drawable.menuicon1, R.drawable.menuicon11, R.drawable.menuicon2, R.drawable.menuicon12,
                                        R.drawable.menuicon3, R.drawable.menuicon13, R.drawable.menuicon5, R.drawable.menuicon15,
                                        R.drawable.menuicon7, R.drawable.menuicon17, R.drawable.menuicon8, R.drawable.menuicon18,
                                        R.drawable.menuicon9, R.drawable.menuicon19}
                                        : UIModeUtil.mode == 3 ? new int[]{R.drawable.menuicon11, R.drawable.menuicon12, R.drawable.menuicon13,R.drawable.menuicon15,
                                                R.drawable.menuicon17, R.drawable.menuicon18, R.drawable.menuicon19}
                                                :new int[]{R.drawable.menuicon1, R.drawable.menuicon2, R.drawable.menuicon3, R.drawable.menuicon5,
                                                        R.drawable.menuicon7, R.drawable.menuicon8, R.drawable.menuicon9};
    }

}
