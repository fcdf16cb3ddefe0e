package net.torlevo.android.player.sdk;

public final class R {
    public static final class attr {
        public static int plv_video_view_render_type = 2130969190;
    }

    public static final class id {
        public static int none = 2131362167;
        public static int surfaceView = 2131362311;
        public static int textureView = 2131362343;
    }

    public static final class styleable {
        public static int[] PLVVideoView = {2130969190};
        public static int PLVVideoView_plv_video_view_render_type = 0;
    }
}
