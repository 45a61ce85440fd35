/*
 * Resolves resource IDs by name through reflection on the R classes, and turns an attribute into
 * the resource the context's theme assigns to it.
 */
package solritec.free.common;

import android.content.Context;
import android.content.res.TypedArray;

import com.free.commponent.R;

import java.lang.reflect.Field;

/**
 * 资源文件映射
 * 
 */
public class ResUtil {

	public static int getViewId(String idStr) throws IllegalArgumentException,IllegalAccessException,NoSuchFieldException {
		 Class<com.free.commponent.R.id> cls = R.id.class;
		 Object obj = new Object();
		 // A name missing from R.id throws NoSuchFieldException; the field is static, so the
		 // object passed to getInt is ignored.
		 Field field= cls.getField(idStr);
		 return field.getInt(obj);
	}

	public static int getAttrId(String idStr) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
		Class<com.free.commponent.R.attr> cls = R.attr.class;
		Object obj = new Object();
		Field field = cls.getField(idStr);
		return field.getInt(obj);
	}
	
	public static int getResID(Context context,String idStr) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException{
		int style=getAttrId(idStr);
		return getResID(context,style);
	}

	public static int getResID(Context context, int style) {
		TypedArray typeArray = context.obtainStyledAttributes(new int[] { style });
		// Returns 0 when the theme does not set the attribute; recycle frees the TypedArray.
		int res = typeArray.getResourceId(0, 0);
		typeArray.recycle();
		return res;
	}
}
