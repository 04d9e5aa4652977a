/*
 * Binder interface for cancelling one or all of a package's notifications and for posting a
 * notification by id and tag.
 */
package app.launcher;

import android.app.Notification;
import android.os.IInterface;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface {
   /**
    * Dollar signs are replaced with dots, giving the dotted interface name.
    */
   String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');

   void cancel(String packageName, int id, String tag) throws RemoteException;

   void cancelAll(String packageName) throws RemoteException;

   void notify(String packageName, int id, String tag, Notification notification) throws RemoteException;
}
