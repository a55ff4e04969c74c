/*
 * Runs on the main looper to fetch the current ActivityThread into ActivityThreadHook's shared
 * field, then wakes the thread waiting on the given lock.
 */
package com.galtenor.lbsdk.reflect.mirror.app;

final class ActivityThreadInitTask implements Runnable {

    final Object lock;

    ActivityThreadInitTask(Object lock) {
        this.lock = lock;
    }

    @Override
    public void run() {
        try {
            ActivityThreadHook.activityThread = ActivityThreadHook.currentThreadGetter.call(null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Notifying in finally wakes the waiter even when the call throws, and the waiter then
            // reads whatever the field holds.
            synchronized (lock) {
                lock.notify();
            }
        }
    }
}
