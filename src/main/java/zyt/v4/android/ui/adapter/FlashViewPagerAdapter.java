/*
 * Supplies a ViewPager with four fixed pages: three NormalFlashFragment pages and a last
 * EnterFlashFragment page, each given its own image resource. The fragments are built once in the
 * constructor, and getItem returns those same instances. setPrimaryItem records the fragment the
 * pager currently shows, so that getCurrentFragment can return it.
 */
package zyt.v4.android.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import zyt.v4.android.R;
import zyt.v4.android.ui.fragment.EnterFlashFragment;
import zyt.v4.android.ui.fragment.NormalFlashFragment;

public class FlashViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private Fragment currentFragment = null;

    public FlashViewPagerAdapter(FragmentManager fm) {
        super(fm);

        fragments.clear();

        fragments.add(0, NormalFlashFragment.newInstance(R.mipmap.icon_flash_1));
        fragments.add(1, NormalFlashFragment.newInstance(R.mipmap.icon_flash_2));
        fragments.add(2, NormalFlashFragment.newInstance(R.mipmap.icon_flash_3));
        fragments.add(3, EnterFlashFragment.newInstance(R.mipmap.icon_flash_4));
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (getCurrentFragment() != object) {
            currentFragment = (Fragment) object;
        }
        // The super call runs after the fragment is recorded, so the base adapter keeps its own
        // primary-item handling.
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
