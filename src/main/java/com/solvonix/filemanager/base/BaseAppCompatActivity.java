package com.solvonix.filemanager.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.success.SuccessInfoActivity;

/**
 * Base of the vault screens: keeps the ads bundle handed on in extra "ADS" and opens the success
 * screen.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {
    protected Bundle bundleAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundleAds = getIntent().getBundleExtra("ADS");
    }

    /** Ads never show in this build (ads stand-in), so no banner is added. */
    protected void setupAdsBanner() {
    }

    protected void showSuccessActivity(String title) {
        Intent intent = new Intent(this, SuccessInfoActivity.class);
        intent.putExtra("activity_name", title);
        startActivity(intent);
    }
}
