package com.example.flutter_torlevo_player;

public final class R {
    public static final class layout {
        public static int torlevo_player_loading_layout = 0x7f0d0065;
        public static int loading_layout = 0x7f0d004b;
    }

    public static final class id {
        public static int loading_progress = 0x7f0a015c;
        public static int loading_speed = 0x7f0a015d;
        public static int loading_layout = 0x7f0a015b;
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_round = 0x7f0f0001;
    }
}
