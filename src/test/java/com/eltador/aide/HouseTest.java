/*
 * Drives the house screens against the test backend: the house list reached from the manage tab,
 * its paging and filtering through the search screen, house details with their owners, adding and
 * editing houses and owners, and deleting an owner. Every test starts from houses(), which returns
 * only once the first page has arrived. Each step taps a view, follows the activity it started,
 * and waits on an adapter condition, because loads finish asynchronously. The house list's counts
 * include one footer row, while the owner list in the details has none.
 */
package com.eltador.aide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltador.aide.activity.AddressChooseActvity;
import com.eltador.aide.activity.HouseAddActivity;
import com.eltador.aide.activity.HouseAddOwnerActivity;
import com.eltador.aide.activity.HouseInfoActivity;
import com.eltador.aide.activity.HouseListActivity;
import com.eltador.aide.activity.NavActivity;
import com.eltador.aide.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured for real
public class HouseTest extends BackendTest {
    /**
     * Signs in through NavTest.nav, taps the house row and follows the HouseListActivity it
     * starts. More than one adapter item means at least one house besides the footer has loaded,
     * so callers can read row 0 straight away.
     */
    private static HouseListActivity houses() {
        NavActivity nav = NavTest.nav("zhangsan", "123456");
        Ui.click(nav.findViewById(R.id.rl_base_house));
        HouseListActivity list = Ui.follow(nav, HouseListActivity.class);
        ListView lv = list.findViewById(R.id.lv_houselist);
        Ui.waitFor(() -> lv.getAdapter().getCount() > 1);
        return list;
    }

    /**
     * Inflates a fresh row from the adapter instead of reading a laid-out child, so it also works
     * for positions off screen, such as position 11 after paging.
     */
    private static String row(ListView lv, int position) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Filters the list through SearchActivity: a village and building in the popup, and a key. */
    private static void filter(HouseListActivity list, int building, String key) {
        // The search screen is opened for a result, which the list receives when Ui.back closes
        // the search screen at the end.
        Ui.click(list.findViewById(R.id.iv_right));
        SearchActivity search = Ui.followForResult(list, SearchActivity.class);
        // A negative building skips the village popup and filters by key alone. Zero or more picks
        // the first area, its first village and the building at that index.
        if (building >= 0) {
            Ui.click(search.findViewById(R.id.tv_village));
            PopupWindow popup = shadowOf(search.getApplication()).getLatestPopupWindow();
            ListView areas = popup.getContentView().findViewById(R.id.lv_area);
            // The area list fills asynchronously, so it must have an adapter before its first row
            // can be tapped.
            Ui.waitFor(() -> areas.getAdapter() != null);
            Ui.clickRow(areas, 0);
            Ui.clickRow(popup.getContentView().findViewById(R.id.lv_village), 0);
            Ui.clickRow(popup.getContentView().findViewById(R.id.lv_build), building);
            // The building index is zero-based but the label is one-based: building 1 gives
            // "阳光花园-2栋-".
            assertEquals("阳光花园-" + (building + 1) + "栋-", ((TextView) search.findViewById(R.id.tv_village)).getText().toString());
            // Tapping the field again must reopen the chooser. The next tap leaves it before the
            // key is typed and OK is pressed.
            Ui.click(search.findViewById(R.id.tv_village));
            assertTrue("the chooser opens again", shadowOf(search.getApplication()).getLatestPopupWindow().isShowing());
            Ui.click(search.findViewById(R.id.tv_village));
        }
        // The left icon is only checked for visibility here; in MemberTest, tapping it finishes
        // its screen.
        assertTrue(search.findViewById(R.id.iv_left).isShown());
        ((EditText) search.findViewById(R.id.et_key)).setText(key);
        // OK and then back hand the filter to the list, which then reloads with it.
        Ui.click(search.findViewById(R.id.btn_ok));
        Ui.back(search);
    }

