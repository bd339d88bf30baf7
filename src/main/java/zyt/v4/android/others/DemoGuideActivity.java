/*
 * Navigation screen that shows one centered text view with the start node's name and coordinates,
 * taken from the routePlanNode extra.
 */
package zyt.v4.android.others;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

/**
 * 导航页面（车辆追踪【导航】算路成功后进入，显示导航起点）
 */
public class DemoGuideActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        TextView txtNode = new TextView(this);
        txtNode.setGravity(Gravity.CENTER);

        // 导航起点
        Bundle extras = getIntent().getExtras();
        // If there are no extras or no node, the empty text view is still shown.
        if (extras != null)
        {
            // The cast throws ClassCastException if the extra holds some other Serializable type.
            BNRoutePlanNode node = (BNRoutePlanNode) extras.getSerializable("routePlanNode");
            if (node != null)
            {
                txtNode.setText(node.getName() + "\n" + node.getLatitude() + ", " + node.getLongitude());
            }
        }
        setContentView(txtNode);
    }
}
