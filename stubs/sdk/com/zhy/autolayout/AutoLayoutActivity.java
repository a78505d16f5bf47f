package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for zhy's AutoLayout library (stubs/): the base activity of every manager screen. The
 * library scales layouts from a design size; here the layouts are used at their own size.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
