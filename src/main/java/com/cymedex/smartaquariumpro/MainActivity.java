package com.cymedex.smartaquariumpro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cymedex.smartaquariumpro.utils.OpenBlueToothSearchUtil;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;

public class MainActivity extends FlutterActivity {

    public static MainActivity mainActivity;
    /** Read by the older native home tabs when they close; this version's host never sets it. */
    public static boolean isDouble;
    private MethodChannels methodChannels;

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Holds the most recently configured activity. The channels are bound to this engine's
        // messenger.
        mainActivity = this;
        methodChannels = new MethodChannels(flutterEngine.getDartExecutor().getBinaryMessenger());
        flutterEngine.getPlugins().add(new SharedPreferencesPlugin());
    }

    /** The automatic Bluetooth search runs while the Dart UI is started (its dialog shows over it). */
    @Override
    protected void onStart() {
        super.onStart();
        OpenBlueToothSearchUtil.getBlue(this, () -> {
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        OpenBlueToothSearchUtil.stopSearch();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // Screen changes, as BaseActivity has them, for the older native home tabs.
    public void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    public void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void readyGoThenKill(Class<?> clazz) {
        readyGo(clazz);
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
