/*
 * Fragment that inflates the same layout resource used by DownloadFileActivity.
 */
package mt.cydalin.mobiletrans.ui.connect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.base.BaseFragment;

public class TransferActivityFragment extends BaseFragment {


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View inflate = inflater.inflate(getLayoutId(), container, false);

        return inflate;
    }


    public int getLayoutId() {
        return R.layout.activity_download_file;
    }
}
