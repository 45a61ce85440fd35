package com.melleno.component.start;

public final class R {

	public static final class layout {
		public static final int guide_end = 0x7f03002a;
		public static final int my_guide = 0x7f030039;
		public static final int splash = 0x7f030051;
	}

	public static final class drawable {
		public static final int dark_dot = 0x7f0200e2;
		public static final int dot = 0x7f0200eb;
		public static final int guide_pic_1 = 0x7f020157;
		public static final int guide_pic_2 = 0x7f020158;
		public static final int guide_pic_3 = 0x7f020159;
		public static final int guide_start_normal = 0x7f02015a;
		public static final int guide_start_pressed = 0x7f02015b;
		public static final int guide_start_selector = 0x7f02015c;
		public static final int ic_launcher = 0x7f020164;
		public static final int splash = 0x7f020247;
		public static final int splash_ = 0x7f020248;

		public static final int white_dot = 0x7f020279;
	}

	public static final class menu {
		public static final int my_guide = 0x7f0d0001;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0c0059;

		public static final int AppTheme = 0x7f0c005a;
	}

	public static final class string {
		public static final int app_name = 0x7f0b000d;
		public static final int hello_world = 0x7f0b0010;
		public static final int menu_settings = 0x7f0b0011;
	}

	public static final class id {
		public static final int guideStartBtn = 0x7f06007c;
		public static final int menu_settings = 0x7f06015d;
		public static final int dotLayout = 0x7f0600d2;
		public static final int viewpager = 0x7f0600d1;
	}
}
