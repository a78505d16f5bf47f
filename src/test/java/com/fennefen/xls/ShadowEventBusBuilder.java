package com.fennefen.xls;

import java.lang.reflect.Field;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Each test gets a new Application in the same process, and a thread of an earlier test's
 * Application (a config download, a loop service) may call EventBus.getDefault() after
 * AppStateReset forgot the bus and before the new Application installs its own; a real process
 * has one Application, so the install always finds no bus there. Here the install replaces
 * whatever such a thread made.
 */
@Implements(EventBusBuilder.class)
public class ShadowEventBusBuilder {

    @RealObject
    private EventBusBuilder realBuilder;

    @Implementation
    protected EventBus installDefaultEventBus() throws ReflectiveOperationException {
        synchronized (EventBus.class) {
            EventBus bus = realBuilder.build();
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, bus);
            return bus;
        }
    }
}
