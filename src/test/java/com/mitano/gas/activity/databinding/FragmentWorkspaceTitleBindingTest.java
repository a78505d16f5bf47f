package com.mitano.gas.activity.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.databinding.Observable;
import android.os.Looper;
import android.view.LayoutInflater;

import com.brivinex.eke.activity.presenter.SaleWorkSpaceContract;
import com.mitano.gas.activity.BR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The workspace title bound to its presenter: observers of the binding hear of the new handler,
 * and once the main looper has run the bindings its three views call the presenter.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentWorkspaceTitleBindingTest {

    @Test
    public void handlerIsAnnouncedAndBoundToTheTitleViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentWorkspaceTitleBinding binding = FragmentWorkspaceTitleBinding.inflate(LayoutInflater.from(activity));
        final List<Integer> changed = new ArrayList<>();
        Observable.OnPropertyChangedCallback observer = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                changed.add(propertyId);
            }
        };
        binding.addOnPropertyChangedCallback(observer);
        final List<String> calls = new ArrayList<>();
        SaleWorkSpaceContract.Presenter presenter = (SaleWorkSpaceContract.Presenter) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SaleWorkSpaceContract.Presenter.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });

        binding.setActionHandler(presenter);
        assertEquals("[" + BR.actionHandler + "]", changed.toString());
        assertFalse(binding.leftImageView.hasOnClickListeners());

        shadowOf(Looper.getMainLooper()).idle();
        binding.workspaceTitleTextView.performClick();
        binding.notifyContainerRl.performClick();
        binding.leftImageView.performClick();
        assertEquals("[onClickChangeRole, onClickNotify, onClickShakeActivity]", calls.toString());

        // A removed observer hears nothing more; no handler leaves the views without listeners.
        binding.removeOnPropertyChangedCallback(observer);
        binding.setActionHandler(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changed.size());
        assertFalse(binding.leftImageView.hasOnClickListeners());
    }
}
