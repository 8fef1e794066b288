/*
 * Process-wide holder for one PaymentStatus1 listener, created lazily on the first getInstance
 * call.
 */
package com.belvilix.appscode9;

public final class Singleton1 {

    private static Singleton1 instance = null;

    private PaymentStatus1 listener;

    public static Singleton1 getInstance() {
        if (instance == null) {
            instance = new Singleton1();
        }
        return instance;
    }

    public PaymentStatus1 getListener() {
        return listener;
    }

    public void setListener(PaymentStatus1 listener) {
        this.listener = listener;
    }

    /**
     * True once a listener is set, until it is set to null.
     */
    public boolean isListenerRegistered() {
        return listener != null;
    }
}
