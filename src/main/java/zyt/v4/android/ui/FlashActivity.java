/*
 * Shows the start-up slides in a ViewPager, filled by FlashViewPagerAdapter through the fragment
 * manager, with a circle indicator bound to the pager.
 */
package zyt.v4.android.ui;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import me.relex.circleindicator.CircleIndicator;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.ui.adapter.FlashViewPagerAdapter;

/**
 * 启动图
 */
public class FlashActivity extends BaseActivity {
    @ViewInject(id = R.id.view_pager)
    private ViewPager viewPager;
    @ViewInject(id = R.id.flash)
    private CircleIndicator flash;

    private FlashViewPagerAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        AnnotateHelper.injectViews(this);
        ZYTApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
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

    /**
     * 初始化
     */
    private void init() {
        // init runs on every onStart, and this null check makes it set up the adapter and
        // indicator only once per activity instance. The indicator is bound after the adapter is
        // set, so the pager already has pages to count.
        if(adapter == null) {
            adapter = new FlashViewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            flash.setViewPager(viewPager);
        }
    }
}
