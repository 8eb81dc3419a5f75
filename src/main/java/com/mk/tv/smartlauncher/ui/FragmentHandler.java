package com.mk.tv.smartlauncher.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Adds, shows and hides the page fragments by tag, remembering the one shown last. Transactions
 * run at once, so a tag is found right after its fragment is added.
 */
public class FragmentHandler {

    private final FragmentManager mFragmentManager;
    private Fragment mLastFragment;

    public FragmentHandler(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Does nothing when a fragment with this tag is already added.
     */
    public void addFragment(BaseFragment fragment, String tag, int containerId, boolean show) {
        if (getFragment(tag) != null) {
            return;
        }
        if (show) {
            showFragment(fragment, tag, containerId);
        } else {
            mFragmentManager.beginTransaction().add(containerId, fragment, tag).hide(fragment).commitNowAllowingStateLoss();
        }
    }

    public void hideLastFragment() {
        if (mLastFragment != null) {
            mFragmentManager.beginTransaction().hide(mLastFragment).commitNowAllowingStateLoss();
        }
    }

    public BaseFragment getFragment(String tag) {
        return (BaseFragment) mFragmentManager.findFragmentByTag(tag);
    }

    public void showFragment(BaseFragment fragment, String tag, int containerId) {
        mFragmentManager.beginTransaction().add(containerId, fragment, tag).commitNowAllowingStateLoss();
        mLastFragment = fragment;
    }

    public void showFragment(BaseFragment fragment) {
        mFragmentManager.beginTransaction().show(fragment).commitNowAllowingStateLoss();
        mLastFragment = fragment;
    }
}
