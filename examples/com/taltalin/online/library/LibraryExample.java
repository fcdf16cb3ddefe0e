/*
 * Runs four library parts one after another against a single Host and prints what each returns or
 * does. svga loads an animation from assets by callback and into a view, then destroys the host's
 * activity. vodMediaInfo feeds three video descriptions through a fresh mediator and use case.
 * playerError raises an error. auxiliaryPlayer binds a player to a scope, posts image and video
 * content through the scope's view model and follows the player through completion, skip and
 * unbind. The parts after svga run once the activity is destroyed.
 */
package com.taltalin.online.library;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.pelrinex.foundationsdk.component.di.IPLVDependScope;
import com.pelrinex.foundationsdk.component.di.PLVDependManager;
import com.pelrinex.thirdpart.svga.PLVSvgaHelper;
import com.taltalin.online.host.Host;

import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAdvertMediaDataSource;
import net.torlevo.android.player.business.scene.auxiliary.player.PLVAuxiliaryMediaPlayer;
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.PLVAuxiliaryMediaPlayerViewModel;
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO;
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode;
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage;
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent;
import net.torlevo.android.player.business.scene.common.player.PLVBaseMediaPlayerDelegate;
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator;
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.PlayerErrorNotifyCoroutine;
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodMediaInfoUseCase;
import net.torlevo.android.player.core.api.PLVMediaPlayerOption;
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnErrorEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * The library example: calls each library part beside the app on input of its own and prints what
 * comes back (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    private static void idle(long millis) {
        // Moves the main looper clock by millis and runs tasks due by then; idle(0) runs only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void run() {
        Host host = new Host();
        svga(host);
        vodMediaInfo();
        playerError();
        auxiliaryPlayer(host);
    }

    private void svga(Host host) {
        System.out.println("== PLVSvgaHelper");
        // Each load prints which callback the helper chose, and the success callback prints the
        // size of the video item's bytes.
        PLVSvgaHelper.loadFromAssets("celebrate.svga", drawable -> System.out.println("celebrate.svga: drawable of "
                + drawable.getVideoItem().getBytes().length + " bytes"), () -> System.out.println("celebrate.svga: error"));
        PLVSvgaHelper.loadFromAssets("missing.svga", drawable -> System.out.println("missing.svga: drawable"),
                () -> System.out.println("missing.svga: onError called"));
        SVGAImageView view = new SVGAImageView(host.activity);
        PLVSvgaHelper.loadFromAssets(view, "celebrate.svga", true, true);
        // Keeps the first drawable so that the second load's video item can be compared to it by
        // identity; true means the same entity object was reused.
        SVGADrawable first = (SVGADrawable) view.getDrawable();
        System.out.println("view in MainActivity: animating " + view.isAnimating());
        PLVSvgaHelper.loadFromAssets(view, "celebrate.svga", false, true);
        System.out.println("second load uses the cached entity: " + (((SVGADrawable) view.getDrawable()).getVideoItem() == first.getVideoItem()));
        // Takes the activity down before the entity's bytes are printed, to show what the cached
        // entity holds once the view's activity is gone.
        host.controller.pause().stop().destroy();
        System.out.println("after MainActivity is destroyed, the entity's bytes: " + first.getVideoItem().getBytes());
    }

    private void vodMediaInfo() {
        System.out.println("== VodMediaInfoUseCase");
        // The three descriptions fill different constructor positions, so the printout shows the
        // bit rates, routes, output modes and URL that the use case derives from each.
        PLVVodVideoJsonVO mp4 = new PLVVodVideoJsonVO(2, Arrays.asList("https://media.example/v/a_1.mp4", "https://media.example/v/a_2.mp4"),
                null, null, null, null, null);
        PLVVodVideoJsonVO hls = new PLVVodVideoJsonVO(3, null, Arrays.asList("https://media.example/v/b_1.m3u8?x=1", "https://media.example/v/b_2.m3u8"),
                "https://media.example/v/b.aac", null, null, "ali,tx");
        PLVVodVideoJsonVO source = new PLVVodVideoJsonVO(null, null, null, null, "https://media.example/src/c.mov", null, null);
        for (PLVVodVideoJsonVO video : Arrays.asList(mp4, hls, source)) {
            // A fresh mediator and use case for each video keep values of one video from carrying
            // over to the next.
            PLVVodMediaPlayerDataMediator mediator = new PLVVodMediaPlayerDataMediator();
            VodMediaInfoUseCase useCase = new VodMediaInfoUseCase(mediator);
            // The video is set before postMediaInfo, and idle(0) follows, so values posted to the
            // main looper are in place when they are printed.
            mediator.getCurrentVideoJson().setValue(video);
            useCase.postMediaInfo();
            idle(0);
            System.out.println("bit rates " + mediator.getSupportMediaBitRates().getValue() + ", routes "
                    + mediator.getSupportMediaRoutes().getValue() + ", output modes " + mediator.getSupportMediaOutputModes().getValue());
            System.out.println("url " + useCase.currentVideoUrl());
            if (video == hls) {
                // Only for the second description: setting the output mode and reading the URL
                // again shows the URL chosen for audio-only output.
                mediator.getCurrentMediaOutputMode().setValue(PLVMediaOutputMode.AUDIO_ONLY);
                System.out.println("audio-only url " + useCase.currentVideoUrl());
            }
        }
    }

    private void playerError() {
        System.out.println("== PlayerErrorNotifyCoroutine");
        try {
            new PlayerErrorNotifyCoroutine(new PLVMediaPlayerOnErrorEvent(-10000, 404)).raisePlayerError();
        } catch (RuntimeException e) {
            System.out.println(e);
        }
    }

    private void auxiliaryPlayer(Host host) {
        System.out.println("== PLVAuxiliaryMediaPlayer");
        // An empty scope serves only as the key: bind and onScope take this same instance, so the
        // view model found there is the one the player listens to.
        IPLVDependScope scope = new IPLVDependScope() {
        };
        PLVBaseMediaPlayerDelegate delegate = new PLVBaseMediaPlayerDelegate();
        PLVAuxiliaryMediaPlayer player = new PLVAuxiliaryMediaPlayer(delegate);
        ImageView renderView = new ImageView(host.activity);
        player.setRenderImageView(renderView);
        // Binding comes before any content is posted; after the unbind below, posted content no
        // longer reaches the player.
        player.getBindingHandler().bind(scope);
        player.getAuxiliaryListenerRegistry().getPlayingAdvert().onMutate(advert -> {
            System.out.println(advert == null ? "advert finished" : "advert playing: " + advert);
            return null;
        });
        PLVAuxiliaryMediaPlayerViewModel viewModel = PLVDependManager.INSTANCE.onScope(scope).get(PLVAuxiliaryMediaPlayerViewModel.class);
        // The file is made absolute so the URI does not depend on the working folder.
        String image = Uri.fromFile(new File("examples/data/advert.png").getAbsoluteFile()).toString();
        viewModel.getMediaPlayTargetContent().post(new PLVMediaPlayTargetContent(PLVMediaPlayStage.AUXILIARY,
                new PLVAdvertMediaDataSource(image, true, 3), Collections.emptyList()));
        System.out.println("image shown: " + (renderView.getDrawable() != null) + ", internal player: " + delegate.getInternalPlayer());
        // Moves the clock past the 3 given with the image content; the next line prints whether
        // the image is still shown.
        idle(3000);
        System.out.println("after 3 s, image shown: " + (renderView.getDrawable() != null));
        PLVMediaPlayTargetContent video = new PLVMediaPlayTargetContent(PLVMediaPlayStage.AUXILIARY,
                new PLVAdvertMediaDataSource("https://media.example/ad/spring.mp4", false, 15),
                Collections.singletonList(new PLVMediaPlayerOption("start-on-prepared", "1")));
        // The option given with the video content should turn up in the internal player's options
        // printed next.
        viewModel.getMediaPlayTargetContent().post(video);
        System.out.println("video advert: internal player options " + delegate.getInternalPlayer().getPlayerOptions());
        // Runs whatever the player queued on the main looper before the internal player is printed
        // again.
        idle(0);
        System.out.println("after its player completed, internal player: " + delegate.getInternalPlayer());
        viewModel.getMediaPlayTargetContent().post(video);
        // The skip comes straight after posting the video again, with no idle between.
        player.getBindingHandler().skip();
        System.out.println("skipped, internal player: " + delegate.getInternalPlayer());
        player.getBindingHandler().unbind();
        viewModel.getMediaPlayTargetContent().post(video);
        System.out.println("unbound, content no longer reaches the player: internal player " + delegate.getInternalPlayer());
    }
}
