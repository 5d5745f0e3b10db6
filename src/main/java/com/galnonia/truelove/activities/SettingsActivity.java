package com.galnonia.truelove.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.galnonia.truelove.R;

import d.b.c.AppCompatActivity;
import d.n.b.BackStackRecord;
import d.n.b.FragmentManager;
import d.n.b.FragmentTransaction;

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
            AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
        }

        FragmentManager fragmentManager = r();
        FragmentTransaction fragmentTransaction = new BackStackRecord(fragmentManager);
        fragmentTransaction.f(R.id.settings_container, new SettingsFragment());
        fragmentTransaction.c();
    }

}
