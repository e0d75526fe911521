/*
 * Handles NOTI_INTENT broadcasts and picks the action from the NOTI_TAG int extra. Tag 12321 flips
 * the master switch, pushes the saved custom band levels or zeros through EqActivity's bound
 * service, sets the checkbox to match, saves the switch and redraws the notification. Tag 23432
 * turns everything off, removes the notification, unregisters the shared receiver and finishes the
 * tracked activities. register creates and registers that single static receiver and does nothing
 * while one exists.
 */
package com.obmefen.apps;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;
import android.widget.Toast;

import com.obmefen.apps.music.equalizer.R;

public class PowerBroadcastReceiver extends BroadcastReceiver {
    /**
     * The one registered instance: null until register runs, and again after tag 23432 unregisters
     * it.
     */
    public static PowerBroadcastReceiver receiver;
    /**
     * Up to three activities that tag 23432 finishes; empty slots are skipped.
     */
    public static Activity[] activities = new Activity[3];

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives 0, which falls to the default case and does nothing.
        int nTag = intent.getIntExtra("NOTI_TAG", 0);
        System.out.println("mReceiver:" + receiver);
        System.out.println("EqActivity.myAIDL:" + EqActivity.equalizerService);
        switch (nTag) {
            case 12321: {
                // Built only for its construction; the instance is dropped and the static
                // SoundSettings calls follow.
                new SoundSettings(context);
                // The new state is the opposite of the saved one.
                boolean isOnOff = !SoundSettings.isOnOffAll();

                if (EqActivity.equalizerService != null) {
                    try {
                        EqActivity.equalizerService.setEqualizerEnabled(isOnOff);

                        // With the activity's checkbox null, the effect is still enabled or
                        // disabled but no band levels are sent.
                        if (isOnOff && EqActivity.onOffCheckBox != null) {
                            EqActivity.onOffCheckBox.setChecked(true);
                            EqActivity.equalizerService.setBandLevels(SoundSettings.getCustom0(),
                                    SoundSettings.getCustom1(),
                                    SoundSettings.getCustom2(),
                                    SoundSettings.getCustom3(),
                                    SoundSettings.getCustom4());
                        } else if (!isOnOff && EqActivity.onOffCheckBox != null) {
                            EqActivity.onOffCheckBox.setChecked(false);
                            EqActivity.equalizerService.setBandLevels(0, 0, 0, 0, 0);
                        }

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    // Saving and the notification update happen only while the service is bound; a
                    // RemoteException above is printed and they still run.
                    SoundSettings.setOnOffAll(isOnOff);

                    EqNotification.showNotification(context, isOnOff);
                }
            }
            break;
            case 23432: {
                // The toast shows even when no service is bound.
                Toast.makeText(context, R.string.close_ok, Toast.LENGTH_SHORT).show();
                if (EqActivity.equalizerService != null) {
                    try {
                        EqActivity.equalizerService.setEqualizerEnabled(false);

                        if (EqActivity.onOffCheckBox != null) {
                            EqActivity.onOffCheckBox.setChecked(false);
                            EqActivity.equalizerService.setBandLevels(0, 0, 0, 0, 0);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    new SoundSettings(context);
                    SoundSettings.setOnOffAll(false);
                }

                EqNotification.cancelNotification(context.getApplicationContext());
                Context appContext = context.getApplicationContext();

                // Clearing the field after unregistering lets a later register build a fresh
                // receiver.
                if (receiver != null && appContext != null) {
                    appContext.unregisterReceiver(receiver);
                    receiver = null;
                }

                for (int i = 0; i < 3; ++i) {
                    if (activities[i] != null) {
                        activities[i].finish();
                    }
                }
            }
            break;
            default:
                break;

        }
    }

    public static void register(Context context) {
        // While a receiver exists, further calls do nothing.
        if (receiver == null) {
            receiver = new PowerBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("NOTI_INTENT");
            // On Android 13 and later, a receiver registered at runtime must declare whether it is
            // exported. This one is not exported, so only this app can reach NOTI_INTENT; before
            // 13 the same is had by asking senders for the app's own signature permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, intentFilter,
                        context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        }
    }
}
