/*
 * A named set of 32 event bits that threads use to signal and wait on each other. Set_Events ORs
 * bits in and wakes every waiter. Clear_Event and Clear_Events remove bits. Retrieve_Events blocks
 * until any requested bit is set, the timeout ends or the thread is interrupted. Every read and
 * write of the bit set happens while holding the one private monitor object. Retrieving does not
 * clear bits, so callers clear them explicitly.
 */
package com.ixreno.pos.sdk.blereader;

public class Event {
    private final String TAG = Event.class.getSimpleName();

    /**
     * All 32 bits. Passed to Clear_Event it clears everything, and passed to Retrieve_Events it
     * waits for any bit.
     */
    public static final int EVENT__ALL = 0xFFFFFFFF;

    /** no any event retrieved */
    public static final int EVENT__RETRIEVED_NOTHING = 0x80000000;

    /** infinite to wait */
    public static final int INFINITE = 0xffffffff;

    /** time out before any event set */
    public static final int WAIT_TIMEOUT = -100;

    String name = "";

    /**
     * Monitor guarding eventID; it is also the object that wait and notifyAll act on.
     */
    Object object = new Object();

    int eventID = 0;

    public Event(String eventName) {
        name = eventName;
    }

    public int Clear_Events() {
        synchronized (object) {
            eventID = 0;
            return 0;
        }
    }

    /**
     * clear the event, 'event' is the event to clear
     *
     * @param event
     * @return int
     */
    public int Clear_Event(int event) {
        synchronized (object) {
            // Only the given bits are dropped, e.g. eventID 0b0110 with event 0b0010 leaves
            // 0b0100.
            eventID &= ~event;
            return 0;
        }
    }

    public int Set_Events(int event) {
        synchronized (object) {
            eventID |= event;
            // Wakes all waiters because each may be waiting on different bits.
            object.notifyAll();
            return 0;
        }
    }

    public int Retrieve_Events(int wait_events, int[] return_events) {
        return Retrieve_Events(wait_events, return_events, INFINITE);
    }

    /**
     * wait for the event
     *
     * @param wait_events
     * @param return_events
     * @param timeout_ms
     * @return int
     */
    public int Retrieve_Events(int wait_events, int[] return_events,
                               int timeout_ms) {
        // False only for INFINITE, so wakeups without a match loop straight back to waiting
        // without computing a remaining time.
        boolean bUpdateTime = true;
        int last_wait_timeout = timeout_ms;

        if (INFINITE == timeout_ms) {
            bUpdateTime = false;
        }

        long timestart = System.currentTimeMillis();
        while (true) {
            synchronized (object) {
                try {
                    // A zero timeout is a poll: 0 with the current bits if any requested bit is
                    // set, otherwise -1.
                    if (0 == timeout_ms) {
                        if (0 != (eventID & wait_events)) {
                            // The whole bit set is reported, not just the matched bits;
                            // return_events needs at least one element.
                            return_events[0] = eventID;
                            return 0;
                        }

                        return -1;
                    } else {
                        // event already set, no need to wait
                        if (0 != (eventID & wait_events)) {
                            return_events[0] = eventID;
                            return 0;
                        }

                        // we wait forever
                        if (INFINITE == timeout_ms) {
                            object.wait();
                        } else {
                            object.wait(last_wait_timeout);
                        }

                        // Checked again after waking because notifyAll may have been for other
                        // bits.
                        if (0 != (eventID & wait_events)) {
                            return_events[0] = eventID;
                            return 0;
                        }

                        if (!bUpdateTime) {
                            continue;
                        }

                        // Remaining time is measured from the start, e.g. a 500 ms timeout with
                        // 320 ms elapsed waits 180 ms more.
                        last_wait_timeout = (int) (timeout_ms - (System
                                .currentTimeMillis() - timestart));

                        if (last_wait_timeout <= 0) {
                            return WAIT_TIMEOUT;
                        } else {
                            continue;
                        }
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, then the break below leads to a -1 return.
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }

                break;
            }
        }
        return -1;
    }

}
