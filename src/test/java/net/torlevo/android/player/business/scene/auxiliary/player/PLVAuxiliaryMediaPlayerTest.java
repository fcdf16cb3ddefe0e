/*
 * Checks that PLVAuxiliaryMediaPlayer shows image adverts in the given ImageView for a set time
 * and plays video adverts through the delegate's internal player. Each finished advert is reported
 * once on the mediator's finish event. Content reaches the player only by posting it into the view
 * model looked up from the same scope the player is bound to, so bind must come first. Time runs
 * on Robolectric's paused main looper, which the tests advance by hand. Unbinding stops the player
 * from reacting to new content and to its own pending completion, and binding again restores both.
 */
package net.torlevo.android.player.business.scene.auxiliary.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.pelrinex.foundationsdk.component.di.IPLVDependScope;
import com.pelrinex.foundationsdk.component.di.PLVDependManager;

import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAdvertMediaDataSource;
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.PLVAuxiliaryMediaPlayerViewModel;
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage;
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent;
import net.torlevo.android.player.business.scene.common.player.PLVBaseMediaPlayerDelegate;
import net.torlevo.android.player.core.api.PLVMediaPlayerOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PLVAuxiliaryMediaPlayerTest {
    /**
     * The third argument is the show time of an image advert in seconds: 3 makes the finish come
     * at exactly 3000 ms.
     */
    private static final PLVAdvertMediaDataSource IMAGE = new PLVAdvertMediaDataSource(
            Uri.fromFile(new File("examples/data/advert.png").getAbsoluteFile()).toString(), true, 3);
    /**
     * A video advert finishes when its playback completes. In these tests that happens on the
     * first idle, without waiting for the 15 given here.
     */
    private static final PLVAdvertMediaDataSource VIDEO = new PLVAdvertMediaDataSource("https://media.example/ad/spring.mp4", false, 15);

    /**
     * An empty scope object. bind and the view model lookup both use this one instance, so the
     * test and the player share a single view model.
     */
    private final IPLVDependScope scope = new IPLVDependScope() {
    };
    private final PLVBaseMediaPlayerDelegate delegate = new PLVBaseMediaPlayerDelegate();
    /**
     * Any internal player the advert player creates is held by this delegate, which the tests
     * inspect.
     */
    private final PLVAuxiliaryMediaPlayer player = new PLVAuxiliaryMediaPlayer(delegate);
    private final List<PLVAdvertMediaDataSource> finished = new ArrayList<>();
    private ImageView renderView;
    private PLVAuxiliaryMediaPlayerViewModel viewModel;

    @Before
    public void bind() {
        renderView = new ImageView(RuntimeEnvironment.getApplication());
        player.setRenderImageView(renderView);
        player.bind(scope);
        // The lookup comes after bind, so the content the test posts goes to the view model the
        // player is watching.
        viewModel = PLVDependManager.INSTANCE.onScope(scope).get(PLVAuxiliaryMediaPlayerViewModel.class);
        // Every finished advert is appended in order, so duplicates and missing finishes both show
        // up.
        viewModel.getMediator().getOnFinishAdvertEvent().observe(finished::add);
    }

    /**
     * Each option name gets the value "1". Each call posts a whole new target content, which
     * replaces the one before it.
     */
    private void play(PLVAdvertMediaDataSource advert, PLVMediaPlayStage stage, String... options) {
        List<PLVMediaPlayerOption> items = new ArrayList<>();
        for (String option : options) {
            items.add(new PLVMediaPlayerOption(option, "1"));
        }
        viewModel.getMediaPlayTargetContent().post(new PLVMediaPlayTargetContent(stage, advert, items));
    }

    /**
     * Moves the main looper clock forward by the given time and runs every task that falls due. A
     * value of 0 runs only tasks that are already due.
     */
    private void waitMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void imageAdvertIsShownForItsTime() {
        play(IMAGE, PLVMediaPlayStage.AUXILIARY);
        // An image advert never creates an internal player; it only fills the render view.
        assertNull(delegate.getInternalPlayer());
        assertNotNull(renderView.getDrawable());
        assertEquals(IMAGE, player.getAuxiliaryListenerRegistry().getPlayingAdvert().getCurrent());
        // At 2999 ms the image is still up; one more millisecond reaches the 3000 ms and finishes
        // it.
        waitMillis(2999);
        assertEquals(0, finished.size());
        waitMillis(1);
        assertEquals(Collections.singletonList(IMAGE), finished);
        // After its finish the image is removed and the view is hidden.
        assertNull(renderView.getDrawable());
        assertEquals(View.GONE, renderView.getVisibility());
    }

    @Test
    public void videoAdvertPlaysWithItsOptionsUntilCompleted() {
        play(VIDEO, PLVMediaPlayStage.AUXILIARY, "a", "b");
        // Posting again replaces the player's options: only "c" is left, not "a", "b" and "c".
        play(VIDEO, PLVMediaPlayStage.AUXILIARY, "c");
        assertEquals(Collections.singletonList(new PLVMediaPlayerOption("c", "1")), delegate.getInternalPlayer().getPlayerOptions());
        waitMillis(0);
        assertEquals(Collections.singletonList(VIDEO), finished);
        assertNull(delegate.getInternalPlayer());
        assertNull(player.getAuxiliaryListenerRegistry().getPlayingAdvert().getCurrent());
    }

    @Test
    public void skipFinishesAtOnce() {
        play(IMAGE, PLVMediaPlayStage.AUXILIARY);
        // Skipping an image clears it at once. Its timer must not finish it a second time: after
        // 5000 ms the list holds IMAGE only once.
        player.skip();
        assertNull(renderView.getDrawable());
        play(VIDEO, PLVMediaPlayStage.AUXILIARY);
        player.skip();
        assertNull(delegate.getInternalPlayer());
        waitMillis(5000);
        assertEquals(List.of(IMAGE, VIDEO), finished);
    }

    @Test
    public void contentOutsideAnAuxiliaryStageGetsNoPlayer() {
        play(VIDEO, PLVMediaPlayStage.AUXILIARY);
        // Content for the MAIN stage releases the auxiliary player, so a skip afterwards has
        // nothing to finish.
        play(VIDEO, PLVMediaPlayStage.MAIN);
        assertNull(delegate.getInternalPlayer());
        player.skip();
        assertEquals(0, finished.size());
    }

    @Test
    public void unbindDetachesAndBindAttachesAgain() {
        play(VIDEO, PLVMediaPlayStage.AUXILIARY);
        // After unbind, the pending completion is not reported, and content posted later (the
        // image) is not rendered.
        player.unbind();
        waitMillis(0);
        assertEquals(0, finished.size());
        // A skip through the view model still reports the finish, but the unbound player keeps its
        // internal player.
        viewModel.skip();
        assertEquals(Collections.singletonList(VIDEO), finished);
        assertNotNull(delegate.getInternalPlayer());
        play(IMAGE, PLVMediaPlayStage.AUXILIARY);
        assertNull(renderView.getDrawable());
        // Once bound again, the next video plays and completes, giving a second VIDEO finish and
        // releasing the player.
        player.bind(scope);
        play(VIDEO, PLVMediaPlayStage.AUXILIARY);
        waitMillis(0);
        assertEquals(List.of(VIDEO, VIDEO), finished);
        assertNull(delegate.getInternalPlayer());
    }
}
