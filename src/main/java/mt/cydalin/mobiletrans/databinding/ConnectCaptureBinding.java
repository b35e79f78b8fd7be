/*
 * Binds connect_capture, a RelativeLayout root holding a CameraX PreviewView, two TextViews and a
 * ViewfinderView from the cydalin.common.widget package. Inflation passes the root to bind, which
 * finds previewView, tv_install, tv_tips and viewfinderView in that order. It builds the binding
 * only when all four exist. A missing view throws a NullPointerException naming it, so a caller
 * never receives a partial binding.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

import cydalin.common.widget.ViewfinderView;

public final class ConnectCaptureBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final PreviewView previewView;

    @NonNull
    public final TextView tvInstall;

    @NonNull
    public final TextView tvTips;

    @NonNull
    public final ViewfinderView viewfinderView;

    private ConnectCaptureBinding(@NonNull RelativeLayout rootView,
                                  @NonNull PreviewView previewView, @NonNull TextView tvInstall,
                                  @NonNull TextView tvTips, @NonNull ViewfinderView viewfinderView) {
        this.rootView = rootView;
        this.previewView = previewView;
        this.tvInstall = tvInstall;
        this.tvTips = tvTips;
        this.viewfinderView = viewfinderView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConnectCaptureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConnectCaptureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated with the parent's layout params but stays detached unless
        // attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.connect_capture, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConnectCaptureBinding bind(@NonNull View rootView) {
        // Leaves the block on the first missing view and reports its id below.
        int id;
        missingId:
        {
            // previewView must be androidx.camera.view.PreviewView or a subclass for the
            // assignment to succeed.
            id = R.id.previewView;
            PreviewView previewView = rootView.findViewById(id);
            if (previewView == null) {
                break missingId;
            }

            id = R.id.tv_install;
            TextView tvInstall = rootView.findViewById(id);
            if (tvInstall == null) {
                break missingId;
            }

            id = R.id.tv_tips;
            TextView tvTips = rootView.findViewById(id);
            if (tvTips == null) {
                break missingId;
            }

            id = R.id.viewfinderView;
            // The view under this id must be a cydalin.common.widget.ViewfinderView. Any other
            // type throws ClassCastException on assignment.
            ViewfinderView viewfinderView = rootView.findViewById(id);
            if (viewfinderView == null) {
                break missingId;
            }

            // The cast requires a RelativeLayout root; any other root type throws
            // ClassCastException after every lookup succeeded.
            return new ConnectCaptureBinding((RelativeLayout) rootView, previewView, tvInstall,
                    tvTips, viewfinderView);
        }
        // Example: if previewView and tv_install are found but tv_tips is absent, id holds
        // R.id.tv_tips, and viewfinderView is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
