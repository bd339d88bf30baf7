/*
 * Backs a two-page ViewPager: page 0 is an UndoAlarmsFragment and page 1 a DoneAlarmsFragment,
 * both created once in the constructor and returned by getItem. setPrimaryItem remembers the
 * fragment the pager reports as current, and getCurrentFragment returns it to callers. The value
 * stays null until the pager first reports a fragment.
 */
package zyt.v4.android.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import zyt.v4.android.ui.fragment.DoneAlarmsFragment;
import zyt.v4.android.ui.fragment.UndoAlarmsFragment;

public class MyAlarmsViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment currentFragment = null;

    public MyAlarmsViewPagerAdapter(FragmentManager fm) {
        super(fm);

        fragments.clear();

        fragments.add(0, UndoAlarmsFragment.newInstance());
        fragments.add(1, DoneAlarmsFragment.newInstance());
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
        // Only references are compared, and the base call below runs either way.
        if (getCurrentFragment() != object) {
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
