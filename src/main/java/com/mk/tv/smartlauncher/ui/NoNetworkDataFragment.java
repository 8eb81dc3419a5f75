package com.mk.tv.smartlauncher.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mk.tv.smartlauncher.R;

/**
 * Shown over the pages when there is no network and no saved layout.
 */
public class NoNetworkDataFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_network, container, false);
    }
}
