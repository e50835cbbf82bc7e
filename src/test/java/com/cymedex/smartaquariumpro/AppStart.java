/*
 * Starts the app from LoadActivity under Robolectric, with the local vendor service running. It
 * prints the visible texts of each attached window and paints those windows into one bitmap, which
 * it saves as a PNG. Any window other than the main one is drawn centred over a dimmed copy of
 * what was drawn before it, so dialogs appear as they would on a phone.
 */
package com.cymedex.smartaquariumpro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): launches the manifest's launcher as Android would, prints the texts
 * of the screen shown and writes a PNG of it to target/start.png, with the local vendor service up.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before the activity is built, so requests made during startup go to the local
        // service.
        LocalService.start();
        Activity activity = Robolectric.buildActivity(LoadActivity.class).setup().windowFocusChanged(true).get();
        // Runs the tasks queued on the main looper, so views and dialogs posted during startup
        // exist before the capture.
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        // The size comes from the main window's decor view; Math.max with 1 keeps createBitmap
        // from throwing when a view has not been laid out (width or height 0).
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Draws each attached window root in the order the window manager lists them, so later
        // windows land on top.
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            print(root);
            if (root != decor) {
                // A root other than the decor is another window: 50%-alpha black dims what lies
                // under it, and the canvas is shifted so the root is centred. For example, a
                // 1080-wide bitmap and an 800-wide dialog give a shift of 140.
                canvas.drawColor(0x80000000);
                canvas.save();
                canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
            }
            root.draw(canvas);
            // Undoes the shift, so the next window starts at the origin again.
            if (root != decor) canvas.restore();
        }
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A hidden view and its whole subtree are skipped, so only texts on screen are printed;
        // empty texts are skipped too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
