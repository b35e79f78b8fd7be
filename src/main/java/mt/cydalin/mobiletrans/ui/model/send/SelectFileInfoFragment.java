/*
 * Base fragment for the picker pages in the send screen. It inflates the layout a subclass
 * supplies, hides the pull-to-refresh spinner, and sets up a no-permission panel whose button
 * opens this app's system settings page. When attached, it finds a listener, preferring the parent
 * fragment. Each time the page is resumed while visible, or becomes the visible page, it notifies
 * that listener, checks the subclass's permission, and then calls the LoadData and upadtaUI hooks.
 * Those hooks do nothing here.
 */
package mt.cydalin.mobiletrans.ui.model.send;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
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
import mt.cydalin.mobiletrans.ui.base.BaseFragment;

public class SelectFileInfoFragment extends BaseFragment {
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected View nopermission;
    protected View nofilepanle;
    protected ITransferSelectedListener mListener;
    final String TAG = getClass().getSimpleName();

    protected View btnPermissionSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayout returns -1 here, so each subclass must override it with a real layout resource
        // before this inflate can work.
        View rootView = inflater.inflate(getLayout(), container, false);

        // Hide the refresh spinner by making its private circle view transparent
        try {
            swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
            // The field is private to SwipeRefreshLayout and is read by reflection. If it is
            // absent or the layout has no SwipeRefreshLayout, the exception is swallowed and the
            // spinner stays visible; in the second case swipeRefreshLayout also stays null.
            Field mCircleViewField = swipeRefreshLayout.getClass().getDeclaredField("mCircleView");
            mCircleViewField.setAccessible(true);
            ImageView mCircleView = (ImageView) mCircleViewField.get(swipeRefreshLayout);
            mCircleView.setAlpha(0.0f);
        } catch (Exception e) {
        }

        nofilepanle = rootView.findViewById(R.id.nofilepanle);
        initPermissionsView(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements the interface wins. Otherwise the first fragment in
        // the same manager that implements it is used, and if none does, mListener stays null.
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof ITransferSelectedListener) {
            mListener = (ITransferSelectedListener) fragment;
        } else {
            List<Fragment> fragments = getFragmentManager().getFragments();
            for (Fragment fragment1 : fragments) {
                if (fragment1 instanceof ITransferSelectedListener) {
                    mListener = (ITransferSelectedListener) fragment1;
                    break;
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) return;
        // Only a page that is both the hinted page and actually shown does work, so offscreen
        // pages kept by the ViewPager skip loading on resume.
        if (getUserVisibleHint() && isVisible()) {
            if (mListener != null) mListener.onSelected();
            checkPermissions();
            upadtaUI();
        }
    }

    /**
     * Keyed by TAG, which is the subclass's simple name, so each instance prompts for its
     * permission at most once. Later denials only show the nopermission panel and its settings
     * button.
     */
    HashSet<String> hasCheckPermissions = new HashSet<>();

    protected void initPermissionsView(View rootView) {
        nopermission = rootView.findViewById(R.id.nopermission);
        btnPermissionSet = rootView.findViewById(R.id.btn_setting_permission);
        btnPermissionSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                startActivity(intent);
            }
        });
    }

    public boolean hasPermissions() {
        // Needs an attached activity. Callers check getActivity before calling it.
        int result = ContextCompat.checkSelfPermission(getActivity(), getPermission());
        return result == PackageManager.PERMISSION_GRANTED;
    }

    void checkPermissions() {

        if (!this.hasPermissions()) {
            if (nopermission != null) nopermission.setVisibility(View.VISIBLE);
            if (!hasCheckPermissions.contains(TAG)) {
                requestPermissions(new String[]{getPermission()}, PERMISSIONREQUEST);
                hasCheckPermissions.add(TAG);
            }
        } else {
            if (nopermission != null) nopermission.setVisibility(View.GONE);
            // Data loads only for the visible page, even when the permission is already granted.
            if (getUserVisibleHint()) {
                LoadData();
            }
        }
    }

    protected int getLayout() {
        return -1;
    }

    protected String getPermission() {
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private final static int PERMISSIONREQUEST = 851;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The ViewPager may deliver the hint before the fragment is attached, so work waits until
        // an activity exists.
        if (isVisibleToUser && getActivity() != null) {
            checkPermissions();
            upadtaUI();
        }
    }

    protected void LoadData() {
    }

    protected void upadtaUI() {
    }
}
