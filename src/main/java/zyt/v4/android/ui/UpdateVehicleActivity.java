/*
 * Edit form for a vehicle's basic data. onCreate injects the views, registers the screen with the
 * application and runs init, which wires the colour spinner, the click listeners and the result
 * handler. onStart fills the fields once from the entry cached under "vehicleBaseInfo". Pressing
 * update sends the field texts, plus the colour id kept in currentColorId, through VehicleApi.
 * UpdateHandler then receives the outcome, closes the progress dialog and shows a toast.
 * currentColorId is written both when the cached vehicle is loaded and when the spinner selection
 * changes.
 */
package zyt.v4.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.Arrays;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.MsgHelper;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.utils.ColorUtils;
import zyt.v4.android.utils.DialogUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.VehicleApi;

/**
 * 修改车辆信息界面 Activity
 */
public class UpdateVehicleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Injected fields stay null until AnnotateHelper.injectViews runs in onCreate, so nothing may
     * touch them before that call.
     */
    @ViewInject(id = R.id.btn_back)
    private ImageButton btnBack = null;
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle = null;
    @ViewInject(id = R.id.txt_plate)
    private EditText txtPlate = null;
    @ViewInject(id = R.id.txt_type)
    private EditText txtType = null;
    @ViewInject(id = R.id.txt_vin)
    private EditText txtVin = null;
    @ViewInject(id = R.id.txt_owner)
    private EditText txtOwner = null;
    @ViewInject(id = R.id.txt_phone1)
    private EditText txtPhone1 = null;
    @ViewInject(id = R.id.txt_phone2)
    private EditText txtPhone2 = null;
    /**
     * The spinner shows colour names, but the request needs a colour id, which is tracked
     * separately in currentColorId.
     */
    @ViewInject(id = R.id.txt_color)
    private MaterialSpinner txtColor = null;//颜色
    @ViewInject(id = R.id.btn_update)
    private ImageButton btnUpdate = null;

    /**
     * Created in init and passed to VehicleApi, so the update result comes back as a message here.
     */
    private UpdateHandler handler = null;//执行更新车辆信息Handler
    /**
     * Filled in onStart from the DataHelper cache; while null, the update button only shows an
     * error toast.
     */
    private VehicleInfo vehicleInfo = null;//车辆基础信息
    /**
     * The colour id is sent as a string; it stays "10" if no vehicle is loaded and no colour is
     * picked.
     */
    private String currentColorId = "10";//当前选中颜色

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before injectViews, and init needs the injected views, so these
        // three steps must keep this order.
        setContentView(R.layout.activity_update_vehicle);
        //注解框架实体化
        AnnotateHelper.injectViews(this);
        //加入退出队列
        ZYTApplication.getInstance().addActivity(this);
        //初始化相关数据
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //已填入车辆数据：回到本界面时保留用户的修改
        if (vehicleInfo != null) {
            return;
        }
        // A missing cache entry leaves vehicleInfo null, so the next onStart tries again.
        vehicleInfo = (VehicleInfo) DataHelper.getInstance(this).getEntityDataByKey("vehicleBaseInfo");
        if (vehicleInfo != null) {
            txtPlate.setText(vehicleInfo.getVehiclePlate());
            txtType.setText(vehicleInfo.getVehicleType());
            txtVin.setText(vehicleInfo.getVehicleVin());
            txtOwner.setText(vehicleInfo.getDriverName());
            txtPhone1.setText(vehicleInfo.getDriverPhone1());
            txtPhone2.setText(vehicleInfo.getDriverPhone2());
            // Only the displayed text is set here, so the id for the stored colour name is derived
            // on the next line.
            txtColor.setText(vehicleInfo.getVehicleColor());
            currentColorId = StringUtils.toString(ColorUtils.getIdByColor(vehicleInfo.getVehicleColor()));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(btnBack)) {
            finish();
        } else if (view.equals(btnUpdate)) {
            //车辆数据尚未取到
            if (vehicleInfo == null) {
                MsgHelper.showToast(this, R.string.msg_error_no_vehicle_data);
                return;
            }
            // The dialog is closed only when the handler receives SUCCESS or FAIL.
            DialogUtils.showProgressDialog(this);
            // The vehicle id comes from the cached data, and every other value is read from the
            // current field text, so the user's edits are what gets sent.
            VehicleApi.updateVehicleData(this, handler, vehicleInfo.getVehicleId(), txtPlate.getText().toString(), txtVin.getText().toString(), txtType.getText().toString(), txtOwner.getText().toString(), txtPhone1.getText().toString(), txtPhone2.getText().toString(), currentColorId);
        }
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
     * 初始化相关数据信息
     */
    private void init() {
        txtTitle.setText(R.string.update_vehicle_title);
        // The handler must exist before the update button can be pressed, because it is passed
        // with every request.
        handler = new UpdateHandler(this);

        txtColor.setItems(Arrays.asList(getResources().getStringArray(R.array.vehicle_colors)));
        // Each selection maps the colour name to its id through ColorUtils, replacing the id taken
        // from the cached vehicle.
        txtColor.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner spinner, int position, long id, String item) {
                currentColorId = StringUtils.toString(ColorUtils.getIdByColor(item));
            }
        });

        btnBack.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
    }

    /**
     * 更新车辆数据Handler
     */
    private static class UpdateHandler extends Handler {

        private Context context = null;

        /**
         * The context is kept only for showing toasts.
         */
        public UpdateHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {

            // Message codes other than SUCCESS and FAIL are ignored, and they leave any progress
            // dialog open.
            switch (msg.what) {
                case HandlerCode.SUCCESS:
                    DialogUtils.dismissProgressDialog();
                    MsgHelper.showToast(context, "更新成功！");
                    break;
                case HandlerCode.FAIL:
                    DialogUtils.dismissProgressDialog();
                    MsgHelper.showToast(context, "更新失败！");
                    break;
            }
        }
    }

}
