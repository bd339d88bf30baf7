/*
 * Mutable query parameters for a track replay: start and end bounds as strings, plus the ignorelbs
 * flag.
 */
package zyt.v4.android.pojo;

/**
 * @Description 轨迹回放查询参数
 */
public class ReplayParamsInfo {

    /**
     * Start and end are free text; nothing checks that start comes before end.
     */
    private String start;
    private String end;
    private boolean ignorelbs;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public boolean getIgnorelbs() {
        return ignorelbs;
    }

    public void setIgnorelbs(boolean ignorelbs) {
        this.ignorelbs = ignorelbs;
    }
}
