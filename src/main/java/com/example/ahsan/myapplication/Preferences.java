package com.example.ahsan.myapplication;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, kept in SharedPreferences.
 */
public class Preferences {
    static final String NAME = "preferences";
    static final String AD_ID_1 = "ad_id_1";
    static final String RATEUS_STATUS = "rateus_status";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    // Which banner unit MainActivity loads: banner_id_1 when true (the default), else banner_id_2.
    public static boolean getAd_id_1(Context context) {
        return get(context).getBoolean(AD_ID_1, true);
    }

    public static boolean getRateusStatus(Context context) {
        return get(context).getBoolean(RATEUS_STATUS, false);
    }

    public static void setRateusStatus(Context context) {
        get(context).edit().putBoolean(RATEUS_STATUS, true).apply();
    }
}
