/*
 * Provides in-process publish/subscribe keyed by action strings. Receivers are stored as (action,
 * receiver) pairs in one static list guarded by a lock. Each receiver carries a registered flag
 * that both gates dispatch and blocks double registration. sendEvent calls matching receivers
 * synchronously on the sending thread while holding the lock. cancelAction, clear and destroy
 * remove pairs by action, by the receiver's isCanRemoved answer, or all at once.
 */
package com.lanveria.bigtwopoker.util;

import android.os.Bundle;

import com.lanveria.bigtwopoker.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventBroadCaster {

    public abstract static class EventReceiver {

        /**
         * Set on registration and cleared on removal; while set, the receiver is not added again,
         * so it listens to one action at a time.
         */
        private boolean registed = false;

        abstract public void onReceiveEvent(Event event);

        void regiest() {
            registed = true;
        }

        void unregist() {
            registed = false;
        }

        boolean isRegist() {
            return registed;
        }

        /**
         * Only receivers overriding this to return true are dropped by clear.
         */
        public boolean isCanRemoved() {
            return false;
        }

    }

    public static class Event {
        public Event() {
        }

        public Event(String action) {
            this.action = action;
        }

        public Event(String action, Bundle bundle) {
            this.action = action;
            this.data = bundle;
        }

        /**
         * Defaults give an empty action and an empty Bundle; the two-argument constructor stores
         * the given bundle as is, null included.
         */
        private String action = "";
        private Bundle data = new Bundle();

        public Bundle getData() {
            return data;
        }

        public String getAction() {
            return action;
        }

    }

    private static final Object lock = new Object();

    public static void registEventReceiver(EventReceiver receiver, String action) {
        synchronized (lock) {
            // A second registration, even for a different action, is ignored while the flag is
            // set.
            if (!receiver.isRegist()) {
                list.add(new Pair<String, EventReceiver>(action, receiver));
            }
        }
        receiver.regiest();
    }

    public static void unregiestEventReceiver(EventReceiver receiver) {
        synchronized (lock) {
            for (Iterator<Pair<String, EventReceiver>> it = list.iterator(); it.hasNext(); ) {
                Pair<String, EventReceiver> p = it.next();
                // Compared by identity, removing every pair of this receiver.
                if (receiver == p.second) {
                    it.remove();
                }
            }
        }
        receiver.unregist();
    }

    public static void sendEvent(String action) {
        sendEvent(new Event(action));
    }

    public static void sendEvent(Event event) {
        Log.d(EventBroadCaster.class, "send:" + event.getAction());
        String action = event.getAction();
        synchronized (lock) {
            // Iterating a copy lets a receiver register or unregister from inside onReceiveEvent
            // on this thread without breaking the loop, since the lock is reentrant.
            List<Pair<String, EventReceiver>> snapshot = new ArrayList<Pair<String, EventReceiver>>(list);
            for (int i = 0; i < snapshot.size(); i++) {
                Pair<String, EventReceiver> p = snapshot.get(i);
                // The flag check skips receivers unregistered earlier in the same dispatch.
                if (action.equals(p.first) && p.second.isRegist()) {
                    Log.d(EventBroadCaster.class, "\u627e\u5230\u4e00\u4e2a\u5339\u914d");
                    p.second.onReceiveEvent(event);
                }
            }
        }
    }

    public static void cancelAction(String action) {
        synchronized (lock) {
            for (Iterator<Pair<String, EventReceiver>> it = list.iterator(); it.hasNext(); ) {
                Pair<String, EventReceiver> p = it.next();
                if (action.equals(p.first)) {
                    it.remove();
                    p.second.unregist();
                }
            }
        }
    }

    /**
     * Removes only receivers that opt in through isCanRemoved, leaving the rest registered.
     */
    public static void clear() {
        synchronized (lock) {
            for (Iterator<Pair<String, EventReceiver>> it = list.iterator(); it.hasNext(); ) {
                Pair<String, EventReceiver> p = it.next();
                if (p.second.isCanRemoved()) {
                    it.remove();
                    p.second.unregist();
                }
            }
        }
    }

    /**
     * Unregisters every receiver and empties the list, so each can register again afterwards.
     */
    public static void destroy() {
        synchronized (lock) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).second.unregist();
            }
            list.clear();
        }
    }

    private static final List<Pair<String, EventReceiver>> list = new ArrayList<Pair<String, EventReceiver>>();
}
