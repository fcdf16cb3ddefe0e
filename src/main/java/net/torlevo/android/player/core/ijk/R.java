package net.torlevo.android.player.core.ijk;

public final class R {
    public static final class array {
        public static int pref_entries_pixel_format = 2130903041;
        public static int pref_entries_player = 2130903042;

        public static int pref_entry_summaries_pixel_format = 2130903043;
        public static int pref_entry_summaries_player = 2130903044;


        public static int pref_entry_values_pixel_format = 2130903045;
        public static int pref_entry_values_player = 2130903046;
    }

    public static final class id {
        public static int name = 2131362161;
        public static int table = 2131362315;
        public static int value = 2131362394;
    }


    public static final class layout {
        public static int table_media_info = 2131558544;
        public static int table_media_info_row1 = 2131558545;
        public static int table_media_info_row2 = 2131558546;
        public static int table_media_info_section = 2131558547;
    }


    public static final class string {
        public static int N_A = 2131886081;
        public static int TrackType_audio = 2131886082;
        public static int TrackType_metadata = 2131886083;
        public static int TrackType_subtitle = 2131886084;
        public static int TrackType_timedtext = 2131886085;
        public static int TrackType_unknown = 2131886086;
        public static int TrackType_video = 2131886087;
        public static int VideoView_ar_16_9_fit_parent = 2131886088;
        public static int VideoView_ar_4_3_fit_parent = 2131886089;
        public static int VideoView_ar_aspect_fill_parent = 2131886090;
        public static int VideoView_ar_aspect_fit_parent = 2131886091;
        public static int VideoView_ar_aspect_wrap_content = 2131886092;
        public static int VideoView_ar_match_parent = 2131886093;
        public static int VideoView_error_button = 2131886094;
        public static int VideoView_error_text_invalid_progressive_playback = 2131886095;
        public static int VideoView_error_text_unknown = 2131886096;
        public static int VideoView_player_AndroidMediaPlayer = 2131886097;
        public static int VideoView_player_IjkExoMediaPlayer = 2131886098;
        public static int VideoView_player_IjkMediaPlayer = 2131886099;
        public static int VideoView_player_none = 2131886100;
        public static int VideoView_render_none = 2131886101;
        public static int VideoView_render_surface_view = 2131886102;
        public static int VideoView_render_texture_view = 2131886103;
        public static int a_cache = 2131886104;
        public static int bit_rate = 2131886143;
        public static int close = 2131886154;
        public static int fps = 2131886259;
        public static int load_cost = 2131886265;

        public static int media_information = 2131886272;
        public static int mi__selected_audio_track = 2131886274;
        public static int mi__selected_subtitle_track = 2131886275;
        public static int mi__selected_video_track = 2131886276;
        public static int mi_bit_rate = 2131886277;
        public static int mi_channels = 2131886278;
        public static int mi_codec = 2131886279;
        public static int mi_frame_rate = 2131886280;
        public static int mi_language = 2131886281;
        public static int mi_length = 2131886282;
        public static int mi_media = 2131886283;
        public static int mi_pixel_format = 2131886284;
        public static int mi_player = 2131886285;
        public static int mi_profile_level = 2131886286;
        public static int mi_resolution = 2131886287;
        public static int mi_sample_rate = 2131886288;
        public static int mi_stream_fmt1 = 2131886289;
        public static int mi_type = 2131886290;
        public static int pref_key_enable_background_play = 2131886318;
        public static int pref_key_enable_detached_surface_texture = 2131886319;
        public static int pref_key_enable_no_view = 2131886320;
        public static int pref_key_enable_surface_view = 2131886321;
        public static int pref_key_enable_texture_view = 2131886322;
        public static int pref_key_last_directory = 2131886323;
        public static int pref_key_media_codec_handle_resolution_change = 2131886324;
        public static int pref_key_pixel_format = 2131886325;
        public static int pref_key_player = 2131886326;
        public static int pref_key_using_android_player = 2131886327;
        public static int pref_key_using_media_codec = 2131886328;
        public static int pref_key_using_media_codec_auto_rotate = 2131886329;
        public static int pref_key_using_mediadatasource = 2131886330;
        public static int pref_key_using_opensl_es = 2131886331;

        public static int pref_summary_enable_background_play = 2131886332;
        public static int pref_summary_enable_detached_surface_texture = 2131886333;
        public static int pref_summary_enable_no_view = 2131886334;
        public static int pref_summary_enable_surface_view = 2131886335;
        public static int pref_summary_enable_texture_view = 2131886336;
        public static int pref_summary_media_codec_handle_resolution_change = 2131886337;
        public static int pref_summary_using_android_player = 2131886338;
        public static int pref_summary_using_media_codec = 2131886339;
        public static int pref_summary_using_media_codec_auto_rotate = 2131886340;
        public static int pref_summary_using_mediadatasource = 2131886341;
        public static int pref_summary_using_opensl_es = 2131886342;

        public static int pref_title_enable_background_play = 2131886343;
        public static int pref_title_enable_detached_surface_texture = 2131886344;
        public static int pref_title_enable_no_view = 2131886345;
        public static int pref_title_enable_surface_view = 2131886346;
        public static int pref_title_enable_texture_view = 2131886347;
        public static int pref_title_general = 2131886348;
        public static int pref_title_ijkplayer_audio = 2131886349;
        public static int pref_title_ijkplayer_video = 2131886350;
        public static int pref_title_media_codec_handle_resolution_change = 2131886351;
        public static int pref_title_misc = 2131886352;
        public static int pref_title_pixel_format = 2131886353;
        public static int pref_title_player = 2131886354;
        public static int pref_title_render_view = 2131886355;
        public static int pref_title_using_android_player = 2131886356;
        public static int pref_title_using_media_codec = 2131886357;
        public static int pref_title_using_media_codec_auto_rotate = 2131886358;
        public static int pref_title_using_mediadatasource = 2131886359;
        public static int pref_title_using_opensl_es = 2131886360;

        public static int seek_cost = 2131886441;
        public static int seek_load_cost = 2131886442;
        public static int tcp_speed = 2131886450;
        public static int v_cache = 2131886469;
        public static int vdec = 2131886470;
    }
}
