package com.talvelor.processappslock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.paperdb.Paper;

/**
 * A newly installed app, while app lock is on: asks whether to lock it too
 * (ShowDialogConfirmProtectedAppActivity, extra PACKAGE).
 */
public class NewAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                || !Paper.book().read("enable_app_lock", false)) {
            return;
        }
        Intent confirm = new Intent(context, ShowDialogConfirmProtectedAppActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PACKAGE", intent.getData().getSchemeSpecificPart());
        confirm.putExtras(bundle);
        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(confirm);
    }
}
