/*
 * Reads and writes string, boolean and int values in one private SharedPreferences file named by
 * Common.appName. Setters use commit(), which writes synchronously and blocks the caller until the
 * disk write ends. Changing Common.appName points every call at a different file, so earlier
 * values are no longer found.
 */
package com.galrefen.vault.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Store app specific data in specified shared preference
 */

public class Util {

    /**
     * value is the default returned when the key is absent; a key stored with another type makes
     * the typed getters throw ClassCastException.
     */
    public static String getPreference(Context mct,String key,String value)
    {
        return mct.getSharedPreferences(Common.appName,Context.MODE_PRIVATE).getString(key,value);
    }
    public static SharedPreferences getSharedPreferenceInstance(Context mct)
    {
        return mct.getSharedPreferences(Common.appName,Context.MODE_PRIVATE);
    }

    public static void setPreference(Context mct,String key,String value)
    {
        getSharedPreferenceInstance(mct).edit().putString(key,value).commit();
    }

    public static void setPreference(Context mct,String key,boolean value)
    {
        getSharedPreferenceInstance(mct).edit().putBoolean(key,value).commit();
    }
    public static boolean getPreference(Context mct,String key,boolean value)
    {
        return mct.getSharedPreferences(Common.appName,Context.MODE_PRIVATE).getBoolean(key,value);
    }

    public static void setPreference(Context mct,String key,int value)
    {
        getSharedPreferenceInstance(mct).edit().putInt(key,value).commit();
    }
    public static int getPreference(Context mct,String key,int value)
    {
        return mct.getSharedPreferences(Common.appName,Context.MODE_PRIVATE).getInt(key,value);
    }

}
