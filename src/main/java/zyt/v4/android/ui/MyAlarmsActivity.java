/*
 * Two-tab alarm screen (undone and done) in which a MaterialTabHost and a ViewPager stay in step:
 * choosing a tab moves the pager to the same position, and swiping the pager selects the matching
 * tab. MyAlarmsViewPagerAdapter supplies the pages.
 */
package zyt.v4.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.ui.adapter.MyAlarmsViewPagerAdapter;

public class MyAlarmsActivity extends BaseActivity implements View.OnClickListener, MaterialTabListener {
    @ViewInject(id = R.id.btn_back)
    private ImageButton btnBack;
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle;
    @ViewInject(id = R.id.pager)
    private ViewPager viewPager;
    @ViewInject(id = R.id.myalarms_tabHost)
    private MaterialTabHost tabHost;

    private MyAlarmsViewPagerAdapter viewPagerAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_alarms);
        AnnotateHelper.injectViews(this);
        ZYTApplication.getInstance().addActivity(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init() {
        this.txtTitle.setText(R.string.myalarms_title);
        this.btnBack.setOnClickListener(this);
        // The adapter, page listener and tabs are set up only once per instance, so tabs are never
        // added twice.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new MyAlarmsViewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(viewPagerAdapter);
            viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
            initTab();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(btnBack)) {
            this.finish();
        }
    }

    private void initTab() {
        // Tabs are added in the same order as the adapter's pages, since tab positions and page
        // indexes are used interchangeably.
        tabHost.addTab(tabHost.newTab().setText(getString(R.string.myalarms_tab_undo)).setTabListener(this));
        tabHost.addTab(tabHost.newTab().setText(getString(R.string.myalarms_tab_done)).setTabListener(this));
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        // Tab position is used directly as the page index.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            // Selects the tab matching a swiped page, closing the loop with onTabSelected.
            tabHost.setSelectedNavigationItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
