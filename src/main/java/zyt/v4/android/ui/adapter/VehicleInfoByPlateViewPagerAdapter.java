/*
 * Supplies a ViewPager with three fixed pages for one vehicle found by plate: detail, track and
 * replay fragments, each created once in the constructor. setPrimaryItem records the page the
 * pager makes current, so callers can reach it through getCurrentFragment.
 */
package zyt.v4.android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import zyt.v4.android.ui.fragment.plate.ReplayFragment;
import zyt.v4.android.ui.fragment.plate.TrackFragment;
import zyt.v4.android.ui.fragment.plate.VehicleDetailFragment;

public class VehicleInfoByPlateViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment currentFragment = null;

    public VehicleInfoByPlateViewPagerAdapter(Context context,FragmentManager fm,String vehicleId) {
        super(fm);
        // Adding at indices 0, 1 and 2 fixes the page order. getItem returns these stored
        // instances instead of building new ones.
        fragments.clear();
        fragments.add(0,VehicleDetailFragment.newInstance(vehicleId));
        fragments.add(1, TrackFragment.newInstance(context,vehicleId));
        fragments.add(2, ReplayFragment.newInstance(context,vehicleId));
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
        // Reassigns only when the page changes, and the superclass call still runs every time.
        if (getCurrentFragment() != object) {
            currentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Returns null until the pager first calls setPrimaryItem.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
