/*
 * Checks each requested permission and reports the granted ones to the listener at once; only the
 * rest go to the system dialog. The dialog comes from a PermissionFragment added under TAG and
 * reused on later calls. Each request gets its own code, mapped to its listener, and the
 * fragment's result callback uses the code to find the listener and report every permission in the
 * answer.
 */
package org.perminssion;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions, answered once per permission: the granted ones at once, the others after the
 * system dialog, through a view-less fragment that receives the request's result.
 */
public class RunnTimePreminssion {

    private static final String TAG = "RunnTimePreminssion";

    public interface PremequestResultLisenter {
        void requestResult(String permission, boolean granted, boolean shouldShowRationale);
    }

    public static void requestEach(FragmentActivity activity, PremequestResultLisenter lisenter, String... permissions) {
        List<String> asked = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                // Granted permissions are reported synchronously, before this method returns, with
                // shouldShowRationale false.
                lisenter.requestResult(permission, true, false);
            } else {
                asked.add(permission);
            }
        }
        // If nothing is left to ask, no fragment is added and no dialog is shown.
        if (asked.isEmpty()) return;
        FragmentManager manager = activity.getSupportFragmentManager();
        // The tag lookup reuses a fragment from an earlier call instead of adding a second one.
        PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // commitNow attaches the fragment before returning, which requestPermissions needs,
            // whereas a plain commit would still be pending.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.request(asked.toArray(new String[0]), lisenter);
    }

    public static class PermissionFragment extends Fragment {

        /**
         * Pending listeners keyed by request code. Each entry is removed when its result arrives.
         */
        private final SparseArray<PremequestResultLisenter> lisenters = new SparseArray<>();
        private int lastRequestCode;

        void request(String[] permissions, PremequestResultLisenter lisenter) {
            // Cycles through 1..255 and never yields 0: 0 becomes 1, 254 becomes 255, and 255
            // wraps back to 1.
            lastRequestCode = lastRequestCode % 0xff + 1;
            lisenters.put(lastRequestCode, lisenter);
            requestPermissions(permissions, lastRequestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            PremequestResultLisenter lisenter = lisenters.get(requestCode);
            // Removed before use, so a second result with the same code finds nothing and returns.
            lisenters.remove(requestCode);
            if (lisenter == null) return;
            for (int i = 0; i < permissions.length; i++) {
                // If grantResults is shorter than permissions, as it can be when the request is
                // interrupted, the missing entries count as denied.
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                // Rationale is queried only for denied permissions, so a granted one always
                // reports false.
                lisenter.requestResult(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i]));
            }
        }
    }
}
