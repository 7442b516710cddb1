// Stand-in for Google Play services' advertising-ID service behind AdvertisingIdClient (absent under Robolectric):
// a Robolectric shadow of getAdvertisingIdInfo that answers a random id made once per device (per application, as
// each test has its own), as the service keeps one id for the device.
package com.allalin.standin;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {
    private static final Map<Context, String> IDS = Collections.synchronizedMap(new WeakHashMap<>());

    @Implementation
    protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        // Unlike Play services, this never throws, even on the main thread.
        String id = IDS.computeIfAbsent(context.getApplicationContext(), c -> UUID.randomUUID().toString());
        return new AdvertisingIdClient.Info(id, false);
    }
}
