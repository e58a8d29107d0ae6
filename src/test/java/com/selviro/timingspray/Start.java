/*
 * Runs the launcher as a user would and reports where it ends up. A FirmwareServer and an
 * advertising Diffuser with 3 slots are started before SplashActivity is built, and nextScreen
 * keeps building the activity each screen starts, passing on its intent. The last one built is
 * then read by print, which walks the view tree depth first, and drawn into a PNG file.
 */
package com.selviro.timingspray;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selviro.timingspray.view.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.Diffuser;
import standin.FirmwareServer;

/**
 * The README's start command: launches the app's launcher under Robolectric with the diffuser and
 * firmware server stand-ins running, follows the screens it opens, then prints the top screen's
 * class and texts (and those of a dialog over it) and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        try (FirmwareServer server = new FirmwareServer()) {
            System.setProperty("ota.info.url", server.url("/ota_info.json"));
            new Diffuser("AA:00:00:00:00:01", "Stella Smart", 3).advertise();
            Activity top = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Each screen opened becomes the one to follow, so the loop stops at the first screen
            // that starts no activity, or that starts one without a component, such as a view
            // link.
            for (Activity opened; (opened = nextScreen(top)) != null; ) {
                top = opened;
            }
            later(1000);
            System.out.println("Top activity: " + top.getClass().getName());
            print(top.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView());
            }
            View screen = top.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode lets draw
            // produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: target/screen.png");
        }
    }

    private static Activity nextScreen(Activity from) {
        android.content.Intent intent = nextIntent(from);
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            // The target is built with the same intent so its extras reach it; a class name that
            // cannot be loaded stops the run with an IllegalStateException.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // Hidden views and all their children are skipped, and text views with empty text print
        // nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
