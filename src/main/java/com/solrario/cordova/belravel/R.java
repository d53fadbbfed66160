package com.solrario.cordova.belravel;

public final class R {
    private R(){}

    public static final class color {
        public static final int accent = 0x7f060019;
        public static final int primary = 0x7f060391;
        public static final int primary_dark = 0x7f060392;

        private color(){}
    }

    public static final class drawable {
        public static final int ic_action_next_item = 0x7f080268;
        public static final int ic_action_previous_item = 0x7f080269;
        public static final int ic_action_remove = 0x7f08026a;
        public static final int screen = 0x7f08064e;

        private drawable(){}
    }

    public static final class mipmap {
        public static final int icon = 0x7f100006;

        private mipmap(){}
    }

    public static final class string {
        public static final int activity_name = 0x7f1301ba;
        public static final int app_name = 0x7f13029d;
        public static final int default_notification_channel_id = 0x7f130360;
        public static final int default_notification_channel_name = 0x7f130361;
        public static final int launcher_name = 0x7f130471;

        private string(){}
    }

    public static final class xml {
        public static final int config = 0x7f160003;
        public static final int sharing_paths = 0x7f16000a;

        private xml(){}
    }
}
