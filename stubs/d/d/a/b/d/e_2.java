package d.d.a.b.d;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for Google Play services' availability check: 0 when the package
 * com.google.android.gms is installed on the device, else SERVICE_MISSING (1).
 */
public class e_2 {
    private static final e_2 INSTANCE = new e_2();

    public static e_2 a() {
        return INSTANCE;
    }

    public int b(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            // Only presence is checked, while Play services' check also gives codes for an
            // outdated or disabled package.
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
