/*
 * Tests the member request screen: its four tabs, unbinding and deleting rows, and the audit
 * screen that approves or rejects a request once the owner's house has been chosen. members()
 * signs in and opens the list. tab() taps a tab header, checks the pager page and waits for that
 * page's list to reach a row count. Counts carry over between steps within a test, because an
 * action on one tab changes what the backend returns for the others.
 */
package com.eltador.aide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltador.aide.activity.AuditActivity;
import com.eltador.aide.activity.MenberListActivity;
import com.eltador.aide.activity.NavActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MemberTest extends BackendTest {
    private static MenberListActivity members() {
        NavActivity nav = NavTest.nav("zhangsan", "123456");
        Ui.click(nav.findViewById(R.id.rl_cus_merber));
        // rl_cus_merber is the manage tab's row for member requests.
        return Ui.follow(nav, MenberListActivity.class);
    }

    /** The list of a tab, once it shows count rows. */
    private static ListView tab(MenberListActivity members, int tab, int page, int count) {
        Ui.click(members.findViewById(tab));
        // The page index is passed in and asserted: tv_naudit is page 0, tv_faudit 1, tv_taudit 2
        // and tv_aaudit 3.
        ViewPager pager = members.findViewById(R.id.vp_container);
        assertEquals(page, pager.getCurrentItem());
        // The page's ListFragment is taken from the pager's adapter at that position, and its list
        // view is read directly.
        ListView list = ((ListFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(page)).getListView();
        Ui.waitFor(() -> list.getAdapter().getCount() == count + 1); // and the footer
        return list;
    }

    private static View row(ListView list, int position) {
        // Inflates a detached row from the adapter, so the row's button can be tapped without
        // scrolling.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabListsItsRequestsAndBindingsAreCancelledAndRequestsDeleted() {
        MenberListActivity members = members();
        ListView pending = tab(members, R.id.tv_naudit, 0, 2);
        assertEquals("会员名称：sun_resident", text(row(pending, 0), R.id.tv_name));
        assertEquals("申请地址：翠湖小区-2栋-201", text(row(pending, 0), R.id.tv_address));

        ListView bound = tab(members, R.id.tv_taudit, 2, 1);
        assertEquals("已通过", ((TextView) members.findViewById(R.id.tv_taudit)).getText().toString());
        Button unbind = row(bound, 0).findViewById(R.id.btn_button);
        assertEquals("解绑", unbind.getText().toString());
        // With cancelbind.jsp refused, the confirmed unbind fails with the error dialog, and the
        // row must stay: 1 + 1 counts it and the footer.
        Backend.refused.add("member/cancelbind.jsp");
        Ui.click(unbind);
        Ui.click(Ui.dialog("解绑提示").findViewById(android.R.id.button1));
        Ui.dialog("接口错误提示");
        assertEquals("a failed unbinding keeps its row", 1 + 1, bound.getAdapter().getCount());
        // Clearing the refusal lets the retry through, which leaves only the footer.
        Backend.refused.clear();
        Ui.click(unbind);
        Ui.click(Ui.dialog("解绑提示").findViewById(android.R.id.button1));
        Ui.waitFor(() -> bound.getAdapter().getCount() == 1);

        ListView rejected = tab(members, R.id.tv_faudit, 1, 1);
        assertEquals("未通过", ((TextView) members.findViewById(R.id.tv_faudit)).getText().toString());
        Button delete = row(rejected, 0).findViewById(R.id.btn_button);
        assertEquals("删除", delete.getText().toString());
        // Deleting the one rejected request also leaves just the footer.
        Ui.click(delete);
        Ui.click(Ui.dialog("删除提示").findViewById(android.R.id.button1));
        Ui.waitFor(() -> rejected.getAdapter().getCount() == 1);

        // The last tab now holds three requests; the third is the binding just cancelled, whose
        // button has turned into delete.
        ListView all = tab(members, R.id.tv_aaudit, 3, 3);
        assertEquals("the cancelled binding stays, to be deleted", "删除",
                ((Button) row(all, 2).findViewById(R.id.btn_button)).getText().toString());
        // After the unbind, the approved tab shows no rows at all.
        tab(members, R.id.tv_taudit, 2, 0);
        assertTrue(members.findViewById(R.id.iv_left).isShown());
        // Tapping the left icon finishes the screen.
        Ui.click(members.findViewById(R.id.iv_left));
        assertTrue(members.isFinishing());
    }

    @Test
    public void anAuditShowsTheOwnersAndApprovesOrRejects() {
        MenberListActivity members = members();
        ListView pending = tab(members, R.id.tv_naudit, 0, 2);
        // Opens the second pending request.
        Ui.clickRow(pending, 1);
        AuditActivity audit = Ui.follow(members, AuditActivity.class);
        // tv_mname fills only when the request has loaded.
        Ui.waitFor(() -> !StaffTest.text(audit, R.id.tv_mname).isEmpty());
        assertEquals("申请姓名：李住户", StaffTest.text(audit, R.id.tv_name));

        // Picks the first house, whose owner name and phone then load into the form.
        RepairTest.pickHouse(audit, R.id.tv_paddress, 0);
        assertEquals("阳光花园-1栋-101", StaffTest.text(audit, R.id.tv_paddress));
        Ui.waitFor(() -> StaffTest.text(audit, R.id.tv_pname).equals("业主姓名：赵业主"));
        assertEquals("联系电话：13900000001", StaffTest.text(audit, R.id.tv_phone));
        // btn_ok approves the request; leaving the screen shows the success toast.
        Ui.click(audit.findViewById(R.id.btn_ok));
        Ui.back(audit);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        // One pending request remains.
        Ui.waitFor(() -> pending.getAdapter().getCount() == 1 + 1);

        Ui.clickRow(pending, 0);
        AuditActivity reject = Ui.follow(members, AuditActivity.class);
        Ui.waitFor(() -> !StaffTest.text(reject, R.id.tv_mname).isEmpty());
        // btn_no asks for a reason in a dialog before rejecting.
        Ui.click(reject.findViewById(R.id.btn_no));
        android.app.Dialog input = Ui.dialog("不通过回复");
        ((EditText) input.findViewById(android.R.id.edit)).setText("资料不全");
        Ui.click(input.findViewById(android.R.id.button1));
        Ui.back(reject);
        // The approved tab now has two rows, and the newly approved house heads them.
        ListView bound = tab(members, R.id.tv_taudit, 2, 2);
        assertEquals("绑定地址：阳光花园-1栋-101", text(row(bound, 0), R.id.tv_address));
        // The rejected tab also holds two rows after the rejection.
        tab(members, R.id.tv_faudit, 1, 2);
    }
}
