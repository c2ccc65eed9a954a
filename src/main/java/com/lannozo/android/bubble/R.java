package com.lannozo.android.bubble;

public final class R {
    public static final class attr {
        public static final int tileSize=0x7f010000;
        public static final int adSize=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int testing=0x7f010003;
        public static final int backgroundColor=0x7f010004;
        public static final int textColor=0x7f010005;
        public static final int keywords=0x7f010006;
        public static final int refreshInterval=0x7f010007;
        public static final int isGoneWithoutAd=0x7f010008;
    }
    public static final class color {
        public static final int lightgray=0x7f060000;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int ad_banner=0x7f020001;
        public static final int ad_banner_en_1=0x7f020002;
        public static final int ad_banner_en_2=0x7f020003;
        public static final int ad_banner_zh_1=0x7f020004;
        public static final int ad_banner_zh_2=0x7f020005;
        public static final int again_down=0x7f020006;
        public static final int again_up=0x7f020007;
        public static final int app=0x7f020008;
        public static final int attack_down=0x7f020009;
        public static final int attack_up=0x7f02000a;
        public static final int back_down=0x7f02000b;
        public static final int back_up=0x7f02000c;
        public static final int background=0x7f02000d;
        public static final int ball1=0x7f02000e;
        public static final int ball2=0x7f02000f;
        public static final int ball3=0x7f020010;
        public static final int ball4=0x7f020011;
        public static final int ball5=0x7f020012;
        public static final int bubble_area=0x7f020013;
        public static final int bubble_icon=0x7f020014;
        public static final int classic_down=0x7f020015;
        public static final int classic_up=0x7f020016;
        public static final int continue_down=0x7f020017;
        public static final int continue_up=0x7f020018;
        public static final int exit_down=0x7f020019;
        public static final int exit_up=0x7f02001a;
        public static final int gameover=0x7f02001b;
        public static final int menu_background=0x7f02001c;
        public static final int menu_down=0x7f02001d;
        public static final int menu_up=0x7f02001e;
        public static final int new_down=0x7f02001f;
        public static final int new_up=0x7f020020;
        public static final int num_0=0x7f020021;
        public static final int num_1=0x7f020022;
        public static final int num_2=0x7f020023;
        public static final int num_3=0x7f020024;
        public static final int num_4=0x7f020025;
        public static final int num_5=0x7f020026;
        public static final int num_6=0x7f020027;
        public static final int num_7=0x7f020028;
        public static final int num_8=0x7f020029;
        public static final int num_9=0x7f02002a;
        public static final int off_down=0x7f02002b;
        public static final int off_up=0x7f02002c;
        public static final int on_down=0x7f02002d;
        public static final int on_up=0x7f02002e;
        public static final int options_down=0x7f02002f;
        public static final int options_up=0x7f020030;
        public static final int quit=0x7f020031;
        public static final int return_button_layout=0x7f020032;
        public static final int return_disable=0x7f020033;
        public static final int return_down=0x7f020034;
        public static final int return_up=0x7f020035;
        public static final int score=0x7f020036;
        public static final int title=0x7f020037;
    }
    public static final class id {
        public static final int BANNER=0x7f050000;
        public static final int IAB_BANNER=0x7f050002;
        public static final int IAB_LEADERBOARD=0x7f050003;
        public static final int IAB_MRECT=0x7f050001;
        public static final int MENU_ABOUT=0x7f05000b;
        public static final int MENU_MORE=0x7f05000a;
        public static final int MENU_QUIT=0x7f05000c;
        public static final int adView=0x7f050009;
        public static final int ad_view=0x7f050008;
        public static final int bubble_layout=0x7f050004;
        public static final int bubble_view=0x7f050006;
        public static final int menu_view=0x7f050007;
        public static final int snake_view=0x7f050005;
    }
    public static final class layout {
        public static final int bubble_layout=0x7f030000;
    }
    public static final class menu {
        public static final int bubble_menu=0x7f080000;
    }
    public static final class raw {
        public static final int bubble=0x7f040000;
        public static final int clear=0x7f040001;
    }
    public static final class string {
        public static final int about=0x7f070010;
        public static final int app_name=0x7f07000f;
        public static final int exit=0x7f070011;
        public static final int hiscore=0x7f070007;
        public static final int mode_gameover=0x7f070005;
        public static final int mode_lose_prefix=0x7f070002;
        public static final int mode_lose_suffix=0x7f070003;
        public static final int mode_pause=0x7f070001;
        public static final int mode_ready=0x7f070000;
        public static final int more_game=0x7f070012;
        public static final int play_mode=0x7f070008;
        public static final int score=0x7f070006;
        public static final int snake_layout_text_text=0x7f070004;
        public static final int sound_effect=0x7f070009;
        public static final int textClose=0x7f07000d;
        public static final int textCopyright=0x7f07000e;
        public static final int textExitQuery=0x7f07000a;
        public static final int textNo=0x7f07000c;
        public static final int textYes=0x7f07000b;
        public static final int version=0x7f070013;
    }
    public static final class styleable {
        public static final int[] TileView=   {0x7f010000};

        public static final int TileView_tileSize = 0;

        public static final int[] com_google_ads_AdView={
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008
        };

        public static final int com_google_ads_AdView_adSize = 0;
        public static final int com_google_ads_AdView_adUnitId = 1;
        public static final int com_google_ads_AdView_testing = 2;
        public static final int com_google_ads_AdView_backgroundColor = 3;
        public static final int com_google_ads_AdView_textColor = 4;
        public static final int com_google_ads_AdView_keywords = 5;
        public static final int com_google_ads_AdView_refreshInterval = 6;
        public static final int com_google_ads_AdView_isGoneWithoutAd = 7;
    };
}
