/*
 * Groups shadows that restore real framework behavior for tabbed activities. The TabHost and
 * TabSpec shadows declare no methods, so the real code runs for them. The TabActivity shadow reads
 * the tab host and the current child from the real object's own state, and the Activity shadow
 * prefers the parent set at attach time. The SDK sandbox check answers false, so starting children
 * through the local activity manager can proceed. They take effect only when listed together in a
 * test's Config.
 */
package com.zenmenia;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric 宿主补丁：让 TabActivity 像真机一样在标签里启动子 Activity（LocalActivityManager）。
 * Robolectric 自带的 TabHost/TabActivity 替身只记录标签而不启动子页面，getParent() 也只读它自己的字段；
 * 这里改回 Android 的真实实现。用法：@Config(shadows = {HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class,
 * HostShadows.RealTabActivity.class, HostShadows.RealParent.class, HostShadows.NoSdkSandbox.class})
 */
public class HostShadows {

	/** TabHost 用真实实现（标签内容由 LocalActivityManager 启动） */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** TabSpec 用真实实现 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** getTabHost() 返回布局中的那个 TabHost，getCurrentActivity() 返回当前标签的子界面（真机即如此） */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowTabActivity {
		/**
		 * Robolectric injects the TabActivity instance this shadow belongs to.
		 */
		@RealObject
		private TabActivity realActivity;

		@Implementation
		protected TabHost getTabHost() {
			// Reads the real activity's private mTabHost field rather than anything recorded by
			// the inherited shadow.
			return ReflectionHelpers.getField(realActivity, "mTabHost");
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// Delegates to the activity's own LocalActivityManager, so the result is whatever
			// child that manager considers current.
			return realActivity.getLocalActivityManager().getCurrentActivity();
		}
	}

	/** 标签内的子 Activity 的 getParent() 返回宿主（attach 时设置的 mParent） */
	@Implements(Activity.class)
	public static class RealParent extends ShadowActivity {
		@RealObject
		private Activity realActivity;

		@Implementation
		protected Activity getParent() {
			// For a child started inside a tab, mParent holds the hosting activity. When it is
			// null, the inherited shadow's answer is used instead.
			Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
			return parent != null ? parent : super.getParent();
		}
	}

	/** ActivityThread.startActivityNow 询问的 SDK 沙箱：宿主中没有 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so no intent is ever treated as a sandbox activity intent.
			return false;
		}
	}
}
