package com.dranotix.retail;

public final class R {
    private R() {}

    public static final class drawable {
        public final static int fav_heart_white = 2131231263;
        public final static int menu_fav_heart_magenta = 2131232100;

        public final static int ic_arrow_back_white_24dp = 2131231340;
        public final static int outline_date_range_white_24 = 2131232214;
        public final static int outline_info_white_24 = 2131232215;
        private drawable() {}
    }

    public static final class color {
        public static final int black = 2131099709;
        public static final int purple_200 = 2131100572;
        public static final int purple_500 = 2131100573;
        public static final int purple_700 = 2131100574;
        public static final int teal_200 = 2131100624;
        public static final int teal_700 = 2131100625;
        public static final int white = 2131100735;
        private color() {}
    }

    public static final class string {
        public static final int tm_back = 2131953832;
        public static final int tm_cancel = 2131953836;
        public static final int tm_done = 2131953852;
        public static final int tm_ok = 2131953886;
        public static final int tm_timer_dialog_message = 2131953925;
        public static final int tm_sorry = 2131953913;
        public static final int tm_release_tickets = 2131953905;
        public static final int tm_share_via = 2131953911;
        public static final int tm_timed_entry_format = 2131953924;
        public static final int tm_purchase_start_date_with_tba = 2131953899;
        public static final int tm_purchase_default_date = 2131953892;
        public static final int tm_purchase_multiple_dates = 2131953898;
        public static final int tm_purchase_date_parse = 2131953891;
        public static final int tm_purchase_tba = 2131953902;
        public static final int tm_purchase_menu_item_share = 2131953897;
        public static final int tm_purchase_menu_item_calendar = 2131953894;
        public static final int tm_purchase_menu_item_favorite = 2131953895;
        public static final int tm_purchase_menu_item_info = 2131953896;
        public static final int tm_purchase_empty = 2131953893;
        public static final int tm_purchase_subtitle = 2131953901;
        public static final int app_tm_modern_accounts_scheme = 2131952288;
        public static final int tm_ticket_selection_error = 2131953922;
        public static final int tm_release_tickets_message = 2131953906;

        public static final int tm_purchase_streaming_date = 2131953900;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2132017163;
        public static final int NoActionBar = 2132017553;
        public static final int Theme_TicketmasterMarketplace = 2132017977;
        public static final int ThemeOverlay_App_Toolbar = 2132017980;
        public static final int Widget_App_Toolbar = 2132018120;

        public final static int TmToolbarCartTimerStyle = 2132018103;
        public final static int TmToolbarSubTitleStyle = 2132018104;
        public final static int TmToolbarTitleStyle = 2132018105;
        private style () {}
    }

    public static final class layout {
        public final static int fragment_tm_checkout = 2131558940;
        public final static int fragment_tm_purchase = 2131558941;
        public final static int tm_toolbar = 2131559547;
        private layout () {}
    }

    public static final class id {
        public final static int navigationView = 2131364555;
        public final static int progressBar = 2131364949;
        public final static int purchase_menu_item_calendar = 2131364956;
        public final static int purchase_menu_item_favorite = 2131364957;
        public final static int purchase_menu_item_info = 2131364958;
        public final static int purchase_menu_item_share = 2131364959;
        public final static int scrollView = 2131365240;
        public final static int subtitle = 2131365553;
        public final static int timer = 2131366240;
        public final static int title = 2131366241;
        public final static int toolbar = 2131366259;
        public final static int webView = 2131366441;
        private id () {}
    }

    public static final class menu {
        public final static int tm_purchase_menu = 2131689481;
        private menu () {}
    }
}
