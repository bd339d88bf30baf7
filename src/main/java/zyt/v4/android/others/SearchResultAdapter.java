/*
 * Subclasses MaterialSimpleListAdapter without changes, adding only a Callback interface that
 * extends the library's.
 */
package zyt.v4.android.others;

import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;

/**
 * @Description 搜索结果列表适配器，在MaterialDialog中显示，点击回调所在对话框、序号和列表项
 */
public class SearchResultAdapter extends MaterialSimpleListAdapter {

    public SearchResultAdapter(Callback callback) {
        super(callback);
    }

    /**
     * Declares no methods of its own; the click signature is inherited from the library callback.
     */
    public interface Callback extends MaterialSimpleListAdapter.Callback {
    }
}
