package com.galrefen.vault.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Store app specific data in specified shared preference
 */

public class Util {

    public static String getPreference(Context mct,String key,String value)
    {
        return mct.getSharedPreferences(Common.appName,0).getString(key,value);
    }
    public static SharedPreferences getSharedPrefrenceInstance(Context mct)
    {
        return mct.getSharedPreferences(Common.appName,0);
    }

    public static void setPreference(Context mct,String key,String value)
    {
        getSharedPrefrenceInstance(mct).edit().putString(key,value).commit();
    }

    public static void setPreference(Context mct,String key,boolean value)
    {
        getSharedPrefrenceInstance(mct).edit().putBoolean(key,value).commit();
    }
    public static boolean getPreference(Context mct,String key,boolean value)
    {
        return mct.getSharedPreferences(Common.appName,0).getBoolean(key,value);
    }

    public static void setPreference(Context mct,String key,int value)
    {
        getSharedPrefrenceInstance(mct).edit().putInt(key,value).commit();
    }
    public static int getPreference(Context mct,String key,int value)
    {
        return mct.getSharedPreferences(Common.appName,0).getInt(key,value);
    }

}
