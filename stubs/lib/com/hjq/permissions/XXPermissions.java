// Stand-in for XXPermissions: checks runtime permissions and requests the missing ones through a headless fragment.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XXPermissions {
    private final Activity activity;
    private String[] permissions = new String[0];
    private boolean constant;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        return denied(context, permissions).isEmpty();
    }

    private static List<String> denied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Every permission here is checked with checkSelfPermission and asked for through
            // requestPermissions, whereas XXPermissions sends special ones, such as installing
            // packages or drawing over other apps, to their settings screens.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** Asks again for what was refused, unless it was refused for good. */
    public XXPermissions constantRequest() {
        constant = true;
        return this;
    }

    public XXPermissions permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(OnPermission call) {
        if (isHasPermission(activity, permissions)) {
            call.hasPermission(Arrays.asList(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        fragment.call = call;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /** Headless fragment that asks when created and reports the answer. */
    public static class RequestFragment extends Fragment {
        XXPermissions owner;
        OnPermission call;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(denied(getActivity(), owner.permissions).toArray(new String[0]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> denied = denied(activity, owner.permissions);
            List<String> granted = new ArrayList<>(Arrays.asList(owner.permissions));
            granted.removeAll(denied);
            boolean quick = false;
            for (String permission : denied) {
                quick |= !activity.shouldShowRequestPermissionRationale(permission);
            }
            if (denied.isEmpty()) {
                call.hasPermission(granted, true);
            } else if (owner.constant && !quick) {
                owner.request(call);
            } else {
                if (!granted.isEmpty()) {
                    call.hasPermission(granted, false);
                }
                call.noPermission(denied, quick);
            }
        }
    }
}
