package com.hd.grasswallpaper.grass.images;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * The start and the host of the ads: configures AdManager from the freebies rule stored under this
 * activity's slug, shows the immediate ad when shouldShowAd allows it, and forwards the kills
 * screen's result to AdManager.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.setDefaultValues(this, "freebies", Context.MODE_PRIVATE, R.xml.freebies, false);

        String slug = getLocalClassName();
        AdRule rule = new AdRule(getSharedPreferences("freebies", Context.MODE_PRIVATE).getString(slug, ""));
        AdManager.setNetwork(rule.value6);
        AdManager.init(this);
        if (AdManager.shouldShowAd(this, slug, rule.value3, rule.value4, rule.value5)) {
            AdManager.loadInterstitialAd(rule.value7, this, rule.value0, slug);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AdManager.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        AdManager.destroyAds(this);
        super.onDestroy();
    }
}
