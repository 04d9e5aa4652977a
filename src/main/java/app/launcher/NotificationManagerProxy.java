/*
 * Sends notification commands across Binder to a remote NotificationSideChannel. Each method fills
 * a fresh Parcel with the interface token and its arguments, then transacts with a method code (1
 * notify, 2 cancel, 3 cancelAll) and flag 1, which is IBinder.FLAG_ONEWAY. Calls therefore return
 * without waiting, and no reply Parcel is used.
 */
package app.launcher;

import android.app.Notification;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class NotificationManagerProxy implements NotificationSideChannel {

    public final IBinder remote;

    public NotificationManagerProxy(IBinder remote) {
        super();
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void cancel(String packageName, int id, String tag) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            // The receiver checks this token first and then reads the arguments in this exact
            // order, so the writes must not be reordered.
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            data.writeInt(id);
            data.writeString(tag);
            this.remote.transact(2, data, null, 1);
        } finally {
            // Recycling in finally returns the Parcel to the pool even when transact throws
            // RemoteException.
            data.recycle();
        }
    }

    @Override
    public final void cancelAll(String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            this.remote.transact(3, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void notify(String packageName, int id, String tag, Notification notification) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            data.writeInt(id);
            data.writeString(tag);
            // A leading 1 or 0 tells the receiver whether a Notification follows, which lets null
            // be sent.
            if (notification != null) {
                data.writeInt(1);
                notification.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            this.remote.transact(1, data, null, 1);
        } finally {
            data.recycle();
        }
    }
}
