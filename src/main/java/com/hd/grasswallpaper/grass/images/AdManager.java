/*
 * Wraps three interstitial ad networks (AdMob, Facebook Audience Network and Unity Ads) behind
 * static methods that pick a network by comparing the name given to setNetwork with names that
 * init reads from the "freebies" preferences. Each network has two slots. loadInterstitialAd fills
 * the first and shows it as soon as it loads. loadAdForSlug preloads the second; isAdReady checks
 * it and launchAdActivity shows it. All state is static and shared, so init and setNetwork must
 * run before any load, and the activity passed to a load is kept for the later show. Shows and
 * clicks are tallied under per-day preference keys that getKailashCount and getScubaCount read
 * back, while shouldShowAd keeps its own per-slug counters.
 */
package com.hd.grasswallpaper.grass.images;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdManager {
    /**
     * Text appended to error codes in logs and toasts; it comes from preferences in init, so it is
     * null until init has run.
     */
    private static String errorSuffix;
    /**
     * These three network names are loaded by init and compared with network to choose a branch;
     * facebookName also marks that init has already run.
     */
    private static String facebookName;
    private static String admobName;

    /**
     * Facebook slot filled by loadAdForSlug and shown later by showAd when loadedAdPending is
     * false; fbInterstitial is the slot that loadInterstitialAd shows as soon as it loads.
     */
    private static com.facebook.ads.InterstitialAd fbInterstitialWitches;
    private static com.facebook.ads.InterstitialAd fbInterstitial;

    /**
     * Activity of the most recent load call; isAdReady and launchAdActivity compare its class name
     * with the caller's, and the load callbacks show ads on it.
     */
    private static Activity savedActivity;
    private static Context context;
    /**
     * Application context captured in launchAdActivity and used for toasts in isAdReady and
     * showAd, so it stays null until launchAdActivity has run once.
     */
    private static Context appContext;
    private static Activity currentActivity;
    /**
     * Chooses the slot showAd uses: showLoadedAd sets it to true for the loadInterstitialAd slot
     * and launchAdActivity sets it to false for the loadAdForSlug slot.
     */
    private static boolean loadedAdPending;
    /**
     * Number of load calls made in this process; isAdReady returns false while it is zero.
     */
    private static int loadCount;

    /**
     * Request code passed to startActivityForResult and matched again in handleActivityResult;
     * init parses it from preferences.
     */
    private static int requestCode;
    private static String requestCodeText;
    private static InterstitialAd admobInterstitial;
    private static AdRequest adRequest;
    public static InterstitialAd admobInterstitialWitches;
    private static SharedPreferences prefs;
    /**
     * adSlug holds the slug of the last loadInterstitialAd call, currentSlug that of the last
     * loadAdForSlug call, lastAdSlug whichever came last, and shownSlug the slug of the last
     * counted show.
     */
    public static String adSlug;
    public static String lastAdSlug;
    private static String unityName;
    /**
     * Unity ids parsed from a gameId#placementId ad id; the Witches pair belongs to the
     * loadAdForSlug slot and the plain pair to loadInterstitialAd.
     */
    public static String unityGameIdWitches = "";
    public static String unityPlacementIdWitches = "";
    public static String unityGameId = "";
    public static String unityPlacementId = "";
    public static String currentSlug;
    public static String shownSlug;
    private static String empty;
    /**
     * Removed from the java.sql.Date string so that a yyyy-mm-dd date becomes yyyymmdd inside the
     * per-day counter keys.
     */
    private static String dateDash;
    /**
     * Lowercased name of the selected network; null until setNetwork runs.
     */
    private static String network;

    /**
     * Only the argument is lowercased and init keeps the stored names as they are, so a match
     * needs a name stored in lower case. A null argument throws NullPointerException.
     */
    public static void setNetwork(String net) {
        network = net.toLowerCase();
    }


    /**
     * Runs once per process: the early return on a non-null facebookName makes later calls do
     * nothing. Any missing key falls back to an empty string.
     */
    public static void init(Activity activity) {
        if (facebookName != null) return;

        prefs = activity.getSharedPreferences("freebies", Context.MODE_PRIVATE);
        loadCount = 0;
        empty = "";
        errorSuffix = prefs.getString("leaves", empty);
        requestCodeText = prefs.getString("magnitude", empty);
        facebookName = prefs.getString("rage", empty);
        admobName = prefs.getString("prove", empty);
        unityName = prefs.getString("newsgroups", empty);
        // The chatting value falls back to the magnitude value. If the result is not a whole
        // number, parseInt throws out of init after facebookName is already set, so later init
        // calls will not retry.
        requestCode = Integer.parseInt(prefs.getString("chatting", requestCodeText));
        dateDash = "-";
    }


    /**
     * Reads today's show count for the slug, as written by launchAdActivity and showLoadedAd; the
     * key is kailashnath, then today's date without dashes, then the slug. A missing key gives 0.
     */
    public static long getKailashCount(Activity activity, String slug) {
        String k = "kailashnath" + new Date(System.currentTimeMillis()).toString().replace(dateDash, empty) + slug;
        prefs = activity.getSharedPreferences("freebies", Context.MODE_PRIVATE);
        return prefs.getLong(k, 0);
    }

    /**
     * Same lookup for today's scuba counter, which the click and Unity finish callbacks increment.
     */
    public static long getScubaCount( Activity activity, String slug) {
        String k = "scuba" + new Date(System.currentTimeMillis()).toString().replace(dateDash, empty) + slug;
        prefs = activity.getSharedPreferences("freebies", Context.MODE_PRIVATE);
        return prefs.getLong(k, 0);
    }

    /**
     * Counts this call under spotlight plus the slug, a key with no date in it. It returns true on
     * every gapCount-th call after startCount calls, as long as pistols plus the slug stays below
     * maxClickCount. Example: with startCount 2 and gapCount 3, calls 1 and 2 give false, call 3
     * true, calls 4 and 5 false, and call 6 true.
     */
    public static Boolean shouldShowAd( Activity activity, String slug, Long startCount, Long gapCount, Long maxClickCount) {
        prefs = activity.getSharedPreferences("freebies", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        String k = "spotlight" + slug;
        Long showCount = prefs.getLong(k, 0);
        showCount++;
        editor.putLong(k, showCount);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // reads in the same process see the new count.
        editor.apply();

        prefs = activity.getSharedPreferences("freebies", Context.MODE_PRIVATE);
        k = "pistols" + slug;
        Long clickCount = prefs.getLong(k, 0);

        // This is zero on the first call past startCount and negative before that, but then the
        // first condition already fails. A gapCount of zero makes the remainder throw
        // ArithmeticException.
        Long callsSinceFirstShow = showCount - startCount - 1;
        if((showCount > startCount) && ( callsSinceFirstShow % gapCount == 0) && (clickCount < maxClickCount) )
                return true;

        return false;
    }

    /**
     * Loads the immediate slot and shows it from the load callback. Only the AdMob path goes
     * through showLoadedAd, so only there is the show counted and a non-zero flag honoured.
     * Facebook calls show directly, and Unity shows when its placement is or reports ready.
     */
    public static void loadInterstitialAd(String adId, final Activity activity, final Long flag, final String slug) {
        // prefs is reassigned on every entry, and all callbacks below read this shared static
        // field rather than a local copy.
        prefs = activity.getSharedPreferences("freebies", Context.MODE_PRIVATE);
        try {
            savedActivity = activity;
            context = activity;
            adSlug = slug;
            lastAdSlug = slug;

            // Counted before the load result is known, so a failed load still lets isAdReady pass
            // its zero check.
            loadCount++;

            // A null network makes equals throw, and the catch at the end turns that into a
            // printed message and an optional toast.
            if (network.equals(admobName)) {
                admobInterstitial = new InterstitialAd(activity);
                admobInterstitial.setAdUnitId(adId);
                adRequest = new AdRequest.Builder().build();
                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Failures are printed and shown as a toast only when the quinn preference
                        // is true; nothing retries the load.
                        System.out.println(errorCode + errorSuffix);
                        if (prefs.getBoolean("quinn", false)) Toast.makeText(context, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // When the ad sends the user out of the app, this adds one to today's
                        // scuba counter for adSlug and one to the counter for the slug stored
                        // under dino, in a single editor commit.
                        SharedPreferences.Editor editor = prefs.edit();
                        String currentDate = new Date(System.currentTimeMillis()).toString();
                        // adSlug is read when the callback fires, so a load call made in between
                        // moves this count to the newer slug.
                        String k = "scuba" + currentDate.replace(dateDash, empty) + adSlug;
                        Long clickCount = prefs.getLong(k, 0);
                        clickCount++;
                        editor.putLong(k, clickCount);
                        k = "scuba" + currentDate.replace(dateDash, empty) + prefs.getString("dino", empty);
                        clickCount = prefs.getLong(k, 0);
                        clickCount++;
                        editor.putLong(k, clickCount);
                        editor.apply();
                        prefs = savedActivity.getSharedPreferences("freebies", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLoaded() {
                        // The show goes to savedActivity, which is the activity of whichever load
                        // call came last, not necessarily this one.
                        if (admobInterstitial !=null) {
                            showLoadedAd(savedActivity, flag, slug);
                        }

                    }
                });

                admobInterstitial.loadAd(adRequest);

            } else if (network.equals(facebookName)) {
                // Facebook takes the placement id in the constructor, and its loadAd needs no
                // request object.
                fbInterstitial = new com.facebook.ads.InterstitialAd(activity, adId);
                fbInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("quinn", false)) Toast.makeText(context, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Shows straight away, without counting a show or looking at flag.
                        if (fbInterstitial !=null) {
                            fbInterstitial.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // A click on the Facebook ad updates the same two scuba counters as the
                        // AdMob leave-application callback.
                        SharedPreferences.Editor editor = prefs.edit();
                        String currentDate = new Date(System.currentTimeMillis()).toString();
                        String k = "scuba" + currentDate.replace(dateDash, empty) + adSlug;
                        Long clickCount = prefs.getLong(k, 0);
                        clickCount++;
                        editor.putLong(k, clickCount);
                        k = "scuba" + currentDate.replace(dateDash, empty) + prefs.getString("dino", empty);
                        clickCount = prefs.getLong(k, 0);
                        clickCount++;
                        editor.putLong(k, clickCount);
                        editor.apply();
                        prefs = savedActivity.getSharedPreferences("freebies", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });

                fbInterstitial.loadAd();
            } else if (network.equals(unityName)) {
                // Unity ad id has the form gameId#placementId
                String[] parser = adId.split("#");
                // Cleared first so that a malformed id leaves both fields empty rather than
                // holding values from an earlier call.
                unityGameId = "";
                unityPlacementId = "";

                // Needs exactly two parts: "abc#def" gives game id abc and placement def. "abc#"
                // splits to a single element, because split drops trailing empty strings, so it
                // falls to the else branch.
                if(parser.length == 2) {
                    unityGameId = parser[0];
                    unityPlacementId = parser[1];

                    // initialize is called only when the placement is not ready yet; a ready one is
                    // shown at once. Its last argument turns on Unity test mode when quinn is true.
                    if (!UnityAds.isReady(unityPlacementId)) {
                        UnityAds.initialize(savedActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {
                                // Only the placement that was requested is shown; readiness events
                                // for other placements are ignored.
                                if(placementId.equals(unityPlacementId)) UnityAds.show(savedActivity, unityPlacementId);
                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {

                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                                // A completed finish and an errored finish both add to the scuba
                                // counters, while a skipped finish adds nothing.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String currentDate = new Date(System.currentTimeMillis()).toString();
                                    String k = "scuba" + currentDate.replace(dateDash, empty) + adSlug;
                                    Long clickCount = prefs.getLong(k, 0);
                                    clickCount++;
                                    editor.putLong(k, clickCount);
                                    k = "scuba" + currentDate.replace(dateDash, empty) + prefs.getString("dino", empty);
                                    clickCount = prefs.getLong(k, 0);
                                    clickCount++;
                                    editor.putLong(k, clickCount);
                                    editor.apply();
                                    prefs = savedActivity.getSharedPreferences("freebies", Context.MODE_PRIVATE);

                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String currentDate = new Date(System.currentTimeMillis()).toString();
                                    String k = "scuba" + currentDate.replace(dateDash, empty) + adSlug;
                                    Long clickCount = prefs.getLong(k, 0);
                                    clickCount++;
                                    editor.putLong(k, clickCount);
                                    k = "scuba" + currentDate.replace(dateDash, empty) + prefs.getString("dino", empty);
                                    clickCount = prefs.getLong(k, 0);
                                    clickCount++;
                                    editor.putLong(k, clickCount);
                                    editor.apply();
                                    prefs = savedActivity.getSharedPreferences("freebies", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String msg) {
                                System.out.println(msg);
                                if (prefs.getBoolean("quinn", false)) Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            }
                        }, prefs.getBoolean("quinn", false));
                    } else {
                        UnityAds.show(savedActivity, unityPlacementId);
                    }
                } else {
                    // Reached for a malformed Unity id; the only effect is the optional theories
                    // toast.
                    if (prefs.getBoolean("quinn", false)) Toast.makeText(context, prefs.getString("theories", empty), Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            // Any exception during setup, such as a null network, ends here, and the load is
            // abandoned.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("quinn", false)) Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Preloads the second slot without showing it. Its callbacks only log errors and count clicks;
     * the ad is shown later by launchAdActivity, once isAdReady reports it loaded.
     */
    public static void loadAdForSlug(String adId, final Activity activity, final String slug) {
        prefs = activity.getSharedPreferences("freebies", Context.MODE_PRIVATE);
        try {
            savedActivity = activity;
            context = activity;
            // Sets currentSlug rather than adSlug; the AdMob and Facebook click counters below use
            // currentSlug.
            currentSlug = slug;
            lastAdSlug = slug;

            loadCount++;

            if (network.equals(admobName)) {
                admobInterstitialWitches = new InterstitialAd(activity);
                admobInterstitialWitches.setAdUnitId(adId);
                adRequest = new AdRequest.Builder().build();
                admobInterstitialWitches.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("string",  errorCode + errorSuffix);
                        if (prefs.getBoolean("quinn", false)) Toast.makeText(context, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String currentDate = new Date(System.currentTimeMillis()).toString();
                        String k = "scuba" + currentDate.replace(dateDash, empty) + currentSlug;
                        Long clickCount = prefs.getLong(k, 0);
                        clickCount++;
                        editor.putLong(k, clickCount);
                        k = "scuba" + currentDate.replace(dateDash, empty) + prefs.getString("dino", empty);
                        clickCount = prefs.getLong(k, 0);
                        clickCount++;
                        editor.putLong(k, clickCount);
                        editor.apply();
                        prefs = savedActivity.getSharedPreferences("freebies", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    // Left empty so the ad stays loaded until launchAdActivity or showAd asks for
                    // it.
                    @Override
                    public void onAdLoaded() {
                    }
                });

                admobInterstitialWitches.loadAd(adRequest);

            } else if (network.equals(facebookName)) {
                    fbInterstitialWitches = new com.facebook.ads.InterstitialAd(activity, adId);
                    fbInterstitialWitches.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.e("string",  adError.getErrorMessage() + errorSuffix);
                            if (prefs.getBoolean("quinn", false))
                                Toast.makeText(context, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            SharedPreferences.Editor editor = prefs.edit();
                            String currentDate = new Date(System.currentTimeMillis()).toString();
                            String k = "scuba" + currentDate.replace(dateDash, empty) + currentSlug;
                            Long clickCount = prefs.getLong(k, 0);
                            clickCount++;
                            editor.putLong(k, clickCount);
                            k = "scuba" + currentDate.replace(dateDash, empty) + prefs.getString("dino", empty);
                            clickCount = prefs.getLong(k, 0);
                            clickCount++;
                            editor.putLong(k, clickCount);
                            editor.apply();
                            prefs = savedActivity.getSharedPreferences("freebies", Context.MODE_PRIVATE);
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });

                    fbInterstitialWitches.loadAd();
                } else if (network.equals(unityName)) {
                    // Unity ad id has the form gameId#placementId
                    String[] parser = adId.split("#");
                    unityGameIdWitches = "";
                    unityPlacementIdWitches = "";

                    if(parser.length == 2) {
                        unityGameIdWitches = parser[0];
                        unityPlacementIdWitches = parser[1];

                        // If the placement is already ready, nothing more is done here, since
                        // isAdReady will report it and showAd will show it.
                        if (!UnityAds.isReady(unityPlacementIdWitches)) {
                            UnityAds.initialize(savedActivity, unityGameIdWitches, new IUnityAdsListener() {
                                @Override
                                public void onUnityAdsReady(String placementId) {
                                }

                                @Override
                                public void onUnityAdsStart(String placementId) {
                                }

                                @Override
                                public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                                    if (finishState == UnityAds.FinishState.COMPLETED) {
                                        SharedPreferences.Editor editor = prefs.edit();
                                        String currentDate = new Date(System.currentTimeMillis()).toString();
                                        // These Unity counters use adSlug, the slug of the last
                                        // loadInterstitialAd call, not currentSlug.
                                        String k = "scuba" + currentDate.replace(dateDash, empty) + adSlug;
                                        Long clickCount = prefs.getLong(k, 0);
                                        clickCount++;
                                        editor.putLong(k, clickCount);
                                        k = "scuba" + currentDate.replace(dateDash, empty) + prefs.getString("dino", empty);
                                        clickCount = prefs.getLong(k, 0);
                                        clickCount++;
                                        editor.putLong(k, clickCount);
                                        editor.apply();
                                        prefs = savedActivity.getSharedPreferences("freebies", Context.MODE_PRIVATE);
                                    } else if (finishState == UnityAds.FinishState.ERROR) {
                                        SharedPreferences.Editor editor = prefs.edit();
                                        String currentDate = new Date(System.currentTimeMillis()).toString();
                                        String k = "scuba" + currentDate.replace(dateDash, empty) + adSlug;
                                        Long clickCount = prefs.getLong(k, 0);
                                        clickCount++;
                                        editor.putLong(k, clickCount);
                                        k = "scuba" + currentDate.replace(dateDash, empty) + prefs.getString("dino", empty);
                                        clickCount = prefs.getLong(k, 0);
                                        clickCount++;
                                        editor.putLong(k, clickCount);
                                        editor.apply();
                                        prefs = savedActivity.getSharedPreferences("freebies", Context.MODE_PRIVATE);
                                    }
                                }

                                @Override
                                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String msg) {
                                    System.out.println(msg);
                                    if (prefs.getBoolean("quinn", false))
                                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                }
                            }, prefs.getBoolean("quinn", false));
                        }
                    }
        }  else {
                // Reached when the network name matches none of the three.
                if (prefs.getBoolean("quinn", false)) Toast.makeText(context, prefs.getString("theories", empty), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            Log.e("string", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("quinn", false)) Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Returns true only when the caller's class matches the activity of the last load, at least
     * one load has happened, and the selected network's preloaded slot is loaded; for Unity, the
     * Witches placement must be ready.
     */
    public static boolean isAdReady(Activity activity) {
        if(savedActivity == null) return false;
        if(activity == null) return false;
        prefs = activity.getSharedPreferences("freebies", Context.MODE_PRIVATE);

        // Class names are compared rather than instances, so a recreated copy of the same activity
        // still passes.
        if (!savedActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        }

        try {
            if (loadCount == 0) return false;

            if (network.equals(admobName)) {
                if (admobInterstitialWitches == null) return false;
               return admobInterstitialWitches.isLoaded();
            } else if (network.equals(facebookName)) {
                if(fbInterstitialWitches == null) return false;
                return fbInterstitialWitches.isAdLoaded();
            } else if (network.equals(unityName)) {
                return UnityAds.isReady(unityPlacementIdWitches);
            } else {
                // appContext is set only by launchAdActivity, so this toast relies on that call
                // having run earlier.
                if (prefs.getBoolean("quinn", false)) Toast.makeText(appContext, prefs.getString("theories", empty), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Log.e("string",  e.getMessage() + errorSuffix);
            if (prefs.getBoolean("quinn", false)) Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        return false;
    }

    /**
     * Shows the preloaded slot. It checks that the caller matches savedActivity and counts one
     * show each for the slug and the dino slug under today's kailashnath keys. It then shows at
     * once, or for non-zero flags starts kills for a result and leaves the show to
     * handleActivityResult.
     */
    public static void launchAdActivity(Activity activity, long flags, String slug) {
        prefs = activity.getSharedPreferences("freebies", Context.MODE_PRIVATE);
        // Set before anything can throw, so showAd and the result handler both pick the
        // loadAdForSlug slot.
        loadedAdPending = false;
        try {
            currentActivity = activity;
            appContext =  activity.getApplicationContext();

            // If no load has run, savedActivity is null, this throws, and the catch below handles
            // it.
            if(!savedActivity.getLocalClassName().equals(currentActivity.getLocalClassName())) {
                // A different activity class gets only the optional sinks toast and no show.
                if (prefs.getBoolean("quinn", false)) Toast.makeText(appContext, prefs.getString("sinks", empty), Toast.LENGTH_LONG).show();
                return;
            }
            shownSlug = slug;
            SharedPreferences.Editor editor = prefs.edit();
            String currentDate = new Date(System.currentTimeMillis()).toString();
            String k = "kailashnath" + currentDate.replace(dateDash, empty) + slug;
            Long showCount = prefs.getLong(k, 0);
            showCount++;
            editor.putLong(k, showCount);
            k = "kailashnath" + currentDate.replace(dateDash, empty) + prefs.getString("dino", empty);
            showCount = prefs.getLong(k, 0);
            showCount++;
            editor.putLong(k, showCount);
            editor.apply();
            prefs = activity.getSharedPreferences("freebies", Context.MODE_PRIVATE);

            // flags travels in the render extra; zero skips the kills step.
            if (flags != 0) {
                Intent intent = new Intent(appContext, kills.class);
                intent.putExtra("render", flags);
                intent.putExtra("shankar", prefs.getString("shankar", empty));
                // The show then waits until handleActivityResult sees this request code with
                // RESULT_OK; any other result drops the ad.
                currentActivity.startActivityForResult(intent, requestCode);

            } else {
                showAd();
            }

        } catch (Exception e) {
            Log.e("string",  e.getMessage() + errorSuffix);
            if (prefs.getBoolean("quinn", false))  Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Counts and shows the loadInterstitialAd slot; the AdMob load callback calls it with the flag
     * given to that load.
     */
    public static void showLoadedAd(Activity activity, final long flags, String slug) {
        prefs = activity.getSharedPreferences("freebies", Context.MODE_PRIVATE);
        // Makes showAd, whether it runs below or from handleActivityResult, pick the
        // loadInterstitialAd slot.
        loadedAdPending = true;
        try {
            shownSlug = slug;
            SharedPreferences.Editor editor = prefs.edit();
            String currentDate = new Date(System.currentTimeMillis()).toString();
            String k = "kailashnath" + currentDate.replace(dateDash, empty) + slug;
            Long showCount = prefs.getLong(k, 0);
            showCount++;
            editor.putLong(k, showCount);
            k = "kailashnath" + currentDate.replace(dateDash, empty) + prefs.getString("dino", empty);
            showCount = prefs.getLong(k, 0);
            showCount++;
            editor.putLong(k, showCount);
            editor.apply();
            prefs = activity.getSharedPreferences("freebies", Context.MODE_PRIVATE);

            if (flags != 0) {
                // On the flag path, government first gets the cashmere value; showAd overwrites it
                // with the rebecca value when the ad is finally shown.
                prefs.edit().putString("government", prefs.getString("cashmere", empty)).apply();

                // context and savedActivity come from the most recent load call, not from the
                // activity argument.
                Intent intent = new Intent(context, kills.class);
                intent.putExtra("render", flags);
                intent.putExtra("shankar", prefs.getString("shankar", empty));
                savedActivity.startActivityForResult(intent, requestCode);

            } else {
                showAd();
            }

        } catch (Exception e) {
            if (prefs.getBoolean("quinn", false)) Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * AdMob slots are released only by nulling the fields; Facebook slots are destroyed, but their
     * fields keep the references.
     */
    public static void destroyAds(Activity activity) {
        try {
            // Returns before touching prefs when setNetwork was never called.
            if(network == null) return;

            if (network.equals(admobName)) {
                if(admobInterstitialWitches != null){
                    admobInterstitialWitches = null;
                }

                if(admobInterstitial != null) {
                    admobInterstitial = null;
                }

            } else if (network.equals(facebookName)) {
                if(fbInterstitialWitches != null){
                    fbInterstitialWitches.destroy();
                }

                if(fbInterstitial != null) {
                    fbInterstitial.destroy();
                }

            } else if (network.equals(unityName)) {
                // nothing to release for Unity Ads
            } else {
                if (prefs.getBoolean("quinn", false)) Toast.makeText(activity, prefs.getString("theories", empty), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Log.e("string",  e.getMessage());
            if (prefs.getBoolean("quinn", false)) Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must be forwarded from the host activity's onActivityResult; it shows the pending slot only
     * for a matching request code and RESULT_OK.
     */
    static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AdManager.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                showAd();
            }
        }
    }


    /**
     * Shows the slot chosen by loadedAdPending on the selected network, writing the rebecca value
     * to government just before each show. A null AdMob or Facebook slot is skipped silently, and
     * Unity is shown without a readiness check.
     */
    static void showAd() {
        try {
            // Uses the static prefs left by the last caller, so some method that assigns prefs
            // must have run first.
            String r = prefs.getString("rebecca", empty);
            if (network.equals(admobName)) {
                if (loadedAdPending) {
                    if (admobInterstitial != null) {
                        prefs.edit().putString("government", r).apply();
                        admobInterstitial.show();
                    }
                } else {
                    if (admobInterstitialWitches != null) {
                        prefs.edit().putString("government", r).apply();
                        admobInterstitialWitches.show();
                    }
                }
            } else if (network.equals(facebookName)) {
                if (loadedAdPending) {
                    if (fbInterstitial != null) {
                        prefs.edit().putString("government", r).apply();
                        fbInterstitial.show();
                    }
                } else {
                    if (fbInterstitialWitches != null) {
                        prefs.edit().putString("government", r).apply();
                        fbInterstitialWitches.show();
                    }
                }
            } else if (network.equals(unityName)) {
                if (loadedAdPending) {
                    prefs.edit().putString("government", r).apply();
                    UnityAds.show(savedActivity, unityPlacementId);
                } else {
                    prefs.edit().putString("government", r).apply();
                    UnityAds.show(savedActivity, unityPlacementIdWitches);
                }
            } else {
                if (prefs.getBoolean("quinn", false)) Toast.makeText(appContext, prefs.getString("theories", empty), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Log.e("string",  e.getMessage());
            if (prefs.getBoolean("quinn", false)) Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
