package mt.cydalin.mobiletrans.utils;

import android.content.Context;

import mt.cydalin.mobiletrans.connect.fragment.PhoneTransferFragment;

/**
 * Keeps the pages of a home screen, one instance each, until CleanFragment drops them. A home
 * screen asking with another context gets its own pages: a fragment is added to one activity only.
 */
public class FragmentFactory {

    private static FragmentFactory mInstance;

    private final Context context;

    private PhoneTransferFragment phoneTransferFragment;

    private FragmentFactory(Context context) {
        this.context = context;
    }

    public static synchronized FragmentFactory getInstance(Context context) {
        if (mInstance == null || mInstance.context != context) {
            mInstance = new FragmentFactory(context);
        }
        return mInstance;
    }

    public PhoneTransferFragment getPhoneTransferFragment() {
        if (phoneTransferFragment == null) {
            phoneTransferFragment = PhoneTransferFragment.Companion.newInstance();
        }
        return phoneTransferFragment;
    }

    /**
     * Called when the home screen is destroyed, so a new home screen gets new pages.
     */
    public static synchronized void CleanFragment() {
        mInstance = null;
    }
}
