// Stand-in for the XXPermissions library (com.hjq.permissions): asks Android's runtime permissions through
// a headless fragment; SYSTEM_ALERT_WINDOW and MANAGE_EXTERNAL_STORAGE are checked with
// Settings.canDrawOverlays and Environment.isExternalStorageManager and asked on their settings pages.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {

    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Context context) {
        while (!(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return new XXPermissions((FragmentActivity) context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... names) {
        for (String name : names) {
            if (!permissions.contains(name)) {
                permissions.add(name);
            }
        }
        return this;
    }

    /**
     * No check here that the asked permissions are declared in the manifest, whereas the library,
     * in debug builds, throws when one of them is missing.
     */
    public void request(OnPermissionCallback callback) {
        if (isGranted(activity, permissions.toArray(new String[0]))) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String... names) {
        for (String name : names) {
            if (!isGranted(context, name)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String name) {
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(name)) {
            return Settings.canDrawOverlays(context);
        }
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(name) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The primary volume named, as the no-argument form does (Robolectric knows no volume list).
            return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        return ContextCompat.checkSelfPermission(context, runtimeName(name)) == PackageManager.PERMISSION_GRANTED;
    }

    /** Below Android 11 all-files access is the storage write permission. */
    private static String runtimeName(String name) {
        return Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(name) ? Manifest.permission.WRITE_EXTERNAL_STORAGE : name;
    }

    private static boolean isSpecial(String name) {
        return Manifest.permission.SYSTEM_ALERT_WINDOW.equals(name)
                || Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(name) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** Opens the settings page where the user can grant the first of these permissions. */
    public static void startPermissionActivity(Activity activity, String... names) {
        activity.startActivity(settingsIntent(activity, names.length == 0 ? "" : names[0]));
    }

    public static void startPermissionActivity(Activity activity, List<String> names) {
        startPermissionActivity(activity, names.toArray(new String[0]));
    }

    static Intent settingsIntent(Context context, String name) {
        String action = Manifest.permission.SYSTEM_ALERT_WINDOW.equals(name) ? Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                : isSpecial(name) ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        return new Intent(action, Uri.parse("package:" + context.getPackageName()));
    }

    /** Asks the runtime permissions, then each special one on its settings page, then reports. */
    public static final class RequestFragment extends Fragment {

        List<String> permissions;
        OnPermissionCallback callback;
        private final List<String> special = new ArrayList<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                finish();
                return;
            }
            List<String> runtime = new ArrayList<>();
            for (String name : permissions) {
                if (isGranted(requireContext(), name)) {
                    continue;
                }
                if (isSpecial(name)) {
                    special.add(name);
                } else if (!runtime.contains(runtimeName(name))) {
                    runtime.add(runtimeName(name));
                }
            }
            if (runtime.isEmpty()) {
                nextSpecial();
            } else {
                requestPermissions(runtime.toArray(new String[0]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            nextSpecial();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            nextSpecial();
        }

        private void nextSpecial() {
            if (!special.isEmpty()) {
                startActivityForResult(settingsIntent(requireContext(), special.remove(0)), 2);
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String name : permissions) {
                if (isGranted(requireContext(), name)) {
                    granted.add(name);
                } else {
                    denied.add(name);
                    never |= isSpecial(name) || !shouldShowRequestPermissionRationale(runtimeName(name));
                }
            }
            OnPermissionCallback result = callback;
            finish();
            if (!granted.isEmpty()) {
                result.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                result.onDenied(denied, never);
            }
        }

        private void finish() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
