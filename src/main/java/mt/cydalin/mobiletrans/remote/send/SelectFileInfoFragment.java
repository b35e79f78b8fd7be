/*
 * Base fragment for a tab in the send screen that lists selectable items. It inflates the layout a
 * subclass names, hides the pull-to-refresh spinner, and finds an ITransferSelectedListener to
 * notify when the tab is shown. Whenever the tab becomes visible, through onResume or
 * setUserVisibleHint, checkPermissions tests the permission from getPermission. Without it, the
 * no-permission panel is shown and the permission is requested at most once per instance; with it,
 * LoadData runs, and upadtaUI follows in both cases. Subclasses supply getLayout, LoadData and
 * upadtaUI and may replace the permission hooks.
 */
package mt.cydalin.mobiletrans.remote.send;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.base.BaseFragment;
import mt.cydalin.mobiletrans.remote.ITransferSelectedListener;

public class SelectFileInfoFragment extends BaseFragment {
    /**
     * Simple name of the runtime subclass, used as the key stored in hasCheckPermissions.
     */
    final String TAG = getClass().getSimpleName();
    protected ITransferSelectedListener mListener;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected View nofilepanle;

    protected View nopermission;
    protected View btnPermissionSet;
    /**
     * Request code handed to requestPermissions.
     */
    private final static int PERMISSIONREQUEST = 851;

    /**
     * Holds TAG once the permission has been requested, so checkPermissions asks only once per
     * fragment instance; later visits without the permission just show the panel.
     */
    HashSet<String> hasCheckPermissions = new HashSet<>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(getLayout(), container, false);
        try {
            swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
            // hide the refresh spinner by making its circle view transparent
            Class swipeRefreshLayoutClass = swipeRefreshLayout.getClass();
            // The field is private to SwipeRefreshLayout; if it is absent or unreadable, the catch
            // below swallows the exception and the spinner simply stays visible.
            Field mCircleViewField = swipeRefreshLayoutClass.getDeclaredField("mCircleView");
            mCircleViewField.setAccessible(true);
            ImageView mImageView = (ImageView) mCircleViewField.get(swipeRefreshLayout);
            mImageView.setAlpha(0.0f);
        } catch (Exception e) {

        }

        nofilepanle = root.findViewById(R.id.nofilepanle);
        initPermissionsView(root);
        return root;
    }

    protected void initPermissionsView(View root) {
        nopermission = root.findViewById(R.id.nopermission);
        btnPermissionSet = root.findViewById(R.id.btn_setting_permission);
        // Opens the system app-details settings screen for this package, where the user can grant
        // the permission by hand after declining the dialog.
        btnPermissionSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Subclasses override this with the layout inflated in onCreateView; that layout must hold
     * swipeRefreshLayout and nofilepanle, plus the permission views unless initPermissionsView is
     * overridden.
     */
    protected int getLayout() {
        return -1;
    }

    public void onAttach(Context context) {
        super.onAttach(context);

        // A parent fragment implementing the listener takes priority; otherwise the first
        // implementing fragment in this fragment manager is used, and mListener stays null if none
        // exists.
        Fragment mParentFragemnt = getParentFragment();
        if (mParentFragemnt != null) {
            if (mParentFragemnt instanceof ITransferSelectedListener) {
                mListener = (ITransferSelectedListener) mParentFragemnt;
                return;
            }
        }

        List<Fragment> fragments = getFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof ITransferSelectedListener) {
                mListener = (ITransferSelectedListener) fragment;
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later clicks and resumes skip notification through their null checks.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) {
            return;
        }

        // Only the tab the user is looking at reacts here; hidden pager tabs wait for
        // setUserVisibleHint(true).
        if (this.getUserVisibleHint() && isVisible()) {
            if (mListener != null) {
                mListener.onSelected();
            }
            checkPermissions();
            upadtaUI();
        }
    }

    public boolean hasPermissions() {
        // Needs the activity, so this may only be called while the fragment is attached.
        int result = ContextCompat.checkSelfPermission(getActivity(), getPermission());
        return result == PackageManager.PERMISSION_GRANTED;
    }

    protected String getPermission() {
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    void checkPermissions() {
        if (!hasPermissions()) {
            if (nopermission != null) {
                nopermission.setVisibility(View.VISIBLE);
            }
            // Without the permission the request fires once; afterwards only the no-permission
            // panel and its settings button remain.
            if (!hasCheckPermissions.contains(TAG)) {
                requestPermissions(new String[]{getPermission()}, PERMISSIONREQUEST);
                hasCheckPermissions.add(TAG);
            }
        } else {
            if (nopermission != null) {
                nopermission.setVisibility(View.GONE);
            }
            // Even with the permission granted, data loads only for the tab whose visible hint is
            // set.
            if (getUserVisibleHint()) {
                LoadData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // The hint can arrive before attachment; with no activity the permission check cannot
            // run, so the work is left to onResume.
            if (getActivity() == null) {
                return;
            }
            checkPermissions();
            upadtaUI();
        }
    }

    protected void LoadData() {

    }

    protected void upadtaUI() {
    }
}
