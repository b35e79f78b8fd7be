/*
 * Feeds a ViewPager from a caller-supplied list of BaseSendFragment instances through
 * FragmentStatePagerAdapter and records the page the pager marks as primary. getItem hands out the
 * list's own instances rather than creating new ones. getCount treats a null list as empty, and
 * currentFragment is refreshed each time the pager calls setPrimaryItem.
 */
package mt.cydalin.mobiletrans.common;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import mt.cydalin.mobiletrans.ui.base.BaseSendFragment;

public class CommonFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference, so later changes the caller makes to the list show up in getItem and
     * getCount.
     */
    private List<BaseSendFragment> mFragments;
    public String[] mainViewPagerTitle = null;
    public Fragment currentFragment;
    public CommonFragmentPagerAdapter(FragmentManager fm, List<BaseSendFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // currentFragment stays null until the pager first calls this, so code reading it early
        // must handle null.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException; the pager only asks for
        // positions below getCount.
        return mFragments.get(position);
    }


    @Override
    public int getCount() {
        return mFragments != null ? mFragments.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        // Delegates to PagerAdapter, whose default is null, so pages carry no titles here.
        return super.getPageTitle(position);
    }
}
