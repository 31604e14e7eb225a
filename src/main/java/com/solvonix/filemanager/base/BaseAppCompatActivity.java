package com.solvonix.filemanager.base;

import android.content.Intent;
import android.os.Bundle;

import com.success.SuccessInfoActivity;

/**
 * Base of the vault screens (the app's base with their names): keeps the ads bundle handed on in
 * extra "ADS" and opens the success screen.
 */
public abstract class BaseAppCompatActivity extends com.common.BaseAppCompatActivity {
    protected Bundle bundleAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundleAds = getIntent().getBundleExtra("ADS");
    }

    protected void setupAdsBanner() {
        setUpAdapterAdview();
    }

    protected void showSuccessActivity(String title) {
        Intent intent = new Intent(this, SuccessInfoActivity.class);
        intent.putExtra("activity_name", title);
        startActivity(intent);
    }
}
