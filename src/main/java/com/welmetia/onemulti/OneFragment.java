package com.welmetia.onemulti;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * A fragment of a OneActivity's stack: it opens others with Intents naming their class (extras
 * become their arguments), hands a result to the fragment that opened it for one, and closes.
 */
public abstract class OneFragment extends Fragment {

    protected OneActivity getOneActivity() {
        return (OneActivity) getActivity();
    }

    public void startFragment(Intent intent) {
        getOneActivity().startFragment(intent);
    }

    public void startFragmentForResult(Intent intent, int requestCode) {
        getOneActivity().startFragmentForResult(intent, requestCode);
    }

    public void startFragmentWithoutAnimation(Intent intent) {
        getOneActivity().startFragmentWithoutAnimation(intent);
    }

    /** Opens a fragment the way going back shows one. */
    public void startFragmentBehaveBack(Intent intent) {
        getOneActivity().startFragmentBehaveBack(intent);
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    /** The result the opener gets when this fragment closes. */
    public void setResult(int resultCode, Intent data) {
        getOneActivity().setFragmentResult(this, resultCode, data);
    }

    /** Closes this fragment (the activity with the last one). */
    public void finish() {
        if (getActivity() != null) {
            getOneActivity().finishFragment(this);
        }
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** The result of a fragment this one opened with startFragmentForResult. */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    /** The back key while this fragment is on top: true when it handled it. */
    public boolean backPressed() {
        return onBackPressed();
    }

    /** This fragment's own back handling; false lets the activity close it. */
    protected boolean onBackPressed() {
        return false;
    }
}
