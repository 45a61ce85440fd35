/*
 * Finds generated R ids by field name through reflection, and resolves a theme attribute to the
 * resource it points to in the context's theme. getResID(Context, String) chains both steps: name
 * to attribute id, then attribute id to resource id.
 */
package com.zenmenia.common;

import android.content.Context;
import android.content.res.TypedArray;

import com.zenmenia.R;

import java.lang.reflect.Field;

public class ResUtil {

    // 根据名字获得资源的id值，fieldStr 必须是R.id中的字段名
    public static int getViewId(String fieldStr) throws IllegalArgumentException, IllegalAccessException,
            NoSuchFieldException {
        // getInt on a static field ignores the object argument. An unknown name throws
        // NoSuchFieldException to the caller.
        Field field = R.id.class.getField(fieldStr);
        return field.getInt(new Object());
    }

    // 得到自定义的属性id  如ads_theme_list_item_css
    public static int getAttrId(String attrStr) throws IllegalArgumentException, IllegalAccessException,
            NoSuchFieldException {
        Field field = R.attr.class.getField(attrStr);
        return field.getInt(new Object());
    }
    
    // 根据属性名获取当前主题中该属性指向的资源id
    public static int getResID(Context context, String attrStr) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
    	return getResID(context, getAttrId(attrStr));
    }
    
    public static int getResID(Context context, int attrid) {
    	TypedArray ta = context.obtainStyledAttributes(new int[] {attrid });
		// 0 comes back when the theme does not set the attribute or its value is not a resource
		// reference. recycle must follow the read.
		int resId = ta.getResourceId(0, 0);
		ta.recycle();
		return resId;
    }

}
