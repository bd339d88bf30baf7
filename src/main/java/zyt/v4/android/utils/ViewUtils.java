/*
 * Builds the app's dialogs and small views: input dialogs for a defence radius, page size and
 * track refresh, a password-change dialog, search-result pickers, vehicle panels, plate markers
 * and a rotated car icon. The input dialogs share one pattern: a MaterialDialog with a custom
 * layout and a prefilled EditText, plus a new click listener on the positive MDButton. That
 * listener either shows a validation toast or dismisses the dialog and forwards the value. Values
 * go onward through a Handler message or directly to AlarmApi or AppApi. The view builders inflate
 * a layout without a parent and return it.
 */
package zyt.v4.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;

import java.util.List;

import zyt.v4.android.R;
import zyt.v4.android.helper.MsgHelper;
import zyt.v4.android.others.SearchResultAdapter;
import zyt.v4.android.pojo.SearchPojo;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.AlarmApi;
import zyt.v4.android.v4.api.AppApi;

/**
 * @Description 界面操作工具类
 */
public class ViewUtils {

    /**
     * 获取设防半径
     */
    public static void getAlarmByYdsf(
            final Context ctx,
            String ydsf,
            final Handler handler,
            final String vehicleId) {
        // The negative button only dismisses; the positive button gets its own listener below, so
        // dismissal happens only in the accepted branch.
        final MaterialDialog dialog = new MaterialDialog.Builder(ctx)
                .title(R.string.carinfo_alarm_ydsf)
                .customView(R.layout.view_alarm_ydsf, true)
                .positiveText(R.string.btn_enter)
                .negativeText(R.string.btn_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();

        // The EditText from the custom view is prefilled with the current radius string passed in
        // as ydsf.
        MDButton button = dialog.getActionButton(DialogAction.POSITIVE);
        final EditText txt = dialog.getCustomView().findViewById(R.id.txt);
        txt.setText(ydsf);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null handler makes the click do nothing and leaves the dialog open.
                if (handler != null) {
                    if (StringUtils.isNullOrEmpty(txt.getText().toString())) {
                        MsgHelper.showToast(ctx, "请填写设防半径");
                    } else {
                        // toIntValue truncates and never throws, so "150.8" becomes 150 and is
                        // accepted, while "abc" becomes 0 and gets the below-100 toast.
                        int rediusPointValue = StringUtils.toIntValue(txt.getText().toString());
                        if (rediusPointValue < 100) {
                            MsgHelper.showToast(ctx, "设防半径不能低于100");
                        } else {
                            dialog.dismiss();
                            // The radius is sent as a decimal string built from the truncated int;
                            // for example, 150.8 is sent as "150".
                            AlarmApi.setAlarmInfo(ctx, handler, vehicleId, (rediusPointValue + ""));
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 获取地图铺放的车辆详情
     */
    public static View getCarInfo(Context ctx) {
        // No parent is given, so the view comes back detached for the caller to place.
        View view = LayoutInflater.from(ctx).inflate(R.layout.view_map_carinfo, null);
        return view;
    }

    /**
     * 实时监控的详情窗口
     */
    public static View getVehicleInfoByMonitor(Context ctx, VehicleInfo vehicleInfo) {
        // The txt_status field is filled with getGroupName rather than a status value, and a null
        // vehicleInfo throws at the first getter.
        View view = LayoutInflater.from(ctx).inflate(R.layout.view_myfavs_carinfo, null);
        TextView txtPlate = view.findViewById(R.id.txt_plate);
        TextView txtRecvTime = view.findViewById(R.id.txt_recvtime);
        TextView txtStatus = view.findViewById(R.id.txt_status);
        txtPlate.setText(vehicleInfo.getVehiclePlate());
        txtRecvTime.setText(vehicleInfo.getRecvTime());
        txtStatus.setText(vehicleInfo.getGroupName());
        return view;
    }

    /**
     * 获取车辆详情
     */
    public static View getVehicleInfoByFavs(Context ctx, VehicleInfo vehicleInfo) {
        // Uses the same layout and field mapping as getVehicleInfoByMonitor, so both produce
        // identical views.
        View view = LayoutInflater.from(ctx).inflate(R.layout.view_myfavs_carinfo, null);
        TextView txtPlate = view.findViewById(R.id.txt_plate);
        TextView txtRecvTime = view.findViewById(R.id.txt_recvtime);
        TextView txtStatus = view.findViewById(R.id.txt_status);
        txtPlate.setText(vehicleInfo.getVehiclePlate());
        txtRecvTime.setText(vehicleInfo.getRecvTime());
        txtStatus.setText(vehicleInfo.getGroupName());
        return view;
    }

    /**
     * 获取铺放车辆图片
     */
    public static View getPlateView(Context ctx, String plate, int status) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.view_plate, null);
        LinearLayout linePlate = view.findViewById(R.id.plate_bg);
        TextView txtPlate = view.findViewById(R.id.txt_plate);
        // Status 0 selects the online plate background; any other value, such as 1 or -1, selects
        // the offline one, matching the numbers noted on VehicleStatus.
        if (status == 0) {
            linePlate.setBackgroundResource(R.mipmap.icon_plate_online);
        } else {
            linePlate.setBackgroundResource(R.mipmap.icon_plate_offline);
        }
        txtPlate.setText(plate);
        return view;
    }

    /**
     * 获取每页显示条数修改界面
     */
    public static void getPageSizeView(final Context ctx, final Handler handler, String pageSize) {
        // Same positive-button pattern as getAlarmByYdsf; the pageSize string is placed in the
        // field as given.
        final MaterialDialog dialog = new MaterialDialog.Builder(ctx)
                .title(R.string.setting_params_pagesize)
                .customView(R.layout.view_setting_pagesize, true)
                .positiveText(R.string.btn_enter)
                .negativeText(R.string.btn_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        MDButton button = dialog.getActionButton(DialogAction.POSITIVE);
        final EditText txt = dialog.getCustomView().findViewById(R.id.txt);
        txt.setText(pageSize);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    if (StringUtils.isNullOrEmpty(txt.getText().toString())) {
                        MsgHelper.showToast(ctx, "请填写每页显示条数");
                    } else {
                        try {
                            // The accepted range is 10 to 100 inclusive, so "10" and "100" pass
                            // while "9" and "101" fail. Non-numeric text becomes 0 and gets the
                            // range toast, not the catch branch.
                            int pageSizeValue = StringUtils.toIntValue(txt.getText().toString());
                            if (pageSizeValue < 10 || pageSizeValue > 100) {
                                MsgHelper.showToast(ctx, "每页显示条数建议范围10-100");
                            } else {
                                // The page size goes out as an autoboxed Integer in msg.obj under
                                // SETTING_PAGESIZE, and the dialog closes only after the message
                                // is queued.
                                handler.obtainMessage(HandlerCode.SETTING_PAGESIZE, pageSizeValue).sendToTarget();
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MsgHelper.showToast(ctx, "请填写正确的内容");
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 获取轨迹刷新参数设置界面
     */
    public static void getTrackRefreshView(final Context ctx,
                                           final Handler handler,
                                           String trackRefresh) {
        // Same dialog pattern again, with the trackRefresh string prefilled as given.
        final MaterialDialog dialog = new MaterialDialog.Builder(ctx)
                .title(R.string.setting_params_trackrefresh)
                .customView(R.layout.view_setting_trackrefresh, true)
                .positiveText(R.string.btn_enter)
                .negativeText(R.string.btn_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        MDButton button = dialog.getActionButton(DialogAction.POSITIVE);
        final EditText txt = dialog.getCustomView().findViewById(R.id.txt);
        txt.setText(trackRefresh);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    if (StringUtils.isNullOrEmpty(txt.getText().toString())) {
                        MsgHelper.showToast(ctx, "请填写地图刷新间隔参数");
                    } else {
                        try {
                            // The value is read as seconds, as the toast text says; 5 is the
                            // lowest accepted value and there is no upper limit.
                            int trValue = StringUtils.toIntValue(txt.getText().toString());
                            if (trValue < 5) {
                                MsgHelper.showToast(ctx, "地图刷新间隔参数建议不低于5秒");
                            } else {
                                // Sends the whole-number seconds as an Integer under
                                // SETTING_TRACKREFRESH, then closes the dialog.
                                handler.obtainMessage(HandlerCode.SETTING_TRACKREFRESH, trValue).sendToTarget();
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MsgHelper.showToast(ctx, "请填写正确的内容");
                        }
                    }
                }
            }
        });
        dialog.show();
    }


    /**
     * 展示搜索结果
     */
    public static void showSearchResult2(final Context ctx,
                                         final Handler handler,
                                         final List<SearchPojo> result) {
        // Items are added in list order, so the clicked index maps straight back to
        // result.get(index), whose vehicle id is posted under SEARCH_RESULT_ITEM. A null handler
        // throws only once an item is picked.
        SearchResultAdapter adapter = new SearchResultAdapter(new SearchResultAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                SearchPojo searchPojo = result.get(index);
                dialog.dismiss();
                handler.obtainMessage(HandlerCode.SEARCH_RESULT_ITEM,
                        searchPojo.getVehicleId()).sendToTarget();
            }
        });

        // An empty result still shows the dialog, just with no rows.
        for (SearchPojo sp : result) {
            adapter.add(new MaterialSimpleListItem.Builder(ctx)
                    .content(sp.getRemark())
                    .icon(R.mipmap.icon_car)
                    .iconPadding(10)
                    .backgroundColor(Color.WHITE)
                    .build());
        }

        // A LinearLayoutManager lays the rows out as a single vertical list.
        new MaterialDialog.Builder(ctx)
                .title(R.string.search_title)
                .limitIconToDefaultSize()
                .adapter(adapter, new LinearLayoutManager(ctx))
                .show();
    }


    /**
     * 展示搜索结果
     */
    public static void showSearchResult(final Activity context, final Handler handler, final List<SearchPojo> result) {
        // Unlike showSearchResult2, the list items are built with the application context while
        // the dialog itself uses the Activity.
        SearchResultAdapter adapter = new SearchResultAdapter(new SearchResultAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                SearchPojo searchPojo = result.get(index);
                dialog.dismiss();
                handler.obtainMessage(HandlerCode.SEARCH_RESULT_ITEM,
                        searchPojo.getVehicleId()).sendToTarget();
            }
        });

        for (SearchPojo sp : result) {
            adapter.add(new MaterialSimpleListItem.Builder(context.getApplicationContext())
                    .content(sp.getRemark())
                    .icon(R.mipmap.icon_car)
                    .iconPadding(10)
                    .backgroundColor(Color.WHITE)
                    .build());
        }

        // Any exception from building or showing the dialog is logged, and the method returns
        // without a dialog.
        try {
            new MaterialDialog.Builder(context)
                    .title(R.string.search_title)
                    .limitIconToDefaultSize()
                    .adapter(adapter, new LinearLayoutManager(context)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改密码界面
     */
    public static void showChangePwdView(final Context ctx, final Handler handler) {
        final MaterialDialog dialog = new MaterialDialog.Builder(ctx)
                .customView(R.layout.view_changepwd, true)
                .positiveText(R.string.btn_enter)
                .negativeText(R.string.btn_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        // No title is set, and the replaced positive listener means the dialog closes only after
        // every check passes.
        MDButton button = dialog.getActionButton(DialogAction.POSITIVE);
        final EditText txtOldPwd = dialog.getCustomView().findViewById(R.id.txt_oldpwd);
        final EditText txtNewPwd = dialog.getCustomView().findViewById(R.id.txt_newpwd);
        final EditText txtConfirmNewPwd = dialog.getCustomView().findViewById(R.id.txt_newpwd_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = txtOldPwd.getText().toString();
                String newPwd = txtNewPwd.getText().toString();
                String confirmNewPwd = txtConfirmNewPwd.getText().toString();
                // Checks run in order old, new, confirm, and only the first failure is shown;
                // whitespace-only fields count as empty because isNullOrEmpty trims.
                if (StringUtils.isNullOrEmpty(oldPwd)) {
                    MsgHelper.showToast(ctx, "原密码不能为空！");
                } else if (StringUtils.isNullOrEmpty(newPwd)) {
                    MsgHelper.showToast(ctx, "新密码不能为空！");
                } else if (StringUtils.isNullOrEmpty(confirmNewPwd)) {
                    MsgHelper.showToast(ctx, "确认密码不能为空！");
                } else {
                    // The match uses exact equals on untrimmed text, so "abc" and "abc " differ,
                    // and the untrimmed passwords are what AppApi.changePwd receives.
                    if (newPwd.equals(confirmNewPwd)) {
                        // The progress dialog opens before the request is made and is not closed
                        // in this method.
                        DialogUtils.showProgressDialog(ctx);
                        AppApi.changePwd(ctx, handler, oldPwd, newPwd);
                        dialog.dismiss();
                    } else {
                        MsgHelper.showToast(ctx, "新密码和确认密码不统一！");
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 获取按角度旋转后的车辆图标
     */
    public static View getReplayView(Context ctx, int rotation) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.view_car, null);
        ImageView img = view.findViewById(R.id.img);
        // The cast requires the ImageView in view_car to hold a BitmapDrawable; the source bitmap
        // is left untouched and a new rotated copy is set instead.
        Bitmap srcBitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();
        Matrix matrix = new Matrix();
        // Rotation is in degrees, and createBitmap sizes the result to the rotated bounds. A 40x40
        // icon at 45 degrees becomes about 57x57, while 90 or 180 degrees keep it 40x40.
        matrix.setRotate(rotation);
        Bitmap destBitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
                srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        img.setImageBitmap(destBitmap);
        return view;
    }
}
