/*
 * Checks how VodMediaInfoUseCase turns the current video JSON held in the mediator into lists of
 * bit rates, routes and output modes, and how it builds the play URL from the current selections.
 * Both postMediaInfo and currentVideoUrl read the JSON that was set on the mediator beforehand.
 * They hand their results back through the mediator's live values, which become readable only
 * after the main looper idles. currentVideoUrl may also correct a selection it cannot serve,
 * clamping a bit rate or dropping audio-only mode, and it adds a play id. The tests also cover the
 * errors for absent JSON, unusable MP4 entries and player errors.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO;
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoTokenVO;
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate;
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode;
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute;
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError;
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException;
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator;
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnErrorEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VodMediaInfoUseCaseTest {
    private static final List<String> MP4 = Arrays.asList("https://media.example/v/a_1.mp4", "https://media.example/v/a_2.mp4");
    private static final List<String> HLS = Arrays.asList("https://media.example/v/b_1.m3u8?x=1", "https://media.example/v/b_2.m3u8");
    private final PLVVodMediaPlayerDataMediator mediator = new PLVVodMediaPlayerDataMediator();
    private final VodMediaInfoUseCase useCase = new VodMediaInfoUseCase(mediator);

    /**
     * The arguments are, in order: dfNum, the MP4 list, the HLS list, the audio link, seed and the
     * comma-separated CDN list. The source link is always the same .mov file.
     */
    private static PLVVodVideoJsonVO video(Integer dfNum, List<String> mp4, List<String> hls, String aac, Integer seed, String cdn) {
        return new PLVVodVideoJsonVO(dfNum, mp4, hls, aac, "https://media.example/src/c.mov", seed, cdn);
    }

    /**
     * The JSON must be set before postMediaInfo, which reads it. Idling afterwards lets the posted
     * lists land in the mediator.
     */
    private void post(PLVVodVideoJsonVO video) {
        mediator.getCurrentVideoJson().setValue(video);
        useCase.postMediaInfo();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Always uses the HLS list with one CDN, so only dfNum and seed change the count.
     */
    private int bitRates(Integer dfNum, Integer seed) {
        post(video(dfNum, null, HLS, null, seed, "ali"));
        return mediator.getSupportMediaBitRates().getValue().size();
    }

    private int routes(List<String> mp4, List<String> hls, String cdn) {
        post(video(1, mp4, hls, null, null, cdn));
        return mediator.getSupportMediaRoutes().getValue().size();
    }

    /**
     * Idling after the call makes any selection the URL build corrected visible to the following
     * assertions.
     */
    private String url() {
        String url = useCase.currentVideoUrl();
        shadowOf(Looper.getMainLooper()).idle();
        return url;
    }

    @Test
    public void bitRatesFollowDfNum() {
        // A null dfNum gives one bit rate and 0 gives none. Counts are capped at three (5 gives
        // 3), and a seed of 1 cuts a dfNum of 3 down to one.
        assertEquals(1, bitRates(null, null));
        assertEquals(0, bitRates(0, null));
        assertEquals(2, bitRates(2, null));
        assertEquals(Arrays.asList(new PLVMediaBitRate("流畅", 0), new PLVMediaBitRate("高清", 1)), mediator.getSupportMediaBitRates().getValue());
        assertEquals(3, bitRates(5, null));
        assertEquals(1, bitRates(3, 1));
    }

    @Test
    public void routesFollowTheVideoTypeAndCdnList() {
        // With neither MP4 nor HLS there is one route. MP4 always gives two, whatever the CDN list
        // holds. HLS gives one route per CDN entry, none without a list and at most three.
        assertEquals(1, routes(null, null, null));
        assertEquals(2, routes(MP4, null, "ali,tx,ws"));
        assertEquals(0, routes(null, HLS, null));
        assertEquals(1, routes(null, HLS, "ali"));
        assertEquals(2, routes(null, HLS, "ali,tx"));
        assertEquals(3, routes(null, HLS, "ali,tx,ws"));
        assertEquals(3, routes(null, HLS, "ali,tx,ws,hw"));
        assertEquals(Arrays.asList(new PLVMediaRoute("线路1", 0), new PLVMediaRoute("线路2", 1), new PLVMediaRoute("线路3", 2)),
                mediator.getSupportMediaRoutes().getValue());
    }

    @Test
    public void outputModesFollowTheAudioLink() {
        // Audio-only is offered only for a non-empty audio link; an empty string counts as no
        // link.
        post(video(1, MP4, null, "https://media.example/v/b.aac", null, null));
        assertEquals(Arrays.asList(PLVMediaOutputMode.AUDIO_VIDEO, PLVMediaOutputMode.AUDIO_ONLY), mediator.getSupportMediaOutputModes().getValue());
        post(video(1, MP4, null, "", null, null));
        assertEquals(Collections.singletonList(PLVMediaOutputMode.AUDIO_VIDEO), mediator.getSupportMediaOutputModes().getValue());
    }

    @Test
    public void noVideoJsonIsAnError() {
        // With no JSON set, both calls throw the same "get video JSON" business error.
        PLVMediaPlayerBusinessException e = assertThrows(PLVMediaPlayerBusinessException.class, useCase::postMediaInfo);
        assertEquals(PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON, e.getError());
        assertEquals(PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                assertThrows(PLVMediaPlayerBusinessException.class, useCase::currentVideoUrl).getError());
    }

    @Test
    public void mp4UrlTakesTheRouteHostAndTheClampedBitRate() {
        // With dfNum 2 and no selection, the URL uses route 1's host, the first MP4 entry and the
        // play id generated during the call; bit rate index 0 is then stored as selected.
        post(video(2, MP4, null, null, null, null));
        String first = url();
        String pid = mediator.getCurrentPlayId();
        assertEquals("https://route1.vod-cdn.example/v/a_1.mp4?pid=" + pid, first);
        assertEquals(0, mediator.getCurrentMediaBitRate().getValue().getIndex());
        // Index 2 is beyond the two bit rates that dfNum 2 gives, so it is clamped to 1 (a_2.mp4).
        // Route index 1 switches the host to route 2.
        mediator.getCurrentMediaBitRate().setValue(new PLVMediaBitRate("超清", 2));
        mediator.getCurrentMediaRoute().setValue(new PLVMediaRoute("线路2", 1));
        assertEquals("https://route2.vod-cdn.example/v/a_2.mp4?pid=" + pid, url());
        assertEquals(1, mediator.getCurrentMediaBitRate().getValue().getIndex());
        // MP4 has only two routes, so route index 2 falls back to the route 1 host.
        mediator.getCurrentMediaRoute().setValue(new PLVMediaRoute("线路3", 2));
        assertTrue(url().startsWith("https://route1.vod-cdn.example/v/a_2.mp4"));
    }

    @Test
    public void autoBitRateStaysSelected() {
        post(video(2, MP4, null, null, null, null));
        // Auto is not clamped: it keeps the first MP4 entry and stays selected.
        mediator.getCurrentMediaBitRate().setValue(PLVMediaBitRate.BITRATE_AUTO);
        assertTrue(url().contains("/a_1.mp4"));
        assertEquals(PLVMediaBitRate.BITRATE_AUTO, mediator.getCurrentMediaBitRate().getValue());
    }

    @Test
    public void noMp4EntriesIsAnError() {
        // A list holding only null has no usable entry, so building the URL throws.
        post(video(1, Collections.singletonList(null), null, null, null, null));
        assertThrows(PLVMediaPlayerBusinessException.class, useCase::currentVideoUrl);
    }

    @Test
    public void hlsUrlCarriesRouteAndToken() {
        // The HLS link already has a query, so the route, token and play id are joined with "&".
        // Route index 1 picks "tx" from the "ali,tx" list.
        post(video(2, null, HLS, null, 1, "ali,tx"));
        mediator.setCurrentVideoToken(new PLVVodVideoTokenVO(new PLVVodVideoTokenVO.TokenData("t0k")));
        mediator.getCurrentMediaRoute().setValue(new PLVMediaRoute("线路2", 1));
        String pid = useCase.generateNewPlayId();
        assertEquals("https://media.example/v/b_1.m3u8?x=1&route=tx&token=t0k&pid=" + pid, url());
        // Without a token, and with route index 2 beyond the two CDNs, both values become empty
        // while keeping their keys.
        mediator.setCurrentVideoToken(null);
        mediator.getCurrentMediaRoute().setValue(new PLVMediaRoute("线路3", 2));
        assertEquals("https://media.example/v/b_1.m3u8?x=1&route=&token=&pid=" + pid, url());
    }

    @Test
    public void audioOnlyOnlyWhenSupported() {
        // Without an audio link, audio-only falls back to the MP4 link and the mode is reset to
        // audio-video.
        post(video(1, MP4, null, null, null, null));
        mediator.getCurrentMediaOutputMode().setValue(PLVMediaOutputMode.AUDIO_ONLY);
        assertTrue(url().contains(".mp4"));
        assertEquals(PLVMediaOutputMode.AUDIO_VIDEO, mediator.getCurrentMediaOutputMode().getValue());
        // With an audio link, the URL is that link plus the play id, and audio-only stays
        // selected.
        post(video(1, MP4, null, "https://media.example/v/b.aac", null, null));
        mediator.getCurrentMediaOutputMode().setValue(PLVMediaOutputMode.AUDIO_ONLY);
        String url = url();
        assertEquals("https://media.example/v/b.aac?pid=" + mediator.getCurrentPlayId(), url);
        assertEquals(PLVMediaOutputMode.AUDIO_ONLY, mediator.getCurrentMediaOutputMode().getValue());
    }

    @Test
    public void sourceUrlOfAnUnknownType() {
        // With neither MP4 nor HLS, the source link is used. If that link is absent too, the URL
        // is null rather than an error.
        post(video(1, null, null, null, null, null));
        String url = url();
        assertEquals("https://media.example/src/c.mov?pid=" + mediator.getCurrentPlayId(), url);
        mediator.getCurrentVideoJson().setValue(new PLVVodVideoJsonVO(null, null, null, null, null, null, null));
        assertNull(url());
    }

    @Test
    public void playerErrorBecomesABusinessException() {
        // The player's what and extra codes end up in the exception message, and the error type is
        // the general player error.
        PLVMediaPlayerBusinessException e = assertThrows(PLVMediaPlayerBusinessException.class,
                new PlayerErrorNotifyCoroutine(new PLVMediaPlayerOnErrorEvent(-10000, 404))::raisePlayerError);
        assertEquals(PLVMediaPlayerBusinessError.ERROR_GENERAL_PLAYER_ERROR, e.getError());
        assertEquals("player error what=[-10000], extra=[404]", e.getMessage());
    }
}
