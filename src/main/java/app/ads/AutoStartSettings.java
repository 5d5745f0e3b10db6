/*
 * Finds a device settings screen where the user can let the app start on its own.
 * AUTO_START_COMPONENTS pairs a package name with an activity class name, and getAutoStartIntent
 * tries the pairs in table order, so an earlier row wins when a device has several; a null result
 * means no row matched.
 */
package app.ads;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AutoStartSettings {

    // OEM settings screens that let the user allow the app to auto-start (keeps reminders alive)
    public static final String[][] AUTO_START_COMPONENTS = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"},
            {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"},
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"},
            {"com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"}
    };

    /**
     * Builds one explicit intent per row and asks the PackageManager whether it resolves; nothing
     * is launched here, the caller gets the intent.
     */
    public static Intent getAutoStartIntent(Activity activity) {
        try {
            PackageManager pm = activity.getPackageManager();
            for (String[] component : AUTO_START_COMPONENTS) {
                // component[0] is the package and component[1] the full class name.
                Intent intent = new Intent().setComponent(new ComponentName(component[0], component[1]));
                if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null)
                    return intent;
            }
        } catch (Exception e) {
            // Any failure is logged and ends the search with null, without trying the remaining
            // rows.
            AppUtils.logException(e);
        }
        return null;
    }
}
