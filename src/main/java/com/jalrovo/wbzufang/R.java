package com.jalrovo.wbzufang;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int app_theme_color = 2131034141;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int launch_background = 2131165341;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131558400;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131755037;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 2131820556;
        public static int LaunchTheme = 2131820852;
        public static int NormalTheme = 2131820880;
    }

    public static final class xml {
        private xml() {
        }

        public static int file_paths = 2131951616;
    }
}
