/*
 * Tests the repair screens: the request list and its details, replying to a request or turning it
 * into a bill, the bill list, and the bill form with its address, staff and date pickers. Its
 * static helpers are reused by HouseTest and MemberTest. They share one pattern: tap a view,
 * follow the started activity, wait on an adapter or on loading, and end with Ui.back so a result
 * reaches the form. Failures are driven by adding endpoint names to Backend.refused, where the
 * request fails and the 接口错误提示 dialog appears, or to Backend.garbled, where the answer is
 * malformed; each helper that adds a refusal removes or clears it before returning. Counts passed
 * to rows() and failedNextPage exclude the footer, so a list showing n items reports n + 1.
 */
package com.eltador.aide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltador.aide.activity.AddressChooseActvity;
import com.eltador.aide.activity.EmployeeChooseActivity;
import com.eltador.aide.activity.FixAcceptActivity;
import com.eltador.aide.activity.FixAcceptListActivity;
import com.eltador.aide.activity.FixBillAddActivity;
import com.eltador.aide.activity.FixBillListActivity;
import com.eltador.aide.activity.NavActivity;
import com.eltador.aide.activity.SearchActivity;
import com.eltador.aide.choosedate.ChoolseDate;
import com.view.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RepairTest extends BackendTest {
    /** Opens a list row of the manage tab and waits for count rows. */
    static <T extends Activity> T list(int row, Class<T> type, int count) {
        NavActivity nav = NavTest.nav("zhangsan", "123456");
        Ui.click(nav.findViewById(row));
        T list = Ui.follow(nav, type);
        rows(list, count);
        return list;
    }

    static ListView rows(Activity list, int count) {
        // Every list screen tested here uses the id lv_list.
        ListView lv = list.findViewById(R.id.lv_list);
        Ui.waitFor(() -> lv.getAdapter().getCount() == count + 1); // and the footer
        return lv;
    }

    static String text(ListView lv, int position, int id) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    /** Scrolls past a list's full first page while the next page fails, taps the footer, and scrolls again. */
    static void failedNextPage(Activity list, ListView lv, String page, int count) {
        Backend.refused.add(page);
        // Selecting the last position scrolls to the end, which asks for the next page while that
        // page is refused.
        lv.setSelection(lv.getCount() - 1);
        Ui.dialog("接口错误提示");
        // Tapping the footer must not open any detail screen.
        Ui.clickRow(lv, lv.getCount() - 1); // the footer, shown while a page loads
        assertNull(shadowOf(list).getNextStartedActivity());
        Backend.refused.remove(page);
        // Scrolling to the end again retries the page. With 11 requests seeded and 10 shown, the
        // list reaches 11 items plus the footer.
        lv.setSelection(lv.getCount() - 1);
        Ui.waitFor(() -> lv.getAdapter().getCount() == count + 1); // the failed page, not the one after it
    }

    /** Comes back to a list while its reload fails: no row stays shown without its data. */
    static void failedReload(Activity list, ListView lv, String page) {
        Backend.refused.add(page);
        // Reopening reloads the list, and the reload fails at once.
        Ui.reopen(list);
        Ui.dialog("接口错误提示");
        assertEquals("the footer alone", 1, lv.getChildCount());
        Backend.refused.remove(page);
    }

    /** A request opened on a malformed answer shows nothing, and shows itself once reloaded. */
    static void malformedThenShown(Activity request) {
        // Waits until loading stops, so the blank content comes from the malformed answer and not
        // from a load still running.
        Ui.waitFor(() -> !Ui.loading());
        assertEquals("a malformed request shows nothing", "", StaffTest.text(request, R.id.tv_content));
        // The garbling is cleared before reopening, so the reload gets a well-formed answer.
        Backend.garbled.clear();
        Ui.reopen(request);
        Ui.waitFor(() -> !StaffTest.text(request, R.id.tv_content).isEmpty());
    }

    /** Replies to a request through 不受理回复, first while the page fails, which keeps the request open. */
    static void reply(Activity request, String page, String reply) {
        // The first pass runs with the page refused and the second succeeds, because the refusal
        // is cleared after the first pass.
        Backend.refused.add(page);
        for (int i = 0; i < 2; i++) {
            Ui.click(request.findViewById(R.id.btn_no));
            android.app.Dialog input = Ui.dialog("不受理回复");
            ((EditText) input.findViewById(android.R.id.edit)).setText(reply);
            Ui.click(input.findViewById(android.R.id.button1));
            if (i == 0) {
                Ui.dialog("接口错误提示");
                assertFalse("a failed reply keeps the request open", request.isFinishing());
                // A failed reply shows the error dialog but no toast.
                assertNull(ShadowToast.getTextOfLatestToast());
                Backend.refused.clear();
            }
        }
    }

    /** Filters a list by a key through SearchActivity. */
    static void search(Activity list, String key) {
        Ui.click(list.findViewById(R.id.iv_right));
        SearchActivity search = Ui.followForResult(list, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_key)).setText(key);
        Ui.click(search.findViewById(R.id.btn_ok));
        Ui.back(search);
    }

    /** Through the view, opens the address picker and picks the first company and its first village. */
    static AddressChooseActvity village(Activity form, int view) {
        Ui.click(form.findViewById(view));
        AddressChooseActvity address = Ui.followForResult(form, AddressChooseActvity.class);
        // The company list fills asynchronously, so its first row is tapped only once it has an
        // adapter.
        ListView areas = address.findViewById(R.id.lv_area);
        Ui.waitFor(() -> areas.getAdapter() != null);
        Ui.clickRow(areas, 0);
        Ui.clickRow(address.findViewById(R.id.lv_village), 0);
        return address;
    }

    /** Through the view, picks the first company and its first village. */
    static void pickVillage(Activity form, int view) {
        // Goes back with only the village chosen, for forms that take a village without a house.
        Ui.back(village(form, view));
    }

    /** Through the view, picks the first company, village and building, and the house at the position. */
    static void pickHouse(Activity form, int view, int house) {
        AddressChooseActvity address = village(form, view);
        ListView builds = address.findViewById(R.id.lv_build);
        // Buildings load after the village is tapped, and houses after a building is tapped, so
        // each list is waited for in turn.
        Ui.waitFor(() -> builds.getAdapter() != null);
        Ui.clickRow(builds, 0);
        ListView houses = address.findViewById(R.id.lv_house);
        Ui.waitFor(() -> houses.getAdapter() != null);
        Ui.clickRow(houses, house);
        Ui.back(address);
    }

    /** Picks a date on ChoolseDate as it opens, and confirms. */
    static void pickDate(Activity form, int view) {
        Ui.click(form.findViewById(view));
        ChoolseDate date = Ui.followForResult(form, ChoolseDate.class);
        // Confirms whatever date the picker opens with.
        Ui.click(date.findViewById(R.id.btn_confirm));
        Ui.back(date);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // rows have their height: a page does not fill the screen
    public void requestsAreListedAndFiltered() throws Exception {
        // Seeds eight more requests, so the list holds more than one page: 10 shown first and 11
        // in all.
        backend.copy("mendrequests", "orderid", "1", 8);
        FixAcceptListActivity list = list(R.id.rl_cus_afix, FixAcceptListActivity.class, 10);
        assertEquals("厨房水管漏水", text(rows(list, 10), 0, R.id.tv_content));
        assertEquals("阳光花园-1栋-101", text(rows(list, 10), 0, R.id.tv_address));
        // Paging past the first 10 loads the eleventh request.
        failedNextPage(list, rows(list, 10), "wuye/mendrequest.jsp", 11);
        failedReload(list, rows(list, 11), "wuye/mendrequest.jsp");
        // The key 门 leaves a single request.
        search(list, "门");
        assertEquals("阳台门关不上", text(rows(list, 1), 0, R.id.tv_content));
    }

    @Test
    public void theAddressChoosersShowNothingOfAMalformedList() {
        FixBillListActivity list = list(R.id.rl_cus_fix, FixBillListActivity.class, 2);
        // With buildlistbycp.jsp garbled, the search popup's area list gets no adapter.
        Backend.garbled.add("buildlistbycp.jsp");
        Ui.click(list.findViewById(R.id.iv_right));
        SearchActivity search = Ui.followForResult(list, SearchActivity.class);
        Ui.click(search.findViewById(R.id.tv_village));
        PopupWindow popup = shadowOf(search.getApplication()).getLatestPopupWindow();
        Ui.waitFor(() -> !Ui.loading());
        assertNull(((ListView) popup.getContentView().findViewById(R.id.lv_area)).getAdapter());

        Ui.click(list.findViewById(R.id.iv_add));
        FixBillAddActivity form = Ui.follow(list, FixBillAddActivity.class);
        // With cplistbycomp.jsp garbled, the address chooser's area list also gets no adapter.
        Backend.garbled.add("cplistbycomp.jsp");
        Ui.click(form.findViewById(R.id.tv_address));
        AddressChooseActvity address = Ui.followForResult(form, AddressChooseActvity.class);
        Ui.waitFor(() -> !Ui.loading());
        assertNull(((ListView) address.findViewById(R.id.lv_area)).getAdapter());
        Backend.garbled.remove("cplistbycomp.jsp");
        // The companies now load, but buildings are still garbled, so the building list stays
        // without an adapter.
        AddressChooseActvity again = village(form, R.id.tv_address);
        ListView builds = again.findViewById(R.id.lv_build);
        Ui.waitFor(() -> !Ui.loading());
        assertNull(builds.getAdapter());
        // Buildings are let through and houses garbled; tapping the village again reloads its
        // buildings.
        Backend.garbled.remove("buildlistbycp.jsp");
        Backend.garbled.add("housenamelist.jsp");
        Ui.clickRow(again.findViewById(R.id.lv_village), 0);
        Ui.waitFor(() -> builds.getAdapter() != null && !Ui.loading());
        Ui.clickRow(builds, 0);
        Ui.waitFor(() -> !Ui.loading());
        // The house list of the first building gets no adapter from the garbled answer.
        assertNull(((ListView) again.findViewById(R.id.lv_house)).getAdapter());
    }

    @Test
    public void aRequestIsRepliedToOrTurnedIntoABill() {
        FixAcceptListActivity list = list(R.id.rl_cus_afix, FixAcceptListActivity.class, 3);
        // The request's detail answer is garbled for the first opening.
        Backend.garbled.add("wuye/mendrequestdetail.jsp");
        Ui.clickRow(rows(list, 3), 0);
        FixAcceptActivity request = Ui.follow(list, FixAcceptActivity.class);
        malformedThenShown(request);
        assertEquals("APP", StaffTest.text(request, R.id.tv_way));
        // The answer buttons show while the request has not been handled.
        assertEquals(View.VISIBLE, request.findViewById(R.id.ll_btn).getVisibility());
        // The first reply fails while mendreply.jsp is refused; the second is sent and closes the
        // request.
        reply(request, "wuye/mendreply.jsp", "业主自行维修");
        Ui.back(request);
        // The replied request's state in the list changes to 已回复.
        assertEquals("已回复", text(rows(list, 3), 0, R.id.tv_state));
        Ui.clickRow(rows(list, 3), 0);
        FixAcceptActivity replied = Ui.follow(list, FixAcceptActivity.class);
        // The reply block appears on reopening, holding the text that was sent.
        Ui.waitFor(() -> replied.findViewById(R.id.ll_bmsg).getVisibility() == View.VISIBLE);
        assertEquals("业主自行维修", StaffTest.text(replied, R.id.tv_bmsg));

        Ui.clickRow(rows(list, 3), 1);
        FixAcceptActivity other = Ui.follow(list, FixAcceptActivity.class);
        Ui.waitFor(() -> !StaffTest.text(other, R.id.tv_content).isEmpty());
        // btn_ok opens the bill form, prefilled with the request's content, address, phone and
        // name.
        Ui.click(other.findViewById(R.id.btn_ok));
        FixBillAddActivity form = Ui.follow(other, FixBillAddActivity.class);
        assertEquals("阳台门关不上", ((EditText) form.findViewById(R.id.et_content)).getText().toString());
        assertEquals("阳光花园-1栋-201", StaffTest.text(form, R.id.tv_address));
        assertEquals("13900000008", ((EditText) form.findViewById(R.id.et_cphone)).getText().toString());
        assertEquals("郑业主", ((EditText) form.findViewById(R.id.et_cname)).getText().toString());
        Ui.click(form.findViewById(R.id.iv_right));
        // Submitting asks for confirmation; button1 confirms.
        Ui.click(Ui.dialog("提交提示").findViewById(android.R.id.button1));
        Ui.back(form);
        // After the bill is made, the request shows as accepted and links the bill's code.
        Ui.waitFor(() -> StaffTest.text(other, R.id.tv_state).equals("已受理"));
        assertEquals(View.VISIBLE, other.findViewById(R.id.rl_bill).getVisibility());
        assertEquals("BX202612113", StaffTest.text(other, R.id.tv_bcode));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // rows have their height: a page does not fill the screen
    public void billsAreListedAndFiltered() throws Exception {
        // Seeds ten more bills, so the list holds 2 + 10 = 12 after paging.
        backend.copy("mendbills", "billid", "1", 10);
        FixBillListActivity list = list(R.id.rl_cus_fix, FixBillListActivity.class, 10);
        assertEquals("单号：GC20261201", text(rows(list, 10), 0, R.id.tv_code));
        // The second bill's state0 reads 线上.
        assertEquals("线上", text(rows(list, 10), 1, R.id.tv_state0));
        failedNextPage(list, rows(list, 10), "wuye/mendbill.jsp", 12);
        failedReload(list, rows(list, 12), "wuye/mendbill.jsp");
        // The key 灯 leaves a single bill.
        search(list, "灯");
        assertEquals("卫生间灯不亮", text(rows(list, 1), 0, R.id.tv_content));
    }

    @Test
    public void aNewBillWithAddressStaffAndDateIsListed() {
        FixBillListActivity list = list(R.id.rl_cus_fix, FixBillListActivity.class, 2);
        Ui.click(list.findViewById(R.id.iv_add));
        FixBillAddActivity form = Ui.follow(list, FixBillAddActivity.class);
        // House position 2 of the first building is 103.
        pickHouse(form, R.id.tv_address, 2);
        assertEquals("阳光花园-1栋-103", StaffTest.text(form, R.id.tv_address));
        ((EditText) form.findViewById(R.id.et_content)).setText("热水器不出热水");
        ((EditText) form.findViewById(R.id.et_cname)).setText("钱先生");
        ((EditText) form.findViewById(R.id.et_cphone)).setText("13900000009");
        ((SwitchButton) form.findViewById(R.id.sb)).setChecked(false);
        // Turning the switch off shows the acceptor section.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_accept).getVisibility());
        // Submitting without an acceptor is stopped by the 输入提示 dialog.
        Ui.click(form.findViewById(R.id.iv_right));
        android.app.Dialog hint = Ui.dialog("输入提示");
        assertEquals("接单人不能为空，请选择接单人！", ((TextView) hint.findViewById(android.R.id.message)).getText().toString());
        Ui.click(hint.findViewById(android.R.id.button1));

        Ui.click(form.findViewById(R.id.tv_aname));
        EmployeeChooseActivity staff = Ui.followForResult(form, EmployeeChooseActivity.class);
        ListView tree = staff.findViewById(R.id.id_tree);
        Ui.waitFor(() -> tree.getAdapter() != null);
        // Tapping row 1 expands the department, so that its staff member appears at row 2.
        Ui.clickRow(tree, 1);
        Ui.clickRow(tree, 2); // 工程部 > 王五
        Ui.click(staff.findViewById(R.id.iv_right));
        // The result holds three parallel arrays of ids, names and phones, one entry per chosen
        // member.
        assertArrayEquals(new int[] {1003}, shadowOf(staff).getResultIntent().getIntArrayExtra("ids"));
        assertArrayEquals(new String[] {"王五"}, shadowOf(staff).getResultIntent().getStringArrayExtra("names"));
        assertArrayEquals(new String[] {"13800000003"}, shadowOf(staff).getResultIntent().getStringArrayExtra("phones"));
        Ui.back(staff);
        assertEquals("王五", StaffTest.text(form, R.id.tv_aname));
        pickDate(form, R.id.tv_wtime);

        Ui.click(form.findViewById(R.id.iv_right));
        // button2 cancels the submit dialog.
        Ui.click(Ui.dialog("提交提示").findViewById(android.R.id.button2));
        assertFalse("a cancel keeps the form", form.isFinishing());
        Ui.click(form.findViewById(R.id.iv_right));
        Ui.click(Ui.dialog("提交提示").findViewById(android.R.id.button1));
        Ui.back(form);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        // The new bill comes third, after the two seeded bills, and shows as dispatched.
        ListView lv = rows(list, 3);
        assertEquals("热水器不出热水", text(lv, 2, R.id.tv_content));
        assertEquals("状态：已派单", text(lv, 2, R.id.tv_state));

        Ui.click(list.findViewById(R.id.iv_add));
        FixBillAddActivity common = Ui.follow(list, FixBillAddActivity.class);
        pickHouse(common, R.id.tv_address, 0); // then changed to the public area
        ((Spinner) common.findViewById(R.id.sp_kind)).setSelection(1); // 公共报修: the village alone
        // After the kind changes to a public repair, the address is picked again as a village
        // alone.
        pickVillage(common, R.id.tv_address);
        ((EditText) common.findViewById(R.id.et_content)).setText("小区大门损坏");
        ((EditText) common.findViewById(R.id.et_cname)).setText("钱先生");
        ((EditText) common.findViewById(R.id.et_cphone)).setText("13900000009");
        Ui.click(common.findViewById(R.id.iv_right));
        Ui.click(Ui.dialog("提交提示").findViewById(android.R.id.button1));
        Ui.back(common);
        // A public repair's address shows only the village name.
        assertEquals("房屋：阳光花园", text(rows(list, 4), 3, R.id.tv_address));
    }
}
