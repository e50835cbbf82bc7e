package com.cymedex.smartaquariumpro;

import android.widget.Toast;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;

public class MainActivity extends FlutterActivity {

    public static MainActivity mainActivity;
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

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
