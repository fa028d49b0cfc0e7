package com.evveza.search;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f050000;
        public static final int ga_reportUncaughtExceptions=0x7f050001;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int chkBrowser=0x7f07000c;
        public static final int favicon=0x7f070003;
        public static final int faviconShadow=0x7f070002;
        public static final int header=0x7f070000;
        public static final int indicator=0x7f070009;
        public static final int mainBtn=0x7f070006;
        public static final int mainBtnText=0x7f070007;
        public static final int mainContent=0x7f070005;
        public static final int mainImg=0x7f070004;
        public static final int optionBrowser=0x7f07000b;
        public static final int statusPlaceholder=0x7f070008;
        public static final int statusText=0x7f07000a;
        public static final int textBrowserOption=0x7f07000d;
        public static final int textView=0x7f070001;
    }
    public static final class integer {
        public static final int ga_sessionTimeout=0x7f060000;
    }
    public static final class layout {
        public static final int setup=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int ga_trackingId=0x7f040000;
    }
}
