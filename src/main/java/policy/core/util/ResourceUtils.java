package policy.core.util;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Looks up the app's resources by type and name, so the policy screens need not know its R.
 */
public final class ResourceUtils {

    /** The application context; set before the first lookup. */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /** The id of resource name of type ("layout", "id", "color", ...), or 0 when there is none. */
    public static int getResourceId(String type, String name) {
        return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
    }
}
