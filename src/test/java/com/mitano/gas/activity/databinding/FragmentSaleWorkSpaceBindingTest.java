/*
 * Checks the sales workspace binding against its presenter and a WorkBenchInfo. Setting either
 * variable notifies the property observers at once. The views are written only once the main
 * looper runs the pending bindings. The presenter is a recording proxy, so clicks on the views
 * show up as presenter method names in call order. A later notifyChange on the bean schedules a
 * fresh bind, which again needs the looper to run.
 */
package com.mitano.gas.activity.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.databinding.Observable;
import android.os.Looper;
import android.view.LayoutInflater;

import com.brivinex.eke.activity.model.vo.WorkBenchInfo;
import com.brivinex.eke.activity.presenter.SaleWorkSpaceContract;
import com.mitano.gas.activity.BR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The sales workspace bound to its presenter and its figures: observers hear of each new value,
 * the main looper writes the figures and hands the presenter to the included title, and a figure
 * object that reports a change of itself is shown anew.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentSaleWorkSpaceBindingTest {

    @Test
    public void figuresAndHandlerReachTheViewsAndAChangedBeanIsShownAnew() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentSaleWorkSpaceBinding binding = FragmentSaleWorkSpaceBinding.inflate(LayoutInflater.from(activity));
        final List<Integer> changed = new ArrayList<>();
        binding.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                changed.add(propertyId);
            }
        });
        final List<String> calls = new ArrayList<>();
        // The proxy appends each invoked method's name and returns null, so the test can see which
        // presenter methods the views reach.
        SaleWorkSpaceContract.Presenter presenter = (SaleWorkSpaceContract.Presenter) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SaleWorkSpaceContract.Presenter.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        WorkBenchInfo info = new WorkBenchInfo();
        info.setTotal(12);
        info.setPayment(new BigDecimal("88.5"));
        info.setTaskTotal(3);

        binding.setActionHandler(presenter);
        binding.setWorkBenchInfo(info);
        // Both callbacks have already fired, in setter order, even though the looper has not run
        // yet.
        assertEquals("[" + BR.actionHandler + ", " + BR.workBenchInfo + "]", changed.toString());
        // The binding is still pending, so the presenter has not yet been handed to the included
        // title bar.
        assertFalse(binding.titleBar.leftImageView.hasOnClickListeners());

        shadowOf(Looper.getMainLooper()).idle();
        // The count is the task total of 3, placed after two spaces.
        assertEquals("我的任务  (3)", binding.taskTitleTv.getText().toString());
        binding.titleBar.notifyContainerRl.performClick();
        binding.taskTitleContainerLl.performClick();
        // The names follow the click order: the title bar's notify area, then the task title
        // container.
        assertEquals("[onClickNotify, onClickAllTask]", calls.toString());

        info.setTaskTotal(5);
        // The binding watches the bean itself, so this alone queues a re-bind; the text changes
        // only after the next idle.
        info.notifyChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的任务  (5)", binding.taskTitleTv.getText().toString());
    }
}
