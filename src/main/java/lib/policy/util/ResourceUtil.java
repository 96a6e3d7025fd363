package lib.policy.util;

import policy.core.util.ResourceUtils;

public final class ResourceUtil {

    /** The id of the app's resource name of type, or 0 when there is none. */
    public static int getIdentifier(String type, String name) {
        return ResourceUtils.getResourceId(type, name);
    }
}
