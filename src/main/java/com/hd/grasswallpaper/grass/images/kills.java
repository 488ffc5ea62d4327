package com.hd.grasswallpaper.grass.images;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Started for a result before an ad whose flags are non-zero. Shows the shankar text and, after
 * "render" milliseconds, returns RESULT_OK so that AdManager.handleActivityResult shows the ad.
 * Back before then leaves RESULT_CANCELED, so no ad is shown.
 */
public class kills extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kills);
        ((TextView) findViewById(R.id.shankar)).setText(getIntent().getStringExtra("shankar"));

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                setResult(RESULT_OK);
                finish();
            }
        }, getIntent().getLongExtra("render", 0));
    }
}
