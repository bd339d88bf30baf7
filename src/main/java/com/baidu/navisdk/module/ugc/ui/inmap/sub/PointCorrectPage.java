/*
 * Presenter for correcting a map point, tied to one InMapSubPanel and one PointCorrectCallback.
 * start refreshes the panel and records a statistic. requestAddress asks the server for the
 * point's details and shows the result on the panel. Each layout pass from the panel reports the
 * content height to the callback once, and it expands the panel for report types 6 and 7. Closing
 * is reported through the callback.
 */
package com.baidu.navisdk.module.ugc.ui.inmap.sub;

import com.baidu.navisdk.module.ugc.https.UgcHttpClient;
import com.baidu.navisdk.util.statistic.userop.UserOpStatistics;

import org.json.JSONObject;

public class PointCorrectPage extends InMapSubBases.InMapSubPage {
    private InMapSubBases.InMapSubPanel panel;
    private PointCorrectCallback callback;
    /**
     * Once set, onLayoutPass returns at once, which skips the expand check as well.
     */
    private boolean heightReported;

    public PointCorrectPage(InMapSubBases.InMapSubPanel panel, PointCorrectCallback callback) {
        this.panel = panel;
        this.callback = callback;
    }

    /**
     * 在这里初始化界面数据，并展示界面
     */
    @Override
    public void start() {
        super.start();
        if (panel != null) {
            panel.refresh();
        }

        if (null != reportData) {
            // Recorded only when report data exists, with the report type as its value.
            UserOpStatistics.getInstance().add("3.u.4", "1", reportData.reportType + "", null);
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void requestAddress(String strPoint, final String address) {
        UgcHttpClient https = new UgcHttpClient();
        // On success the response replaces the report's point and link id, and the server's
        // address is shown. On failure, or when any of the three fields is missing, the caller's
        // address is shown instead and the report data is left as it was, since the fields are
        // assigned only after all three are read.
        https.fetchPointInfo(null, strPoint, new UgcHttpClient.Callback() {

            @Override
            public void onFailure(String errMsg) {
                panel.updateAddress(address, null);
            }

            @Override
            public void onSuccess(JSONObject responseObj) {
                try {
                    String newPoint = responseObj.getString("new_point");
                    String mapAddr = responseObj.getString("address");
                    String linkId = responseObj.getString("linkid");
                    // 更新点的坐标
                    reportData.point = newPoint;
                    reportData.linkId = linkId;
                    panel.updateAddress(mapAddr, null);
                } catch (Exception e) {
                    // 解析失败时显示原地址
                    panel.updateAddress(address, null);
                }
            }
        }, 0);
    }

    @Override
    public void notifyClosed() {
        if (callback != null) {
            callback.onPageClosed();
        }
    }

    /**
     * Expands the panel only if it is still collapsed.
     */
    public void expandPanel() {
        if (panel != null) {
            boolean isExpanded = panel.isExpanded();
            if (!isExpanded) {
                panel.expand();
            }
        }
    }

    /**
     * onLayoutPass sends event id 1, with the content height in pixels as the first argument.
     */
    public static interface PointCorrectCallback {
        public void onPageClosed();

        public void onEvent(int eventId, Object args, Object args2);
    }

    @Override
    public void onLayoutPass() {
        // The height is reported on the first pass where the container has been measured. A height
        // of 0 leaves the flag clear, so a later pass tries again.
        if (heightReported) {
            return;
        }
        if (panel != null && panel.getContentContainer() != null) {
            int height = panel.getContentContainer().getHeight();
            if (height != 0) {
                if (callback != null) {
                    callback.onEvent(1, height, null);
                }
                heightReported = true;
            }
        }
        // Runs on every pass until the height is reported. expandPanel does nothing when the panel
        // is already expanded.
        if (null != reportData) {
            // 类型为 6 或 7 时，面板直接展开
            if (reportData.reportType == 6 ||
                    reportData.reportType == 7) {
                expandPanel();
            }
        }
    }
}
