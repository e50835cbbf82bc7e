/*
 * Renders TestAActivity with native graphics so that play_view's drawing can be read pixel by
 * pixel. It then calls two of the activity's helpers on small arrays and checks the results.
 */
package com.cymedex.smartaquariumpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/**
 * NATIVE graphics mode makes drawing into a Bitmap produce real pixels, which the colour checks
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestAActivityTest {

    @Test
    public void showsTheRecordingAroundNowAndItsTwoAnswers() {
        TestAActivity activity = Robolectric.buildActivity(TestAActivity.class).setup().get();
        View line = activity.findViewById(R.id.play_view);
        Bitmap bitmap = Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(bitmap));
        // The recording (two hours either side of now) is drawn across the time line, over its
        // background; a quarter of the width is an hour and more from now.
        int background = -14803160;
        // A pixel near the top-left corner shows only the background, while one a quarter of the
        // way across, near the bottom, shows the recording.
        assertEquals(background, bitmap.getPixel(2, 2));
        assertTrue(bitmap.getPixel(line.getWidth() / 4, line.getHeight() - 2) != background);

        assertEquals(Collections.singletonList(15), activity.luckyNumbers(new int[][]{{3, 7, 8}, {9, 11, 13}, {15, 16, 17}}));
        assertEquals(Collections.singletonList(7), activity.luckyNumbers(new int[][]{{7, 8}, {1, 2}}));
        assertEquals(Collections.emptyList(), activity.luckyNumbers(new int[][]{{3, 6}, {7, 1}, {5, 2}, {4, 8}}));
        // Input order does not matter: 3, 5, 1 passes. Equal values, a step of 0, also pass, while
        // 1, 2, 4 fails.
        assertTrue(activity.canMakeArithmeticProgression(new int[]{3, 5, 1}));
        assertTrue(activity.canMakeArithmeticProgression(new int[]{4, 4, 4}));
        assertFalse(activity.canMakeArithmeticProgression(new int[]{1, 2, 4}));
    }
}
