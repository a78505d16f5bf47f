package com.melmerio.trans.api;

/**
 * Stand-in for the melmerio trans API's screen context (stubs/): its event call holds the last
 * text typed into an input box; nothing is typed here.
 */
public class AppContext {

    public static final EventCaller EventCall = new EventCaller();

    public static class EventCaller {
        public String getLastTextBoxValue() {
            return "";
        }
    }
}
