// Stand-in for Unity Ads, an ad service that is not rebuilt here: only the members that AdManager calls.
// It reports on the main looper to the listener of the last initialize, from its input alone, and a show
// is logged under the tag "UnityAds".
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds {
    public enum FinishState { ERROR, COMPLETED }

    public enum UnityAdsError { INVALID_ARGUMENT }

    private static final Set<String> asked = new HashSet<>();
    private static final Set<String> ready = new HashSet<>();
    private static IUnityAdsListener listener;

    /** Remembers the placement, so that the next initialize with a game id makes it ready. */
    public static boolean isReady(String placementId) {
        asked.add(placementId);
        return ready.contains(placementId);
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (gameId == null || gameId.isEmpty()) {
                listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "Unity Ads game id is empty");
                return;
            }
            List<String> placements = new ArrayList<>(asked);
            asked.clear();
            for (String placementId : placements) {
                if (ready.add(placementId)) listener.onUnityAdsReady(placementId);
            }
        });
    }

    /** A ready placement is shown once and then is no longer ready; any other finishes with ERROR. */
    public static void show(Activity activity, String placementId) {
        boolean shown = ready.remove(placementId);
        if (shown) Log.i("UnityAds", "placement " + placementId);
        IUnityAdsListener current = listener;
        if (current == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown) current.onUnityAdsStart(placementId);
            current.onUnityAdsFinish(placementId, shown ? FinishState.COMPLETED : FinishState.ERROR);
        });
    }
}
