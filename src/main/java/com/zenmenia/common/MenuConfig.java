/*
 * Holds the menu's tab classes. getClass loads a class from its fully qualified name, and
 * getTabClassArr lists the six activities used as tabs.
 */
package com.zenmenia.common;

import com.zenmenia.model.MenuTabRuleModel;
import com.zenmenia.plan_status.HomeworkActivity;
import com.zenmenia.plan_status.InfoActivity;
import com.zenmenia.plan_status.LessonActivity;
import com.zenmenia.plan_status.MenuActivity;
import com.zenmenia.plan_status.OtherMoreActivity;
import com.zenmenia.plan_status.StatusActivity;

import java.util.List;

public class MenuConfig {
    private List<MenuTabRuleModel> tabModelList;
    private List<MenuTabRuleModel> otherMoreModelList;

    /**
     * Returns null when loading fails. The exception goes to CommonMethod.printException instead
     * of being thrown, so callers must check for null.
     */
    public Class<?> getClass(String className) {
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (Exception e) {
            CommonMethod.printException(e);
        }

        return cls;
    }

    public Class<?>[] getTabClassArr() {
        // A new array is built on each call, so a caller may change it without affecting later
        // calls. The position of each class sets the tab order.
        return new Class[] { StatusActivity.class, LessonActivity.class, MenuActivity.class,
                HomeworkActivity.class, InfoActivity.class, OtherMoreActivity.class };
    }
}
