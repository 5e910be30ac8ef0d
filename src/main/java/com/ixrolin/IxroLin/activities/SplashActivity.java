package com.ixrolin.IxroLin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrolin.IxroLin.R;

import io.paperdb.Paper;

/**
 * The app's start: after a short splash, a registered user goes home and anyone else registers.
 */
public class SplashActivity extends AppCompatActivity {
    private static final long SPLASH_MS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // RegisterActivity writes the flag only after a successful registration.
                boolean registered = Paper.book().read("k_is_user_registered", false);
                startActivity(new Intent(SplashActivity.this, registered ? MainActivity.class : RegisterActivity.class));
                finish();
            }
        }, SPLASH_MS);
    }
}
