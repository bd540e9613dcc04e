package com.cynonex.asan.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken by the repeating alarm that DashBoardActivity sets (every 6 minutes). Each alarm starts
 * GetData_using_service, which uploads the rows that are not yet synced.
 */
public class MyAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, GetData_using_service.class);
        context.startService(serviceIntent);
    }
}
