/*
 * Starts crash reporting and tracks, through activity lifecycle callbacks, whether any of the
 * app's activities is on screen. A resume cancels any pending guard and marks the app as
 * foreground. A pause schedules a guard that, if no activity resumes within 400 ms, marks the app
 * as background and finishes the paused activity, unless it is WelcomePage or Lockscreen or
 * Common.is_resume_needed is set. The static m_foreground is -1 before the first resume, 1 in
 * foreground and 0 in background, and changes are announced with the two broadcast actions.
 */
package com.galrefen.vault.support;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.galrefen.vault.Lockscreen;
import com.galrefen.vault.WelcomePage;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {

    /**
     * Starts at -1 so isForeground is false until the first activity resumes.
     */
    private static int m_foreground = -1;
    final static String APP_STATE_FOREGROUND = "com.xxx.appstate.FOREGROUND";
    final static String APP_STATE_BACKGROUND = "com.xxx.appstate.BACKGROUND";
    private static IntentFilter m_appStateFilter = new IntentFilter();
    private Handler m_handler = new Handler();
    private Runnable m_guard;
    /**
     * When true, a resume while already in foreground returns before sending the broadcast.
     */
    boolean is_system_pass = false;


    private BroadcastReceiver m_appStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(APP_STATE_FOREGROUND)) {
            }
            else if (action.equals(APP_STATE_BACKGROUND)) {
            }
        }
    };

    static {
        m_appStateFilter.addAction(APP_STATE_FOREGROUND);
        m_appStateFilter.addAction(APP_STATE_BACKGROUND);
    }

    public static boolean isForeground() {
        return m_foreground == 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());


        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override public void onActivityStopped(Activity activity) {}
            @Override  public void onActivityStarted(Activity activity) {}
            @Override  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override  public void onActivitySaveInstanceState(Activity activity, Bundle outstate) {}
            @Override   public void onActivityDestroyed(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {
                if (m_guard != null) {
                    // Switching between two activities pauses one and resumes the next within the
                    // 400 ms window, so removing the guard here keeps the app in foreground.
                    m_handler.removeCallbacks(m_guard);
                    m_guard = null;
                }
                if (m_foreground == 1 && is_system_pass) {
                    return;
                }
                m_foreground = 1;
                sendBroadcast(new Intent(APP_STATE_FOREGROUND));
            }


            @Override
            public void onActivityPaused(Activity activity) {
                if (m_foreground == 0) {
                    return;
                }
                // treat the app as backgrounded if no activity resumes shortly after the pause
                m_guard = new Runnable() {
                    public void run() {
                        // For example, a pause at 0 ms with no resume by 400 ms reaches this point
                        // with m_foreground still 1 and flips it to 0.
                        if (m_foreground == 1) {
                            m_foreground = 0;

                            // While this flag is set, going to background leaves the activity
                            // running.
                            if (!Common.is_resume_needed) {
                                if (activity.getClass() != WelcomePage.class && activity.getClass() != Lockscreen.class) {
                                    activity.finish();
                                    // The background broadcast is sent only when an activity was
                                    // actually finished.
                                    sendBroadcast(new Intent(APP_STATE_BACKGROUND));
                                }
                            }
                        }
                    }
                };
                m_handler.postDelayed(m_guard, 400);
            }




        });
    }
}
