/*
 * Checks that PLVSvgaHelper loads an SVGA file from the assets, either into callbacks or straight
 * into an SVGAImageView, and how long the parsed entity lives. Loading into a view keeps one
 * entity per asset and hands the same one back on a reload. Destroying the activity that shows the
 * entity clears its bytes, unless another live activity still shows the same asset. Each test gets
 * its activities from Host and ends them through its controller.
 */
package com.pelrinex.thirdpart.svga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.taltalin.online.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PLVSvgaHelperTest {
    @Test
    public void drawableOfAnAssetElseOnError() throws Exception {
        new Host();
        List<Object> results = new ArrayList<>();
        // The present asset adds its drawable and the missing one adds "error". The third call
        // passes no error callback, so its missing asset adds nothing and the list ends with two
        // items.
        PLVSvgaHelper.loadFromAssets("celebrate.svga", results::add, () -> results.add("error"));
        PLVSvgaHelper.loadFromAssets("missing.svga", results::add, () -> results.add("error"));
        PLVSvgaHelper.loadFromAssets("missing.svga", results::add);
        assertEquals(2, results.size());
        // The parsed entity must hold exactly the bytes of the file on disk, so nothing is lost or
        // changed while reading.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/celebrate.svga")),
                ((SVGADrawable) results.get(0)).getVideoItem().getBytes());
        assertEquals("error", results.get(1));
    }

    @Test
    public void viewLoadIsCachedUntilTheActivityIsDestroyed() {
        Host host = new Host();
        SVGAImageView view = new SVGAImageView(host.activity);
        // With the third argument false the drawable is set but not animated. The next load passes
        // true, which starts the animation and still hands back the same cached entity.
        PLVSvgaHelper.loadFromAssets(view, "celebrate.svga", false, true);
        assertFalse(view.isAnimating());
        SVGAVideoEntity entity = ((SVGADrawable) view.getDrawable()).getVideoItem();
        PLVSvgaHelper.loadFromAssets(view, "celebrate.svga", true, true);
        assertTrue(view.isAnimating());
        assertSame(entity, ((SVGADrawable) view.getDrawable()).getVideoItem());

        // Destroying the activity that owns the view clears the cached entity's bytes. A later
        // load of the same asset then parses a new entity instead of reusing the old one.
        host.controller.pause().stop().destroy();
        assertNull(entity.getBytes());
        PLVSvgaHelper.loadFromAssets(view, "celebrate.svga");
        assertNotSame(entity, ((SVGADrawable) view.getDrawable()).getVideoItem());
    }

    @Test
    public void entityStaysWhileAnotherPageShowsIt() {
        Host first = new Host();
        Host second = new Host();
        PLVSvgaHelper.loadFromAssets(new SVGAImageView(first.activity), "celebrate.svga");
        SVGAImageView view = new SVGAImageView(second.activity);
        PLVSvgaHelper.loadFromAssets(view, "celebrate.svga");
        SVGAVideoEntity entity = ((SVGADrawable) view.getDrawable()).getVideoItem();
        // The second page still shows the asset, so destroying the first page keeps the bytes.
        // They go only once the second page is destroyed too.
        first.controller.pause().stop().destroy();
        assertNotNull(entity.getBytes());
        second.controller.pause().stop().destroy();
        assertNull(entity.getBytes());
    }
}
