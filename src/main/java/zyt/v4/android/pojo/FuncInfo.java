/*
 * Describes one main-screen function tile. Everything is fixed at construction except the count,
 * which setCount updates later.
 */
package zyt.v4.android.pojo;

/**
 * @Description 功能菜单信息（主界面的功能块）
 */
public class FuncInfo {

    private int id;
    /**
     * An int resource handle; the class never resolves it.
     */
    private int resId;
    private String text;
    private int count;

    public FuncInfo(int id, int resId, String text, int count) {
        this.id = id;
        this.resId = resId;
        this.text = text;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public int getResId() {
        return resId;
    }

    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
