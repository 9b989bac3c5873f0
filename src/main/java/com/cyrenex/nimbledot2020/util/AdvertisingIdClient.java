/*
 * Gets the advertising id by binding straight to the Play services service and making one raw
 * binder call, without the client library. getAdvertisingIdInfo resolves and binds the service.
 * Connection hands the binder from the connect callback to the calling thread through a one-slot
 * queue. getId then sends a parcel carrying the interface token and reads back the id string. The
 * binding is always released once the call has finished or failed.
 */
package com.cyrenex.nimbledot2020.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Reads the advertising id from the device's Google Play services advertising-id service by
 * binding to it. It blocks, so it must run off the main thread; it throws when the device has no
 * such service or the service does not answer.
 */
public class AdvertisingIdClient {

    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final int TRANSACTION_GET_ID = 1;

    /**
     * Immutable result holding only the id string, which may be null if the service replies with
     * none.
     */
    public static final class AdInfo {
        private final String advertisingId;

        AdInfo(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // getBinder can wait up to 10 seconds, and onServiceConnected is delivered on the main
        // thread. Waiting on that same thread would stall until the timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(PACKAGE);
        // Checking for the service first gives a clear IOException on devices without it, before
        // any bind is tried.
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            throw new IOException("No advertising-id service on this device");
        }
        // A new Connection on each call, so one call's binder never reaches another call.
        Connection connection = new Connection();
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("The advertising-id service could not be bound");
        }
        // The finally block unbinds even when the wait times out, the thread is interrupted or the
        // remote call throws.
        try {
            return new AdInfo(getId(connection.getBinder()));
        } finally {
            context.unbindService(connection);
        }
    }

    private static String getId(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The service checks this interface token before it handles the transaction.
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(TRANSACTION_GET_ID, data, reply, 0);
            // If the service reported an exception, it is rethrown here before the string is read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels are pooled objects. They are recycled on every path, including when
            // transact throws.
            reply.recycle();
            data.recycle();
        }
    }

    private static final class Connection implements ServiceConnection {
        /**
         * Capacity 1 holds one binder. offer does not block, so a binder from a later reconnect is
         * dropped while the slot is still full.
         */
        private final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder is never queued, so the waiting caller runs into the timeout instead.
            if (service != null) {
                binders.offer(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        IBinder getBinder() throws InterruptedException, TimeoutException {
            // Waits at most 10 seconds for onServiceConnected. A null result means nothing arrived
            // in that time.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new TimeoutException("The advertising-id service did not connect");
            }
            return binder;
        }
    }
}
