/*
 * Starts MainActivity under Robolectric after writing a rule into the freebies preferences under
 * its slug, then drives AdManager directly. Each ad class in use logs one line per show under its
 * network's tag, so counting log lines counts shows. Counters, toasts and readiness are checked
 * against the text keys the tests write beforehand. AdManager keeps static state across tests, so
 * each test first clears the field that marks init as done.
 */
package com.hd.grasswallpaper.grass.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the key MainActivity's start reads its rule from, and each test writes its rule
     * under it.
     */
    private static final String SLUG = "MainActivity";
    /** A rule whose start count keeps the start from showing an ad. */
    private static final String NO_AD_AT_START = "0,0,0,99,1,9,admob,unit";

    /** AdManager.init runs once per process: let each test's start read its own preferences. */
    @Before
    public void resetAdManagerInit() throws Exception {
        // getDeclaredField with setAccessible reaches the field whatever its access; a null owner
        // works because the field is static.
        Field facebookName = AdManager.class.getDeclaredField("facebookName");
        facebookName.setAccessible(true);
        facebookName.set(null, null);
    }

    private static SharedPreferences freebies() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("freebies", Context.MODE_PRIVATE);
    }

    /**
     * The rule must be written before setup, because onCreate reads it during setup; apply updates
     * the in-memory preferences at once.
     */
    private static ActivityController<MainActivity> start(String rule) {
        freebies().edit().putString(SLUG, rule).apply();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The number of log lines under a tag is the number of shows on that network.
     */
    private static int shows(String tag) {
        return ShadowLog.getLogsForTag(tag).size();
    }

    /**
     * Reads a declared field by reflection; a null owner reads a static field.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void startShowsTheAdmobAdOfTheShippedRule() {
        freebies().edit().putString("rebecca", "shown").apply();
        // No rule is written under the slug, so onCreate uses the default that setDefaultValues
        // loads from R.xml.freebies, and that rule is expected to show an AdMob ad at once.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(1, shows("AdMob"));
        assertEquals("shown", freebies().getString("government", null));
        assertEquals(1, AdManager.getKailashCount(activity, SLUG));
    }

    @Test
    public void shouldShowAdFollowsStartAndGapUntilTheClickCap() {
        Activity activity = start(NO_AD_AT_START).get();
        List<Integer> shown = new ArrayList<>();
        // The start count is 2 and the gap is 3, so calls 1 and 2 are skipped and call 3 shows;
        // after that every third call shows: 3, 6, 9.
        for (int call = 1; call <= 9; call++) {
            if (AdManager.shouldShowAd(activity, "slot", 2L, 3L, 1L)) shown.add(call);
        }
        assertEquals(Arrays.asList(3, 6, 9), shown);

        // Storing 1 under "pistols" plus the slot name reaches the last argument, 1, so call 12
        // shows nothing, although the gap alone would allow it.
        freebies().edit().putLong("pistolsslot", 1).apply();
        for (int call = 10; call <= 12; call++) {
            assertFalse(AdManager.shouldShowAd(activity, "slot", 2L, 3L, 1L));
        }
    }

    @Test
    public void immediateAdShowsOnFacebookAndOnUnityWhoseFinishIsCounted() {
        start("0,0,0,0,1,9,facebook,placement");
        assertEquals(1, shows("FacebookAds"));

        freebies().edit().putString("dino", "home").putBoolean("quinn", true).putString("theories", "no ad").apply();
        // The Unity finish is counted in getScubaCount both for the slug and for "home", the dino
        // slug.
        Activity activity = start("0,0,0,0,1,9,unity,game#immediate").get();
        assertEquals(1, shows("UnityAds"));
        assertEquals(1, AdManager.getScubaCount(activity, SLUG));
        assertEquals(1, AdManager.getScubaCount(activity, "home"));

        // Without the game# part there is no show, and because quinn is set the theories text is
        // toasted.
        start("0,0,0,0,1,9,unity,immediate");
        assertEquals("no ad", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shows("UnityAds"));

        AdManager.loadInterstitialAd("game#waiting", activity, 0L, SLUG);
        // isAdReady is called while the placement is still waiting. The show is logged only after
        // idle runs the posted callbacks, which proves the check did not drop the waiting ad.
        AdManager.isAdReady(activity);
        idle();
        assertEquals("a readiness check keeps the waiting ad", 2, shows("UnityAds"));

        // loadAdForSlug followed by idle makes the placement ready in advance, so the later load
        // shows it within a single idle.
        AdManager.loadAdForSlug("game#ready", activity, SLUG);
        idle();
        AdManager.loadInterstitialAd("game#ready", activity, 0L, SLUG);
        idle();
        assertEquals("an already ready placement shows at once", 3, shows("UnityAds"));
    }

    @Test
    public void flaggedAdWaitsForTheKillsScreenAndShowsOnlyOnOk() {
        freebies().edit().putString("shankar", "Loading ad").putString("rebecca", "shown").apply();
        // A first field of 500 is passed as loadInterstitialAd's number; because it is non-zero,
        // the kills screen is started for a result with 500 as render, instead of the ad.
        MainActivity activity = start("500,0,0,0,1,9,admob,unit").get();

        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(kills.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(500, started.intent.getLongExtra("render", 0));
        assertEquals("Loading ad", started.intent.getStringExtra("shankar"));

        // receiveResult reaches onActivityResult, which passes the result to
        // AdManager.handleActivityResult: a cancel shows nothing and OK shows the AdMob ad.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, shows("AdMob"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(1, shows("AdMob"));
        assertEquals("shown", freebies().getString("government", null));
    }

    @Test
    public void preloadedAdShowsOnEachNetworkOnlyFromItsOwnActivity() {
        freebies().edit().putString("dino", "home").putBoolean("quinn", true).putString("sinks", "elsewhere").apply();
        MainActivity activity = start(NO_AD_AT_START).get();
        // A second activity, not the one the ad is loaded with, checks that readiness and showing
        // are tied to the loading activity.
        kills other = Robolectric.buildActivity(kills.class).setup().get();
        String[][] networks = {{"admob", "unit", "AdMob"}, {"facebook", "placement", "FacebookAds"},
                {"unity", "game#preloaded", "UnityAds"}};

        for (int i = 0; i < networks.length; i++) {
            String network = networks[i][0];
            AdManager.setNetwork(network);
            AdManager.loadAdForSlug(networks[i][1], activity, SLUG);
            idle();
            assertTrue(network, AdManager.isAdReady(activity));
            assertFalse(network, AdManager.isAdReady(other));

            // Launching from the other activity toasts the sinks text and shows nothing, so the
            // kailash count stays at i.
            AdManager.launchAdActivity(other, 0, SLUG);
            assertEquals("elsewhere", ShadowToast.getTextOfLatestToast());
            assertEquals(network, i, AdManager.getKailashCount(activity, SLUG));

            AdManager.launchAdActivity(activity, 0, SLUG);
            idle();
            assertEquals(network, 1, shows(networks[i][2]));
            // Each network's show adds one for the slug and one for "home", so the count reaches i
            // + 1 after network index i.
            assertEquals(network, i + 1, AdManager.getKailashCount(activity, SLUG));
            assertEquals(network, i + 1, AdManager.getKailashCount(activity, "home"));
        }
    }

    @Test
    public void clicksCountForTheSlugAndTheDinoSlug() throws Exception {
        freebies().edit().putString("dino", "home").apply();
        MainActivity activity = start(NO_AD_AT_START).get();

        AdManager.setNetwork("admob");
        AdManager.loadAdForSlug("unit", activity, SLUG);
        // Each ad object is read directly and the listener AdManager set on it is invoked, which
        // simulates a click without any show.
        Object admobAd = AdManager.admobInterstitialWitches;
        ((AdListener) field(admobAd.getClass(), admobAd, "listener")).onAdLeftApplication();

        AdManager.setNetwork("facebook");
        AdManager.loadAdForSlug("placement", activity, SLUG);
        Object facebookAd = field(AdManager.class, null, "fbInterstitialWitches");
        ((InterstitialAdListener) field(facebookAd.getClass(), facebookAd, "listener")).onAdClicked(null);

        // One AdMob leave-application and one Facebook click make 2, both for the slug and for the
        // dino slug.
        assertEquals(2, AdManager.getScubaCount(activity, SLUG));
        assertEquals(2, AdManager.getScubaCount(activity, "home"));
    }

    @Test
    public void destroyReleasesFacebookAdsAndErrorsToastOnlyWhileQuinn() {
        freebies().edit().putString("leaves", " no fill").putString("theories", "no ad").apply();
        ActivityController<MainActivity> controller = start(NO_AD_AT_START);
        MainActivity activity = controller.get();
        AdManager.setNetwork("facebook");
        AdManager.loadAdForSlug("placement", activity, SLUG);
        idle();
        assertTrue(AdManager.isAdReady(activity));
        // Destroying the activity runs AdManager.destroyAds, after which the loaded Facebook ad no
        // longer counts as ready.
        controller.destroy();
        assertFalse(AdManager.isAdReady(activity));

        AdManager.setNetwork("admob");
        // An empty unit id fails to load with error code 1; with quinn unset, no toast appears.
        AdManager.loadInterstitialAd("", activity, 0L, SLUG);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        freebies().edit().putBoolean("quinn", true).apply();
        // With quinn set, the failure toasts the code followed by the leaves text: 1 and " no
        // fill" give "1 no fill".
        AdManager.loadInterstitialAd("", activity, 0L, SLUG);
        idle();
        assertEquals("1 no fill", ShadowToast.getTextOfLatestToast());
        // An unknown network name toasts the theories text when an ad is loaded.
        AdManager.setNetwork("other");
        AdManager.loadAdForSlug("unit", activity, SLUG);
        assertEquals("no ad", ShadowToast.getTextOfLatestToast());
    }
}
