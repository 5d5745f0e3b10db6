/*
 * Hosts the settings screen by setting the toolbar title and back navigation, then placing a
 * SettingsFragment in the settings container.
 */
package com.galnonia.truelove.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.galnonia.truelove.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.listeners.SettingsBackListener;
import app.obsavia.SettingsFragment;
import app.ads.AppUtils;

public class SettingsActivity extends AppCompatActivity {
    public Toolbar toolbar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        try {
            toolbar = findViewById(R.id.settings_toolbar);
            toolbar.setTitle(getResources().getString(R.string.activity_settings_header));
            setSupportActionBar(toolbar);

            toolbar.setNavigationOnClickListener(new SettingsBackListener(this));
        } catch (Exception e) {
            // A toolbar failure only shows a toast; the fragment transaction below sits outside
            // the try, so the settings still load.
            AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace runs on every onCreate, including recreation, so any restored fragment in the
        // container is swapped for a new one.
        fragmentTransaction.replace(R.id.settings_container, new SettingsFragment());
        fragmentTransaction.commit();
    }

}
