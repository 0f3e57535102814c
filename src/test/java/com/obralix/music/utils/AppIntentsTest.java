/*
 * Robolectric tests that drive AppIntents against the shadowed application and read back the
 * activity it tried to start, or the toast it showed instead. Each test calls one AppIntents
 * method and inspects the next intent popped from the shadow's started-activity queue. Tests that
 * turn on activity checking make unresolvable starts fail, which exercises the fallback paths. The
 * install helper registers fake resolvers with the shadow package manager, so share targets and
 * browser fallbacks can be set up per test.
 */
package com.obralix.music.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppIntentsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Template send intent used as the lookup key when installing share targets, so that queries
     * for plain-text senders resolve to them.
     */
    private final Intent sender = new Intent(Intent.ACTION_SEND).setType("text/plain");

    /**
     * Pops the oldest recorded start, so successive calls see successive launches; returns null
     * when nothing was started.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void feedbackMailGoesThroughAChooser() {
        AppIntents.sendFeedbackEmail(app);
        Intent chooser = started();
        assertEquals("Choose one", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals("Music Player", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void feedbackWithoutMailAppShowsToast() {
        // With activity checking on and nothing registered, the mail intent cannot resolve, so
        // sendFeedbackEmail must take its no-app branch.
        shadowOf(app).checkActivities(true);
        AppIntents.sendFeedbackEmail(app);
        assertEquals("No email app is installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storePagesOpenInTheMarketApp() {
        AppIntents.openPlayStore(app);
        Intent intent = started();
        assertEquals("market://details?id=music.mp3.mp3player.new.pro", intent.getDataString());
        // Exact equality means new-task is the only flag set on the store intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        AppIntents.openAlternatePlayStore(app);
        assertEquals("market://details?id=music.mp3.mp3player.new", started().getDataString());
    }

    @Test
    public void storeFallsBackToWebPageWithoutMarketApp() {
        // The market URI has no resolver here, while the web page is resolvable, so the only
        // launch left is the browser page.
        shadowOf(app).checkActivities(true);
        String page = "https://play.google.com/store/apps/details?id=music.mp3.mp3player.new.pro";
        install(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), "org.browser");
        AppIntents.openPlayStore(app);
        assertEquals(page, started().getDataString());
    }

    /**
     * Registers a resolver for the intent in the shadow package manager, so both queries and
     * checked starts find it.
     */
    private void install(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void shareOffersMatchingAppsPinnedToTheirPackage() {
        install(sender, "com.example.notes");
        install(sender, "com.facebook.katana");
        install(sender, "com.twitter.android");
        AppIntents.shareApp(app);
        Intent chooser = started();
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", first.getPackage());
        assertEquals("Music Player", first.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(AppIntents.storeUrl, first.getStringExtra(Intent.EXTRA_TEXT));
        // Of the three installed senders, only two are offered: the first becomes the chooser's
        // main intent and the rest become initial intents.
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        assertEquals("com.twitter.android", ((Intent) others[0]).getPackage());
    }

    @Test
    public void shareWithoutMatchingAppStartsNothing() {
        // The installed sender is not among the matches shareApp accepts, so no chooser is
        // launched.
        install(sender, "com.example.notes");
        AppIntents.shareApp(app);
        assertNull(started());
    }
}
