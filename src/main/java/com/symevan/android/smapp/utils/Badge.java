/*
 * Updates the launcher icon badge by broadcasting a BADGE_COUNT_UPDATE intent carrying the count,
 * this package's name and its launcher activity class. A count of zero also resets the push_count
 * value in the push_count preferences.
 */
package com.symevan.android.smapp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class Badge {

    private Context context;
    SharedPreferences prefs;



    public Badge(Context context) {
        this.context = context;

    }
    /**
     * AndroidManifest.xml의 Launcher Activity로 설정된 Activity 클래스명 추출
     */
    public String getLauncherClassName(){
        PackageManager pm = context.getPackageManager();
        // queries an activity for launcher
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Scans every activity that answers the MAIN/LAUNCHER intent and returns the first one
        // from this package, comparing names case-insensitively. When none matches it returns
        // null, and that null is then put into the broadcast.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
        for(ResolveInfo resolveInfo: resolveInfoList) {
            if(resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    public void setCount(int count){
        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count", count);

        // Clear push counter
        if (count == 0)
        {
            //  clear shared preference
            prefs = context.getSharedPreferences("push_count", Context.MODE_PRIVATE);
            // Only a zero count clears the stored counter; any other count leaves it unchanged.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("push_count", 0);
            editor.apply();

        }

        badgeIntent.putExtra("badge_count_package_name", context.getPackageName());
        badgeIntent.putExtra("badge_count_class_name", getLauncherClassName());

        // Broadcast the badge count update
        context.sendBroadcast( badgeIntent );
    }

}
