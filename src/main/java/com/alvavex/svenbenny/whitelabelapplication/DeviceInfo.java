/*
 * Supplies a device id: the system ANDROID_ID when there is one, otherwise a random UUID made once
 * and kept in the "DeviceInfo" preferences.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * The id this device gives the ServicePlus service.
 */
public final class DeviceInfo {

    /**
     * The Android id, or a random id kept in preferences where the device has none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            SharedPreferences prefs = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
            // The fresh UUID is used only when nothing is stored yet. Writing the result back
            // makes every later call return that same value.
            id = prefs.getString("id", UUID.randomUUID().toString());
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