    @Test
    public void theListPagesOnScrollAndFilters() {
        HouseListActivity list = houses();
        ListView lv = list.findViewById(R.id.lv_houselist);
        // The first house of the seeded data heads the first page.
        assertEquals("阳光花园-1栋-101", row(lv, 0));
        // With houselist.jsp refused, scrolling to the end fails and the footer opens nothing; the
        // retry then brings the list to 12 houses.
        RepairTest.failedNextPage(list, lv, "houselist.jsp", 12);
        // Position 11 is the last of those 12 houses, on the second building.
        assertEquals("阳光花园-2栋-304", row(lv, 11));

        // Building index 1 with no key leaves a single house: 1 + 1 counts it and the footer.
        filter(list, 1, "");
        Ui.waitFor(() -> lv.getAdapter().getCount() == 1 + 1);
        assertEquals("阳光花园-2栋-304", row(lv, 0));
        // Building index 0 with the key "20" leaves four houses, and 201 sorts first among them.
        filter(list, 0, "20");
        Ui.waitFor(() -> lv.getAdapter().getCount() == 4 + 1);
        assertEquals("阳光花园-1栋-201", row(lv, 0));
        // Reopening the list while houselist.jsp is refused must leave only the footer on screen.
        RepairTest.failedReload(list, lv, "houselist.jsp");
    }

