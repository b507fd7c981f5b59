/*
 * Connects Firebase Cloud Messaging callbacks to PushUtil. a(u) hands the message's keyed string
 * fields to PushUtil.onMessageReceived, which posts a system notification and then notifies
 * Flutter. b(String) records the new token through PushUtil.dispatchToken, but only when FCM is in
 * use. The other overrides only call super.
 */
package com.velvirix.flutter_groupon_merchant.util.push;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.u;
import com.velvirix.flutter_groupon_merchant.utils.DeviceVendorChecks;

public class FcmServiceUtil extends FirebaseMessagingService {

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void a(u remoteMessage) {
        super.a(remoteMessage);
        // A message whose e() map is empty is dropped. Each field is read by key, so a missing key
        // passes null, which notifyFlutter turns into "".
        if (remoteMessage.e().size() > 0) {
            // msgTitle is passed twice, as the title and as msgTitle, and f() is turned into text
            // for the time argument.
            PushUtil.onMessageReceived(this,
                    remoteMessage.e().get("msgTitle"),
                    remoteMessage.e().get("msgBody"),
                    remoteMessage.e().get("templateNo"),
                    remoteMessage.e().get("orderNo"),
                    String.valueOf(remoteMessage.f()),
                    remoteMessage.e().get("msgTitle"),
                    remoteMessage.e().get("linkAddress")
            );
        }
    }

    @Override
    public void b(String token) {
        // On devices with a vendor push service or without Google services, the token is not
        // dispatched, but super.b still runs.
        boolean noFcmService = DeviceVendorChecks.hasOwnPushService() || DeviceVendorChecks.lacksGoogleServices();

        if (!noFcmService) {
            PushUtil.dispatchToken("fcm",token);
        }
        super.b(token);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
