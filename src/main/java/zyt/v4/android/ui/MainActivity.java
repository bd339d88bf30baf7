/*
 * Home screen that shows six function tiles in a two-column grid and opens a different screen for
 * each tile id. Every onStart asks for the undone alarm count and the alarm-info count;
 * MainHandler writes the replies into the static tile list and rebinds the adapter so the tile
 * badges update. The tile list is built once per process and shared by the click listener and the
 * handler, so counts carry over to later instances. Back moves the task to the background instead
 * of finishing the activity.
 */
package zyt.v4.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.pojo.FuncInfo;
import zyt.v4.android.ui.adapter.MainAdapter;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.AlarmApi;
import zyt.v4.android.v4.api.UserApi;
import zyt.v4.android.view.SpaceItemDecoration;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.btn_setting)
    private ImageButton btnSetting;
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle;

    @ViewInject(id = R.id.gridview)
    private RecyclerView recyclerView;

    /**
     * Static and filled once by getFuncItemData; positions must match the ids that onItemClick
     * switches on and the two index constants below.
     */
    private static List<FuncInfo> dataList;

    /**
     * Position of the "my alarms" tile, whose count comes from a SUCCESS reply.
     */
    private static final int MYALARM_INDEX = 2;
    /**
     * Position of the "alarm monitor" tile, which is flagged with -1 when a non-empty
     * GET_ALARMINFO_COUNT_SUCCESS reply arrives.
     */
    private static final int MONITOR_INDEX = 5;

    private MainHandler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AnnotateHelper.injectViews(this);
        ZYTApplication.getInstance().addActivity(this);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both requests report to the same handler and are told apart by message code; running in
        // onStart refreshes the badges each time the screen comes back. init in onCreate creates
        // the handler first.
        UserApi.getUndoAlarmCount(this, handler);
        AlarmApi.getAlarmCountByLoginId(this, handler, true);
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
        this.txtTitle.setText(R.string.app_name);

        // The handler gets the adapter right after it is built, before onStart sends any request
        // whose reply needs mainAdapter.
        handler = new MainHandler();
        ItemClickListener listener = new ItemClickListener(this);

        // Must run before the adapter is created, since dataList is null until the first call.
        this.getFuncItemData();
        final MainAdapter adapter = new MainAdapter(this, dataList);
        handler.setAdapter(adapter);

        int spaceGride = this.getResources().getDimensionPixelSize(R.dimen.gride_space);
        // The span value 2 matches the grid's two columns set below.
        recyclerView.addItemDecoration(new SpaceItemDecoration(spaceGride, 2, true));

        recyclerView.setHasFixedSize(true);
        // Sizes the grid to its content: sums the heights of the first tile in each row (even
        // positions) while the total is below the measured height, then uses min(height, total).
        // Example: six 200px tiles, no margins, height 1000 gives rows at 0, 2, 4, total 600, so
        // 600; with height 500 the total still reaches 600, so 500.
        GridLayoutManager manager = new GridLayoutManager(this, 2) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
                final int width = recyclerView.getMeasuredWidth();
                final int height = recyclerView.getMeasuredHeight();
                int hight = 0;
                final int count = state.getItemCount();
                for (int i = 0; i < count; i++) {
                    View view = recycler.getViewForPosition(i);
                    if (hight < height && i % 2 == 0) {
                        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                        view.measure(
                                ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                                ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), lp.height));
                        hight += view.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
                    }
                    // Every fetched view is handed back, measured or not, so the recycler can
                    // reuse it.
                    recycler.recycleView(view);
                }
                int m = Math.min(height, hight);
                setMeasuredDimension(width, m);
            }
        };
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnRecyclerViewListener(listener);
        recyclerView.setAdapter(adapter);

        //绑定事件
        this.btnSetting.setOnClickListener(this);
    }

    private void getFuncItemData() {
        // Built once per process; later instances reuse the list, including counts set by earlier
        // replies.
        if (dataList == null) {
            dataList = new ArrayList<>();
            // Each tile's id equals its position.
            dataList.add(0, new FuncInfo(0, R.mipmap.main_icon_mygroup, "我的分组", 0));
            dataList.add(1, new FuncInfo(1, R.mipmap.main_icon_myfavs, "我的关注", 0));
            dataList.add(2, new FuncInfo(2, R.mipmap.main_icon_myalarms, "我的报警", 0));
            dataList.add(3, new FuncInfo(3, R.mipmap.main_icon_alarmsetting, "报警设置", 0));
            dataList.add(4, new FuncInfo(4, R.mipmap.main_icon_monitor, "实时监控", 0));
            dataList.add(5, new FuncInfo(5, R.mipmap.main_icon_alarminfo, "报警监控", 0));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(this.btnSetting)) {
            Intent intent = new Intent(this, SettingActivity.class);
            // Settings opens on top without finishing this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        //退到后台，不退出APP
        moveTaskToBack(true);
    }

    /**
     * Static, so it reaches the tiles through the static dataList and keeps only a Context for
     * starting screens.
     */
    private static class ItemClickListener implements MainAdapter.OnRecyclerViewListener {

        private Context context = null;

        public ItemClickListener(Context ctx) {
            this.context = ctx;
        }

        @Override
        public void onItemClick(int position) {
            // Dispatches on the tile id, not the raw position; ids not in 0 to 5 do nothing.
            int act = dataList.get(position).getId();
            switch (act) {
                case 0: {
                    Intent intent = new Intent(this.context, MyGroupActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;
                }
                case 1: {
                    Intent intent = new Intent(this.context, MyFavsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;
                }
                case 2: {
                    Intent intent = new Intent(this.context, MyAlarmsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;
                }
                case 3: {
                    Intent intent = new Intent(this.context, AlarmSettingByGroupActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;
                }
                case 4: {
                    Intent intent = new Intent(this.context, RealTimeMonitorActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;
                }
                case 5: {
                    Intent intent = new Intent(this.context, AlarmInfoTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Inner class so it can reach recyclerView; setAdapter must be called before any message
     * arrives because handleMessage uses mainAdapter.
     */
    private class MainHandler extends Handler {

        private MainAdapter mainAdapter;

        public void setAdapter(MainAdapter adapter) {
            this.mainAdapter = adapter;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerCode.SUCCESS: {
                    int count = 0;
                    try {
                        // A null or non-Integer obj throws here; the exception is caught and the
                        // count stays 0.
                        count = (Integer) msg.obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FuncInfo item = dataList.get(MYALARM_INDEX);
                    item.setCount(count);
                    dataList.set(MYALARM_INDEX, item);
                    mainAdapter.bindData(dataList);
                    mainAdapter.notifyDataSetChanged();
                    recyclerView.setAdapter(mainAdapter);
                    break;
                }
                case HandlerCode.GET_ALARMINFO_COUNT_SUCCESS: {
                    Map info = (Map) msg.obj;
                    // A null or empty map leaves the tile unchanged; otherwise -1 is stored as its
                    // count instead of a number.
                    if (info != null && info.size() > 0) {
                        FuncInfo item = dataList.get(MONITOR_INDEX);
                        item.setCount(-1);
                        dataList.set(MONITOR_INDEX, item);
                        mainAdapter.bindData(dataList);
                        mainAdapter.notifyDataSetChanged();
                        recyclerView.setAdapter(mainAdapter);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