    @Test
    public void detailsShowTheHouseAndItsOwnersAndAnOwnerIsDeleted() {
        HouseListActivity list = houses();
        Ui.clickRow(list.findViewById(R.id.lv_houselist), 0);
        HouseInfoActivity info = Ui.follow(list, HouseInfoActivity.class);
        ListView owners = info.findViewById(R.id.lv_list);
        // The owner list gets its adapter only when the details have loaded.
        Ui.waitFor(() -> owners.getAdapter() != null);
        assertEquals("住宅", StaffTest.text(info, R.id.tv_type));
        assertEquals("89 ㎡", StaffTest.text(info, R.id.tv_barea));
        assertEquals(2, owners.getAdapter().getCount());
        // getChildAt reads the laid-out row, so its line count reflects real text measurement
        // under the class's NATIVE graphics mode.
        assertEquals("the name is readable", 1, ((TextView) owners.getChildAt(0).findViewById(R.id.tv_name)).getLineCount());
        View first = owners.getAdapter().getView(0, null, owners);
        assertEquals("赵业主", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // The delete button asks for confirmation; button1 is the dialog's positive button.
        Ui.click(first.findViewById(R.id.btn_del));
        Ui.click(Ui.dialog("删除提示").findViewById(android.R.id.button1));
        // After the delete, only the second owner remains, now at position 0.
        Ui.waitFor(() -> owners.getAdapter().getCount() == 1);
        assertEquals("赵太太", ((TextView) owners.getAdapter().getView(0, null, owners).findViewById(R.id.tv_name)).getText().toString());

        // The details screen is finished and left, so the list is shown again and reloads.
        info.finish();
        Ui.back(info);
        Ui.waitFor(() -> ((ListView) list.findViewById(R.id.lv_houselist)).getAdapter().getCount() > 1); // reloaded
        Ui.clickRow(list.findViewById(R.id.lv_houselist), 0);
        // Reopening the same house from a fresh load checks that the deletion reached the backend
        // and not only the adapter.
        HouseInfoActivity again = Ui.follow(list, HouseInfoActivity.class);
        Ui.waitFor(() -> ((ListView) again.findViewById(R.id.lv_list)).getAdapter() != null);
        assertEquals("the deletion is kept", 1, ((ListView) again.findViewById(R.id.lv_list)).getAdapter().getCount());
    }

    @Test
    public void aNewHouseIsListedAndAnEditShowsInTheDetails() {
        HouseListActivity list = houses();
        Ui.click(list.findViewById(R.id.iv_add));
        HouseAddActivity add = Ui.follow(list, HouseAddActivity.class);
        // Leaves the address chooser on the first company and its first village.
        AddressChooseActvity address = RepairTest.village(add, R.id.tv_address);
        ListView builds = address.findViewById(R.id.lv_build);
        // The first village has two buildings.
        Ui.waitFor(() -> builds.getAdapter() != null && builds.getAdapter().getCount() == 2);
        Ui.clickRow(address.findViewById(R.id.lv_area), 1); // another company: the old village's buildings go
        // The building list is hidden once a different company is chosen.
        assertFalse(builds.isShown());
        Ui.clickRow(address.findViewById(R.id.lv_area), 0);
        Ui.clickRow(address.findViewById(R.id.lv_village), 0);
        // Choosing the first company and village again brings the buildings back.
        Ui.waitFor(() -> builds.isShown());
        // Picks the second building. The form's address then names the building with no house
        // number.
        Ui.clickRow(builds, 1);
        Ui.back(address);
        assertEquals("阳光花园-2栋", StaffTest.text(add, R.id.tv_address));
        ((EditText) add.findViewById(R.id.et_number)).setText("305");
        ((EditText) add.findViewById(R.id.et_barea)).setText("95");
        ((EditText) add.findViewById(R.id.et_parea)).setText("95");
        ((Spinner) add.findViewById(R.id.sp_type)).setSelection(1);
        ((Spinner) add.findViewById(R.id.sp_property)).setSelection(1); // 未售
        // iv_right saves the new house; Ui.back returns to the list.
        Ui.click(add.findViewById(R.id.iv_right));
        Ui.back(add);

        // Filters to the second building so the new house shows beside the existing 304.
        filter(list, 1, "");
        ListView lv = list.findViewById(R.id.lv_houselist);
        Ui.waitFor(() -> lv.getAdapter().getCount() == 2 + 1);
        // 304 sorts before the new 305, which therefore sits at position 1.
        assertEquals("阳光花园-2栋-305", row(lv, 1));

        Ui.clickRow(lv, 1);
        HouseInfoActivity info = Ui.follow(list, HouseInfoActivity.class);
        Ui.waitFor(() -> !StaffTest.text(info, R.id.tv_barea).isEmpty());
        // Type selection 1 on the form shows as 商铺 in the details.
        assertEquals("商铺", StaffTest.text(info, R.id.tv_type));
        // btn_edith opens the same form, prefilled from the house.
        Ui.click(info.findViewById(R.id.btn_edith));
        HouseAddActivity edit = Ui.follow(info, HouseAddActivity.class);
        assertEquals("95", ((EditText) edit.findViewById(R.id.et_barea)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_barea)).setText("100");
        Ui.click(edit.findViewById(R.id.iv_right));
        Ui.back(edit);
        // The details reload after the edit, so the new area must be waited for.
        Ui.waitFor(() -> StaffTest.text(info, R.id.tv_barea).equals("100 ㎡"));
        // The property stays 未售 after the second save, which shows the spinner was prefilled as
        // well as the area.
        assertEquals("saved, prefilled and saved again", "未售", StaffTest.text(info, R.id.tv_property));
    }

    @Test
    public void aNewOwnerAndAnEditedOwnerShowInTheDetails() {
        HouseListActivity list = houses();
        // The second house starts with a single owner.
        Ui.clickRow(list.findViewById(R.id.lv_houselist), 1);
        HouseInfoActivity info = Ui.follow(list, HouseInfoActivity.class);
        ListView owners = info.findViewById(R.id.lv_list);
        Ui.waitFor(() -> owners.getAdapter() != null);
        assertEquals(1, owners.getAdapter().getCount());

        Ui.click(info.findViewById(R.id.btn_add));
        // The same form serves adding and editing an owner.
        HouseAddOwnerActivity add = Ui.follow(info, HouseAddOwnerActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("周业主");
        ((Spinner) add.findViewById(R.id.sp_sex)).setSelection(2);
        ((EditText) add.findViewById(R.id.et_phone)).setText("13700000000");
        ((CheckBox) add.findViewById(R.id.cb_aj)).setChecked(true);
        // Saves the owner; the details then reload their owner list.
        Ui.click(add.findViewById(R.id.iv_right));
        Ui.back(add);
        Ui.waitFor(() -> owners.getAdapter().getCount() == 2);
        // The new owner is appended after the existing one, at position 1.
        View added = owners.getAdapter().getView(1, null, owners);
        assertEquals("周业主", ((TextView) added.findViewById(R.id.tv_name)).getText().toString());
        // Sex selection 2 shows as 女.
        assertEquals("女", ((TextView) added.findViewById(R.id.tv_sex)).getText().toString());

        Ui.click(added.findViewById(R.id.btn_edit));
        // Editing an owner opens the form prefilled: the phone and the checked box must come back.
        HouseAddOwnerActivity edit = Ui.follow(info, HouseAddOwnerActivity.class);
        assertEquals("13700000000", ((EditText) edit.findViewById(R.id.et_phone)).getText().toString());
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_aj)).isChecked());
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13700000001");
        Ui.click(edit.findViewById(R.id.iv_right));
        Ui.back(edit);
        // Waits for the reloaded row to show the changed phone.
        Ui.waitFor(() -> "13700000001".equals(((TextView) owners.getAdapter().getView(1, null, owners)
                .findViewById(R.id.tv_phone)).getText().toString()));
    }
}
