/*
 * Returns an activity's support action bar; the activity must be an AppCompatActivity, or the cast
 * fails.
 */
package com.app.radiotigre.utils;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class Methods {

    public static ActionBar getActionBar(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar();
    }
}
