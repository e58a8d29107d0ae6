/*
 * Launches SplashActivity with chosen extras and checks whether it opens WelcomeActivity, asks
 * first, or opens a web link straight away. launch takes the extras as key and value pairs and
 * builds the activity with no intent when none are given.
 */
package com.selviro.timingspray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selviro.timingspray.view.SplashActivity;
import com.selviro.timingspray.view.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 1: the launcher opens the welcome screen, or a notification's web link.
 */
public class StartTest extends AppTestBase {

    private SplashActivity launch(String... extras) {
        Intent intent = new Intent(app(), SplashActivity.class);
        // Extras must come in key and value pairs: i steps by 2 and reads extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(SplashActivity.class, extras.length == 0 ? null : intent).setup().get();
    }

    @Test
    public void plainLaunchOpensWelcome() {
        SplashActivity splash = launch();
        assertEquals(WelcomeActivity.class.getName(), nextIntent(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void linkWithTitleAndMessageAsksThenOpens() {
        // With both a title and a message, the link waits for the dialog's positive button before
        // it opens.
        SplashActivity splash = launch("link", "https://example.org/offer", "title", "Offer", "message", "Open it?",
                "google.message_id", "1");
        AlertDialog ask = (AlertDialog) dialog();
        assertEquals("Open it?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent open = nextIntent(splash);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/offer", open.getDataString());
    }

    @Test
    public void linkAloneOpensAtOnce() {
        // A link with an upper-case HTTP scheme and no title still opens at once, with no dialog.
        Intent open = nextIntent(launch("link", "HTTP://example.org/a"));
        assertEquals(Intent.ACTION_VIEW, open.getAction());
    }

    @Test
    public void otherLinksAndFirebaseOnlyExtrasOpenWelcome() {
        // An ftp link, and extras that carry no link, both fall back to the welcome screen.
        assertEquals(WelcomeActivity.class.getName(),
                nextIntent(launch("link", "ftp://example.org/a", "title", "t")).getComponent().getClassName());
        assertEquals(WelcomeActivity.class.getName(),
                nextIntent(launch("from", "topic", "google.sent_time", "1")).getComponent().getClassName());
    }
}
