/*
 * Help screen. After the layout is set, the annotated views are injected and the activity
 * registers with ZYTApplication so logout can finish it. init then sets the title and wires the
 * back button to finish.
 */
package zyt.v4.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;

/**
 * @Description 帮助
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.btn_back) private ImageButton btnBack;
    @ViewInject(id = R.id.txt_title) private TextView txtTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Must come after setContentView; otherwise findViewById returns null and init fails on
        // txtTitle.
        AnnotateHelper.injectViews(this);

        ZYTApplication.getInstance().addActivity(this);
        init();
    }


    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {            //  返回
            finish();
        }
    }


    private void init() {
        txtTitle.setText(R.string.help_title);

        btnBack.setOnClickListener(this);
    }
}
