package com.welmetia.onemulti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fennefen.xls.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity that shows a stack of fragments in its content: it opens with
 * the fragment its "MULTI_FRAGMENT_CLASS_NAME" extra names, else getDefaultFragment() (given the
 * activity's extras) when it names one; fragments open others with
 * Intents naming their class (see LaunchMode for the flags), the one on top gets the back key, and
 * a closing fragment's result goes to the fragment that opened it for one. A fragment of the stack
 * is told it is visible (setUserVisibleHint(true)) once its view is made and when it is on top again.
 */
public abstract class OneActivity extends FragmentActivity {

    private static final int ANIM_NONE = 0;
    private static final int ANIM_FORWARD = 1;
    private static final int ANIM_BACK = 2;

    private static class Entry {
        final Fragment fragment;
        final int requestCode;
        final boolean noHistory;
        int resultCode = Activity.RESULT_CANCELED;
        Intent resultData;

        Entry(Fragment fragment, int requestCode, boolean noHistory) {
            this.fragment = fragment;
            this.requestCode = requestCode;
            this.noHistory = noHistory;
        }
    }

    private final List<Entry> mStack = new ArrayList<>();

    /** The first fragment, or null for an activity with its own content. */
    protected Class getDefaultFragment() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (entryOf(f) != null) {
                    f.setUserVisibleHint(true);
                }
            }
        }, false);
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f != null && f.getId() == android.R.id.content) {
                    restored.remove(f);
                }
            }
            restored.commitAllowingStateLoss();
        }
        Class defaultFragment = getDefaultFragment();
        String namedFragment = getIntent() == null ? null : getIntent().getStringExtra("MULTI_FRAGMENT_CLASS_NAME");
        if (namedFragment != null) {
            try {
                defaultFragment = Class.forName(namedFragment);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (defaultFragment != null) {
            Intent intent = new Intent(this, defaultFragment);
            if (getIntent() != null && getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            show(intent, -1, ANIM_NONE);
        }
    }

    public void startFragment(Intent intent) {
        show(intent, -1, ANIM_FORWARD);
    }

    public void startFragmentForResult(Intent intent, int requestCode) {
        show(intent, requestCode, ANIM_FORWARD);
    }

    public void startFragmentWithoutAnimation(Intent intent) {
        show(intent, -1, ANIM_NONE);
    }

    public void startFragmentBehaveBack(Intent intent) {
        show(intent, -1, ANIM_BACK);
    }

    private void show(Intent intent, int requestCode, int anim) {
        String className = intent.getComponent().getClassName();
        int flags = intent.getFlags();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (anim == ANIM_FORWARD) {
            transaction.setCustomAnimations(R.anim.animation_right_in, R.anim.animation_left_out);
        } else if (anim == ANIM_BACK) {
            transaction.setCustomAnimations(R.anim.animation_left_in, R.anim.animation_right_out);
        }
        if ((flags & LaunchMode.FLAG_FRAGMENT_CLEAR_ALL) != 0) {
            while (!mStack.isEmpty()) {
                transaction.remove(mStack.remove(mStack.size() - 1).fragment);
            }
        } else if ((flags & LaunchMode.FLAG_FRAGMENT_CLEAR_TOP) != 0 && indexOf(className) >= 0) {
            int index = indexOf(className);
            while (mStack.size() > index + 1) {
                transaction.remove(mStack.remove(mStack.size() - 1).fragment);
            }
            transaction.show(mStack.get(index).fragment);
            transaction.commitAllowingStateLoss();
            mStack.get(index).fragment.setUserVisibleHint(true);
            return;
        }
        if (!mStack.isEmpty()) {
            Entry top = mStack.get(mStack.size() - 1);
            if (top.noHistory) {
                mStack.remove(top);
                transaction.remove(top.fragment);
            } else {
                transaction.hide(top.fragment);
            }
        }
        Fragment fragment = Fragment.instantiate(this, className,
                intent.getExtras() == null ? new Bundle() : intent.getExtras());
        transaction.add(android.R.id.content, fragment, fragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
        mStack.add(new Entry(fragment, requestCode, (flags & LaunchMode.FLAG_FRAGMENT_NO_HISTORY) != 0));
    }

    private int indexOf(String className) {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (mStack.get(i).fragment.getClass().getName().equals(className)) {
                return i;
            }
        }
        return -1;
    }

    private Entry entryOf(Fragment fragment) {
        for (Entry entry : mStack) {
            if (entry.fragment == fragment) {
                return entry;
            }
        }
        return null;
    }

    public void setFragmentResult(Fragment fragment, int resultCode, Intent data) {
        Entry entry = entryOf(fragment);
        if (entry != null) {
            entry.resultCode = resultCode;
            entry.resultData = data;
        }
    }

    /**
     * Closes a fragment of the stack; the fragment below it gets its result when it asked for one.
     * Closing the last one finishes the activity.
     */
    public void finishFragment(Fragment fragment) {
        Entry entry = entryOf(fragment);
        if (entry == null) {
            return;
        }
        if (mStack.size() == 1) {
            // the last fragment's result is the activity's, for the screen that started it for one
            if (entry.resultCode != Activity.RESULT_CANCELED || entry.resultData != null) {
                setResult(entry.resultCode, entry.resultData);
            }
            finish();
            return;
        }
        int index = mStack.indexOf(entry);
        mStack.remove(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        if (index == mStack.size()) {
            transaction.show(mStack.get(index - 1).fragment);
        }
        transaction.commitAllowingStateLoss();
        if (index == 0) {
            // the first fragment closed under the one it opened: none below to show or to answer
            return;
        }
        Fragment below = mStack.get(index - 1).fragment;
        if (index == mStack.size()) {
            below.setUserVisibleHint(true);
        }
        if (entry.requestCode >= 0 && below instanceof OneFragment) {
            ((OneFragment) below).onFragmentResult(entry.requestCode, entry.resultCode, entry.resultData);
        }
    }

    /** The fragment on top of the stack, or null. */
    public Fragment getVisibleFragment() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).fragment;
    }

    /** The open fragment of a class, or null. */
    public Fragment getFragment(Class fragmentClass) {
        int index = indexOf(fragmentClass.getName());
        return index < 0 ? null : mStack.get(index).fragment;
    }

    @Override
    public void onBackPressed() {
        Fragment top = getVisibleFragment();
        if (top == null) {
            super.onBackPressed();
        } else if (!(top instanceof OneFragment) || !((OneFragment) top).backPressed()) {
            finishFragment(top);
        }
    }
}
