/*
 * Robolectric tests that start each of the seven screens listed in SCREENS and check how each one
 * behaves. The helpers build and set up an activity, find its WebView by the id in the table, and
 * read back the WebViewClient the activity installed. Each test loops over the table and starts a
 * fresh activity for every check. It then drives that client, the Back key, the lifecycle or the
 * main looper directly and reads the results from Robolectric's shadows and log.
 */
package com.daldeno.kinggames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** The jobs of ../shared/JOBS.md, each run on all seven screens as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Page prefixes: screens one, four, five and six open ASP pages, screens two and three open
     * APPS pages, and screen seven opens a store listing.
     */
    private static final String ASP = "http://content.example/cheatforludokinggame/asp_";
    private static final String APPS = "http://apps.example/cheatforludokinggame/asp_";

    /** Each screen: its class, its WebView and AdView ids, and the page it opens. */
    private static final Object[][] SCREENS = {
        {Sc_wv_one.class, R.id.webView, R.id.adView, ASP + "1/index.html"},
        {Sc_wv_two.class, R.id.webView2, R.id.adView2, APPS + "2/index.html"},
        {Sc_wv_three.class, R.id.webView3, R.id.adView3, APPS + "3/index.html"},
        {Sc_wv_four.class, R.id.webView4, R.id.adView4, ASP + "4/index.html"},
        {Sc_wv_five.class, R.id.webView5, R.id.adView5, ASP + "5/index.html"},
        {Sc_wv_six.class, R.id.webView6, R.id.adView6, ASP + "6/index.html"},
        {Sc_wv_seven.class, R.id.webView7, R.id.adView7,
            "https://play.google.com/store/apps/details?id=com.daldeno.kinggames"},
    };

    /**
     * The table holds plain Objects, so the class in column 0 must be cast back to an Activity
     * type.
     */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> controller(Object[] screen) {
        // setup() drives the activity through create, start and resume, so its onCreate has
        // already loaded the page and set the WebView client before any assertion runs.
        return Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup();
    }

    /**
     * Drops the controller, so the activity stays resumed and no later lifecycle step is ever run
     * on it.
     */
    private static Activity start(Object[] screen) {
        return controller(screen).get();
    }

    private static WebView webView(Activity activity, Object[] screen) {
        return (WebView) activity.findViewById((Integer) screen[1]);
    }

    /**
     * The shadow records whatever client the activity passed to setWebViewClient.
     */
    private static WebViewClient client(WebView webView) {
        return shadowOf(webView).getWebViewClient();
    }

    /**
     * Only a down event is built, because the tests call onKeyDown directly.
     */
    private static KeyEvent backDown() {
        return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    }

    /** Jobs 1-7: the manifest's launcher entries start each screen, which opens its page. */
    @Test
    public void eachScreenStartsFromTheManifestAndOpensItsPage() {
        // setPackage limits the query to this app's own launcher entries.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> launched = new ArrayList<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0)) {
            launched.add(info.activityInfo.name);
        }
        // Requires exactly seven launcher entries, so an extra or a missing entry fails before any
        // screen is checked.
        assertEquals(SCREENS.length, launched.size());

        for (Object[] screen : SCREENS) {
            String name = ((Class<?>) screen[0]).getName();
            assertTrue(name, launched.contains(name));
            WebView webView = webView(start(screen), screen);
            // getLastLoadedUrl holds the argument of the most recent loadUrl call made in
            // onCreate.
            assertEquals(name, screen[3], shadowOf(webView).getLastLoadedUrl());
            WebSettings settings = webView.getSettings();
            assertTrue(name, settings.getJavaScriptEnabled());
            assertEquals(name, WebSettings.LOAD_CACHE_ELSE_NETWORK, settings.getCacheMode());
            assertTrue(name, settings.getBuiltInZoomControls());
        }
    }

    /** Job 8: web links stay in the WebView, a ".../blank" link goes to another app, others are left alone. */
    @Test
    public void linksLoadInPlaceOrOpenOutsideOrAreLeftToTheWebView() {
        for (Object[] screen : SCREENS) {
            Activity activity = start(screen);
            WebView webView = webView(activity, screen);
            WebViewClient client = client(webView);
            String name = activity.getClass().getName();

            // http, https and file links must be claimed (true) and loaded in the same WebView.
            for (String link : new String[] {"http://site.example/a.html", "https://site.example/b.html",
                    "file:///android_asset/c.html"}) {
                assertTrue(name, client.shouldOverrideUrlLoading(webView, link));
                assertEquals(name, link, shadowOf(webView).getLastLoadedUrl());
            }
            // Every later check compares against this URL to prove that nothing else was loaded
            // into the view.
            String before = shadowOf(webView).getLastLoadedUrl();

            assertTrue(name, client.shouldOverrideUrlLoading(webView, "https://site.example/game/blank"));
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(name, Intent.ACTION_VIEW, view.getAction());
            assertEquals(name, "https://site.example/game", view.getDataString());
            assertEquals(name, before, shadowOf(webView).getLastLoadedUrl());

            // Only the final "/blank" is removed, so ".../blank/game/blank" becomes
            // ".../blank/game".
            client.shouldOverrideUrlLoading(webView, "https://site.example/blank/game/blank");
            assertEquals(name, "https://site.example/blank/game",
                    shadowOf(activity).getNextStartedActivity().getDataString());

            // A mailto link and a null URL must both return false, leaving them to the WebView
            // without loading anything or starting an intent.
            assertFalse(name, client.shouldOverrideUrlLoading(webView, "mailto:someone@site.example"));
            assertFalse(name, client.shouldOverrideUrlLoading(webView, (String) null));
            assertEquals(name, before, shadowOf(webView).getLastLoadedUrl());
            // getNextStartedActivity consumes each intent it returns, so null here means the last
            // two links started nothing.
            assertNull(name, shadowOf(activity).getNextStartedActivity());
        }
    }

    /** Job 9: Back goes back in the page history, or closes the screen when there is none. */
    @Test
    public void backGoesBackInHistoryElseFinishes() {
        for (Object[] screen : SCREENS) {
            Activity withHistory = start(screen);
            ShadowWebView page = shadowOf(webView(withHistory, screen));
            // Two pushed entries make canGoBack true, so Back should step back once rather than
            // finish.
            page.pushEntryToHistory((String) screen[3]);
            page.pushEntryToHistory("http://site.example/next.html");
            assertTrue(withHistory.onKeyDown(KeyEvent.KEYCODE_BACK, backDown()));
            assertEquals(withHistory.getClass().getName(), 1, page.getGoBackInvocations());
            assertFalse(withHistory.getClass().getName(), withHistory.isFinishing());

            // A fresh activity has no pushed history entries, so Back must finish it without
            // calling goBack.
            Activity withoutHistory = start(screen);
            assertTrue(withoutHistory.onKeyDown(KeyEvent.KEYCODE_BACK, backDown()));
            assertEquals(0, shadowOf(webView(withoutHistory, screen)).getGoBackInvocations());
            assertTrue(withoutHistory.getClass().getName(), withoutHistory.isFinishing());
        }
    }

    /** Job 10: a "Loading ..." dialog shows while a page loads and goes when it has loaded or the screen closes. */
    @Test
    public void loadingDialogShowsWhilePageLoads() {
        for (Object[] screen : SCREENS) {
            ActivityController<? extends Activity> controller = controller(screen);
            WebView webView = webView(controller.get(), screen);
            String name = controller.get().getClass().getName();

            // The callbacks are invoked by hand on the client, and no real page load occurs.
            client(webView).onPageStarted(webView, (String) screen[3], null);
            ProgressDialog first = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(name, first.isShowing());
            assertEquals(name, "Loading ...", shadowOf(first).getMessage().toString());

            // A second start arrives while the first dialog is showing. The checks below pass
            // whether the screen reuses that dialog or opens a new one, as long as both are
            // dismissed when the page finishes.
            client(webView).onPageStarted(webView, "http://site.example/redirected.html", null);
            ProgressDialog second = (ProgressDialog) ShadowDialog.getLatestDialog();
            client(webView).onPageFinished(webView, "http://site.example/redirected.html");
            assertFalse(name, first.isShowing());
            assertFalse(name, second.isShowing());

            client(webView).onPageStarted(webView, (String) screen[3], null);
            ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
            // Destroying the activity mid-load must dismiss the dialog that is still showing.
            controller.pause().stop().destroy();
            assertFalse(name, loading.isShowing());
        }
    }

    /** Job 11: the banner gets its listener and a request; with no ad served, it logs the failed load. */
    @Test
    public void bannerLogsThatNoAdWasServed() {
        for (Object[] screen : SCREENS) {
            // Clears the log so each screen's entry count starts from zero.
            ShadowLog.clear();
            Activity activity = start(screen);
            // AdView.loadAd posts its failure callback to the main looper, so the looper must run
            // idle before anything is logged.
            shadowOf(Looper.getMainLooper()).idle();
            String name = activity.getClass().getName();

            assertTrue(name, activity.findViewById((Integer) screen[2]) instanceof AdView);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Admob BANNER");
            // Exactly one entry means one loadAd per screen, and 3 is
            // AdRequest.ERROR_CODE_NO_FILL.
            assertEquals(name, 1, logs.size());
            assertEquals(name, "Status: Banner onAdFailedToLoad 3", logs.get(0).msg);
        }
    }
}
