package com.aliyun.librarytest;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130837860;
    }

    public static final class string {
        public static final int app_name = 2131427341;
        public static final int hello_world = 2131427344;
        public static final int menu_settings = 2131427345;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131492953;
        public static final int AppTheme = 2131492954;
    }
}
