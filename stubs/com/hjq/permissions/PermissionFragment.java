// Stand-in for the unserved XXPermissions library: the headless fragment that asks the user and reports back.
package com.hjq.permissions;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Asks for the denied special permissions one at a time on their settings pages, then for the
 * denied runtime permissions in one dialog, then tells the callback what is granted and what is
 * not, and removes itself.
 */
public final class PermissionFragment extends Fragment {

    private final ActivityResultLauncher<Intent> mSettingsLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> requestNext());

    private final ActivityResultLauncher<String[]> mRuntimeLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> finishRequest(true));

    private List<String> mPermissions;
    private OnPermissionCallback mCallback;
    private final Deque<String> mPendingSpecial = new ArrayDeque<>();

    void setRequest(List<String> permissions, OnPermissionCallback callback) {
        mPermissions = permissions;
        mCallback = callback;
        for (String permission : permissions) {
            if (XXPermissions.isSpecial(permission)) {
                mPendingSpecial.add(permission);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mCallback == null) {
            // Recreated by the system after the request's owner went away: nobody to answer.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        requestNext();
    }

    private void requestNext() {
        while (!mPendingSpecial.isEmpty()) {
            String permission = mPendingSpecial.poll();
            if (!XXPermissions.isGranted(requireContext(), permission)) {
                mSettingsLauncher.launch(XXPermissions.getSettingsIntent(requireContext(), permission));
                return;
            }
        }
        List<String> runtime = new ArrayList<>();
        for (String permission : XXPermissions.getDenied(requireContext(), mPermissions)) {
            if (!XXPermissions.isSpecial(permission)) {
                runtime.add(permission);
            }
        }
        if (runtime.isEmpty()) {
            finishRequest(false);
        } else {
            mRuntimeLauncher.launch(runtime.toArray(new String[0]));
        }
    }

    /**
     * @param askedRuntime whether the runtime dialog was shown, so that a denied permission
     *                     without rationale means "don't ask again"
     */
    private void finishRequest(boolean askedRuntime) {
        List<String> denied = XXPermissions.getDenied(requireContext(), mPermissions);
        List<String> granted = new ArrayList<>(mPermissions);
        granted.removeAll(denied);
        boolean never = false;
        if (askedRuntime) {
            for (String permission : denied) {
                if (!XXPermissions.isSpecial(permission)
                        && !shouldShowRequestPermissionRationale(permission)) {
                    never = true;
                    break;
                }
            }
        }
        OnPermissionCallback callback = mCallback;
        mCallback = null;
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }
}
