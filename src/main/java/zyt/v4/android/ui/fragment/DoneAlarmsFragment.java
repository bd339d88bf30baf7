/*
 * Shows a paged list of handled alarms with pull-to-refresh, scroll-to-load-more and a vehicle
 * search box. AlarmApi and GroupApi take the DoneAlarmHandler and report back through Messages,
 * which the handler turns into adapter updates, toasts, the refresh spinner state and changes to
 * pageIndex. The first page replaces the adapter contents and each later page is appended. When a
 * later page comes back empty or fails, pageIndex is rolled back, so the next scroll asks for the
 * same page again.
 */
package zyt.v4.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import zyt.v4.android.R;
import zyt.v4.android.helper.MsgHelper;
import zyt.v4.android.ui.VehicleInfoActivity;
import zyt.v4.android.ui.adapter.DoneAlarmsListAdapter;
import zyt.v4.android.utils.ColorUtils;
import zyt.v4.android.utils.DialogUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.ViewUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.AlarmApi;
import zyt.v4.android.v4.api.GroupApi;

public class DoneAlarmsFragment extends Fragment {
    private EditText txtSearch = null;
    private RecyclerView recyclerView = null;
    private SwipeRefreshLayout refreshLayout = null;
    private LinearLayoutManager layoutManager = null;
    /**
     * Created in init, which onCreateView calls on the main thread, so the Handler binds to the
     * main looper and its callbacks may touch views.
     */
    private DoneAlarmHandler handler = null;
    private DoneAlarmsListAdapter adapter = null;
    /**
     * Static, so one counter is shared by every instance of this fragment and outlives the view;
     * init and onRefresh reset it to 1.
     */
    private static int pageIndex = 1;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    public DoneAlarmsFragment() {
    }

    private class DoneAlarmHandler extends Handler {
        private Context context = null;
        private Activity activity = null;

        public DoneAlarmHandler(Context context, Activity activity) {
            this.context = context;
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // done-alarm list loaded
                case HandlerCode.GET_ALARM_DATA_SUCCESS:
                    Bundle data = (Bundle) msg.obj;
                    if (data != null) {
                        ArrayList objects = data.getParcelableArrayList("data");
                        // The bundle is expected to hold exactly one element that is itself the
                        // row list; any other shape binds nothing, but the spinner is still
                        // stopped below.
                        if (objects != null && objects.size() == 1) {
                            List objectList = (List) objects.get(0);
                            if (objectList != null) {
                                if (objectList.size() > 0) {
                                    // A refresh sets pageIndex to 1, so the rows replace the list;
                                    // after one scroll it is 2, so the rows are appended.
                                    if (pageIndex == 1)
                                        adapter.bindData(objectList);
                                    else
                                        adapter.addData(objectList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // An empty first page binds the empty list so old rows
                                    // disappear; an empty later page, say 3, drops the counter to
                                    // 2 so the next scroll asks for page 3 again.
                                    if (pageIndex == 1) {
                                        adapter.bindData(objectList);
                                        adapter.notifyDataSetChanged();
                                        MsgHelper.showToast(context, "未获取到已处理报警列表信息");
                                    } else {
                                        MsgHelper.showToast(context, "未加载到更多的已处理报警列表信息");
                                        pageIndex--;
                                    }
                                }
                            }
                        }
                    }
                    // Reached for every success message, including a malformed bundle, so the
                    // spinner never stays on.
                    refreshLayout.setRefreshing(false);
                    break;
                // done-alarm list failed
                case HandlerCode.GET_ALARM_DATA_FAIL:
                    // A failed page 3 goes back to 2, while a failed page 1 stays at 1, so the
                    // counter never drops below 1.
                    if (pageIndex > 1)
                        pageIndex--;
                    MsgHelper.showToast(context, "获取已处理报警数据失败");
                    refreshLayout.setRefreshing(false);
                    break;
                // vehicle search result
                case HandlerCode.SEARCH_SUCCESS:
                    // Closes the progress dialog that the search action in init opened.
                    DialogUtils.dismissProgressDialog();
                    List objList = (List) msg.obj;
                    ViewUtils.showSearchResult(activity, this, objList);
                    break;
                // open vehicle info
                case HandlerCode.SEARCH_RESULT_ITEM:
                    String vehicleId = (String) msg.obj;
                    Intent intent = new Intent(context, VehicleInfoActivity.class);
                    // NEW_TASK lets startActivity succeed even when the stored context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("vehicleId", vehicleId);
                    intent.putExtra("tabIndex", 0);
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_done_alarms, container, false);
        txtSearch = (EditText) view.findViewById(R.id.txt_search);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_car);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again on every return to the foreground; clearing first keeps a single
        // listener, so a scroll to the end raises pageIndex only once.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // Raised before the request goes out; the handler lowers it again if that page is
                // empty or fails.
                ++pageIndex;
                refreshLayout.setRefreshing(true);
                AlarmApi.getDoneAlarmData(getContext(), handler, pageIndex);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public static DoneAlarmsFragment newInstance() {
        DoneAlarmsFragment fragment = new DoneAlarmsFragment();
        return fragment;
    }

    private void init() {
        handler = new DoneAlarmHandler(getContext(), getActivity());
        // The helper returns the layout, and that return value replaces the field.
        refreshLayout = ColorUtils.setRefreshLayoutColor(refreshLayout);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new DoneAlarmsListAdapter();

        // The list adapter is wrapped in the header/footer adapter, and the RecyclerView shows the
        // wrapper.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action starts a search, and blank text is ignored;
                // returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!StringUtils.isNullOrEmpty(v.getText().toString())) {
                        DialogUtils.showProgressDialog(getContext());
                        GroupApi.searchVehicleData(getContext(), handler, v.getText().toString());
                    }
                }
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1, so the reply replaces the list instead of adding to it.
                pageIndex = 1;
                AlarmApi.getDoneAlarmData(getContext(), handler, pageIndex);
            }
        });
        // Initial load: the counter resets to 1 and the spinner shows until the handler stops it.
        pageIndex = 1;
        AlarmApi.getDoneAlarmData(getContext(), handler, pageIndex);
        refreshLayout.setRefreshing(true);
    }
}
