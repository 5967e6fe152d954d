package com.zenlatro.patilhardware.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen UserDetailForm opens after a successful submit.
 */
public class OTPActivity extends AppCompatActivity {
}
