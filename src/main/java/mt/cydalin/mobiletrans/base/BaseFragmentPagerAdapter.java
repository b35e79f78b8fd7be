/*
 * Supplies a fixed list of BaseSendFragment pages to a ViewPager through
 * FragmentStatePagerAdapter, which saves and destroys off-screen pages. setPrimaryItem keeps the
 * page in front in the public field currentFragment; the list passed in is used as given.
 */
package mt.cydalin.mobiletrans.base;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseSendFragment> mFragments;
    public Fragment currentFragment;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<BaseSendFragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    public String[] mainViewPagerTitle = null;


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Updated each time the pager sets its primary item, so it follows the page in front.
        currentFragment= (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so getItem is not asked for any position.
        return null != mFragments ? mFragments.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }


}
