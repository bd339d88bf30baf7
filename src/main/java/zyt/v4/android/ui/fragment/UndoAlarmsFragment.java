/*
 * Shows a paged list of unprocessed alarms that can be pulled to refresh and that loads more pages
 * when scrolled, with a search box that looks up vehicles. Every request goes through AlarmApi or
 * GroupApi with one UndoAlarmHandler, and its result comes back as a message to that handler,
 * which updates the list, toasts, the refresh spinner and the progress dialog. The current page is
 * held in the static pageIndex. It is set to 1 for a fresh load, raised before each next-page
 * request, and lowered again when that page fails or comes back empty, so the same page is asked
 * for on the next scroll.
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
import zyt.v4.android.ui.adapter.UndoAlarmsListAdapter;
import zyt.v4.android.utils.ColorUtils;
import zyt.v4.android.utils.DialogUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.ViewUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.AlarmApi;
import zyt.v4.android.v4.api.GroupApi;

public class UndoAlarmsFragment extends Fragment {
    private RecyclerView recyclerView = null;
    private EditText txtSearch = null;

    private UndoAlarmsListAdapter adapter = null;
    private UndoAlarmHandler handler = null;

    private LinearLayoutManager layoutManager = null;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    private SwipeRefreshLayout refreshLayout = null;

    /**
     * Static, so every instance of this fragment shares one page counter, and it outlives any
     * single view.
     */
    private static int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned arguments are not read; newInstance never sets any.
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_undo_alarms, container, false);

        this.txtSearch = rootView.findViewById(R.id.txt_search);
        recyclerView = rootView.findViewById(R.id.list_car);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_widget);

        // Must run after the three views above are found, because init configures them and starts
        // the first load.
        init();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart can run many times for one view, so old listeners are removed first; otherwise
        // each return to the screen would add another listener and request several pages per
        // scroll.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // The counter moves forward before the request is sent; if the page turns out to
                // be empty or fails, the handler steps it back.
                pageIndex++;
                refreshLayout.setRefreshing(true);
                AlarmApi.getUndoAlarmData(getContext(), handler, pageIndex);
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

    public static UndoAlarmsFragment newInstance() {
        UndoAlarmsFragment fragment = new UndoAlarmsFragment();
        return fragment;
    }

    private void init() {
        // The same handler instance is given to the adapter and to every API call below, so all
        // their results land in handleMessage.
        handler = new UndoAlarmHandler(getContext(), getActivity());

        refreshLayout = ColorUtils.setRefreshLayoutColor(refreshLayout);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new UndoAlarmsListAdapter(handler, getContext());
        // The RecyclerView gets the header/footer wrapper, not the list adapter itself; data
        // changes are still made on adapter.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        this.txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 判断actionId为软键盘中的搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 判断输入框是否为空，如果为空不处理
                    if (!StringUtils.isNullOrEmpty(v.getText().toString())) {
                        DialogUtils.showProgressDialog(getContext());
                        // The progress dialog opened here is closed in the SEARCH_SUCCESS case of
                        // the handler.
                        GroupApi.searchVehicleData(getContext(), handler, v.getText().toString());
                    }
                }
                // Returning false leaves the editor action unconsumed, so the default handling of
                // the key still takes place.
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh always restarts from page 1, so the handler replaces the list
                // rather than appending to it.
                pageIndex = 1;
                AlarmApi.getUndoAlarmData(getContext(), handler, pageIndex);
            }
        });

        pageIndex = 1;
        AlarmApi.getUndoAlarmData(getContext(), handler, pageIndex);
        // The spinner is turned on by hand here because setRefreshing is not triggered for a load
        // that the user did not pull.
        refreshLayout.setRefreshing(true);
    }

    private class UndoAlarmHandler extends Handler {

        private Context context = null;
        private Activity activity = null;

        public UndoAlarmHandler(Context context, Activity activity) {
            this.context = context;
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 获取未处理报警数据失败
                case HandlerCode.GET_ALARM_DATA_FAIL :
                    // The counter never drops below 1; for example, a failed page 3 steps back to
                    // 2, while a failed page 1 stays at 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    MsgHelper.showToast(context, "获取未处理报警数据失败");
                    refreshLayout.setRefreshing(false);
                    break;
                // 获取未处理报警数据成功
                case HandlerCode.GET_ALARM_DATA_SUCCESS : {
                    Bundle data = (Bundle)msg.obj;
                    if (data != null) {
                        // The result is expected as a one-element list whose only element is the
                        // page's item list; any other shape is ignored, and only the spinner is
                        // stopped.
                        ArrayList resultData = data.getParcelableArrayList("data");

                        if (resultData != null) {
                            if (resultData.size() == 1) {
                                List list = (List)resultData.get(0);
                                if (list != null) {
                                    if (list.size() > 0) {
                                        // Page 1 replaces the adapter's contents, and later pages
                                        // are appended after what is already shown.
                                        if (pageIndex == 1) {
                                            // 第一页数据
                                            adapter.bindData(list);
                                        } else {
                                            adapter.addData(list);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // An empty first page still goes through bindData, so
                                        // alarms left from an earlier load are cleared from the
                                        // list.
                                        if (pageIndex == 1) {
                                            adapter.bindData(list);
                                            adapter.notifyDataSetChanged();
                                            MsgHelper.showToast(context, "未获取到未处理报警列表信息");
                                        } else {
                                            MsgHelper.showToast(context, "未加载到更多的未处理报警列表信息");
                                            // An empty later page means the end was reached, so
                                            // the counter goes back; after page 2, an empty page 3
                                            // leaves pageIndex at 2, and the next scroll asks for
                                            // 3 again.
                                            pageIndex--;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached on every success message, so the spinner stops even when the payload
                    // has no usable list.
                    refreshLayout.setRefreshing(false);
                }
                break;
                // 报警处理失败
                case HandlerCode.ALARM_FAIL :
                    DialogUtils.dismissProgressDialog();
                    MsgHelper.showToast(context, "报警处理失败，请重试");
                    break;
                // 报警处理成功，重新加载第一页
                case HandlerCode.DO_ALARM_SUCCESS : {
                    DialogUtils.dismissProgressDialog();
                    // After an alarm is handled, the list is reloaded from page 1 so that the
                    // handled entry drops out.
                    pageIndex = 1;
                    AlarmApi.getUndoAlarmData(context, this, pageIndex);
                    refreshLayout.setRefreshing(true);
                }
                break;
                // 车辆搜索结果
                case HandlerCode.SEARCH_SUCCESS : {
                    DialogUtils.dismissProgressDialog();
                    List list = (List)msg.obj;
                    // The handler is passed on with the results, and picking a vehicle there
                    // arrives as the SEARCH_RESULT_ITEM case.
                    ViewUtils.showSearchResult(this.activity, this, list);
                }
                break;

                // 点击搜索结果中的车辆
                case HandlerCode.SEARCH_RESULT_ITEM :
                    String vehicleId = (String)msg.obj;
                    Intent intent = new Intent(context, VehicleInfoActivity.class);
                    // The flag lets startActivity work even when context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("vehicleId", vehicleId);
                    // Tab 0 is requested for VehicleInfoActivity along with the picked vehicle id.
                    intent.putExtra("tabIndex", 0);
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
