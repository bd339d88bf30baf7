/*
 * One Robolectric test of the favourites list for admin. It lists every favourite, narrows the
 * list by plate search, and removes one favourite with its heart button. It then checks that the
 * clear-all button empties the backend set only after the dialog is confirmed.
 */
package zyt.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zyt.v4.android.Backend;
import zyt.v4.android.R;

@RunWith(RobolectricTestRunner.class)
public class MyFavsListActivityTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void listSearchRemoveOneAndClearAll() {
        backend.login("admin");
        MyFavsListActivity activity = Robolectric.buildActivity(MyFavsListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_car);
        Set<String> favourites = backend.state().favourites("admin");

        // 列出全部关注的车
        Backend.await(() -> list.getAdapter().getItemCount() == favourites.size());
        // Favourite ids are mapped to plates through the backend, so order doesn't matter in the
        // comparison.
        Set<String> plates = favourites.stream().map(id -> backend.state().vehicle(id).plate).collect(Collectors.toSet());
        assertEquals(plates, new HashSet<>(ListScreens.texts(list, R.id.txt_plate)));

        // 按车牌查找
        ListScreens.search(activity.findViewById(R.id.txt_search), "BV5559");
        // A partial plate is enough to narrow the list to the one match.
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("粤BV5559"), ListScreens.texts(list, R.id.txt_plate));

        // 取消心形即移出关注，列表随之刷新
        ListScreens.click(list, 0, R.id.btn_fav);
        // After the heart is tapped, the list reloads with every remaining favourite, not just the
        // search hit, and its count follows the shrunken set.
        Backend.await(() -> list.getAdapter().getItemCount() == favourites.size());
        assertFalse(favourites.contains(backend.state().vehicleByPlate("粤BV5559").id));
        assertFalse(ListScreens.texts(list, R.id.txt_plate).contains("粤BV5559"));

        // 全部清空：取消则不动，确认才清空
        activity.findViewById(R.id.btn_clear_all).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        ListScreens.frame();
        // Three left means the negative button changed nothing: four favourites minus the one
        // removed above.
        assertEquals(3, favourites.size());
        activity.findViewById(R.id.btn_clear_all).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Backend.await(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(favourites.isEmpty());
    }
}
