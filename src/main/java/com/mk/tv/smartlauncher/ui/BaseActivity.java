/*
 * Abstract FragmentActivity base whose onCreate adds nothing beyond the framework call, leaving
 * all setup to subclasses.
 */
package com.mk.tv.smartlauncher.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
