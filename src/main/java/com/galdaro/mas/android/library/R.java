package com.galdaro.mas.android.library;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class id {
        public static final int checkbox=0x7f08003c;
        public static final int fragment_pushnotifications_list=0x7f080066;
        public static final int fragment_pushnotifications_loadingbar=0x7f080067;
        public static final int fragment_pushnotifications_textView=0x7f080068;
        public static final int summary=0x7f080079;
        public static final int title=0x7f08003a;
    }
    public static final class layout {
        public static final int fragment_notification=0x7f030024;
        public static final int preference_category=0x7f03002d;
        public static final int pushnotification_row=0x7f03002e;
    }
    public static final class string {
        public static final int notification_not_found=0x7f0b0064;
    }
}
