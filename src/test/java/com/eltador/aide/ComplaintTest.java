/*
 * Drives the complaint screens end to end under Robolectric, against the backend that BackendTest
 * starts. It covers the list of complaint requests, replying to a request or turning it into a
 * bill, and the bill list with paging and search. It also takes a new bill through project,
 * processing steps, completion and visit. MediaProvider is registered for picture Uris, and
 * BillTest's staff and picture helpers are borrowed. Garbled and refused backend answers are
 * checked on the way, and then the normal flow resumes.
 */
package com.eltador.aide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.eltador.aide.activity.AddPicActivity;
import com.eltador.aide.activity.ComAcceptActivity;
import com.eltador.aide.activity.ComAcceptListActivity;
import com.eltador.aide.activity.ComBillAddActivity;
import com.eltador.aide.activity.ComBillInfoActivity;
import com.eltador.aide.activity.ComBillListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded for real
public class ComplaintTest extends BackendTest {
    @Before
    public void setUp() {
        // The processing step's picture is picked through the media authority, so the provider
        // must be in place first.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Submits a step, cancels, and submits it again and confirms it. */
    private static void submit(ComBillInfoActivity bill, int button) {
        // The same cancel-then-confirm round as BillTest.submit, but it does not wait for a state.
        // Each caller waits for its own sign that the submit answered.
        Ui.click(bill.findViewById(button));
        Ui.click(Ui.dialog("提交提示").findViewById(android.R.id.button2));
        assertFalse("a cancel keeps the screen", bill.isFinishing());
        Ui.click(bill.findViewById(button));
        Ui.click(Ui.dialog("提交提示").findViewById(android.R.id.button1));
    }

    @Test
    public void requestsAreListedAndFiltered() {
        // The request list starts with 2 rows. Row 0's address and kind are read from its row
        // view.
        ComAcceptListActivity list = RepairTest.list(R.id.rl_cus_acomplain, ComAcceptListActivity.class, 2);
        assertEquals("阳光花园", RepairTest.text(RepairTest.rows(list, 2), 0, R.id.tv_address));
        assertEquals("员工", RepairTest.text(RepairTest.rows(list, 2), 0, R.id.tv_kind));
        RepairTest.failedReload(list, list.findViewById(R.id.lv_list), "wuye/tousurequest.jsp");
        // A keyword search must narrow the list to 1 row with the matching content.
        RepairTest.search(list, "保安");
        assertEquals("保安态度差", RepairTest.text(RepairTest.rows(list, 1), 0, R.id.tv_content));
    }

    @Test
    public void aRequestIsRepliedToOrTurnedIntoABill() {
        ComAcceptListActivity list = RepairTest.list(R.id.rl_cus_acomplain, ComAcceptListActivity.class, 2);
        // The first opening of row 1 gets a garbled detail. RepairTest.malformedThenShown checks
        // that, then checks the proper detail that follows.
        Backend.garbled.add("wuye/tousurequestdetail.jsp");
        Ui.clickRow(RepairTest.rows(list, 2), 1);
        ComAcceptActivity request = Ui.follow(list, ComAcceptActivity.class);
        RepairTest.malformedThenShown(request);
        assertEquals("翠湖小区", StaffTest.text(request, R.id.tv_village));
        // Replies through the reply path, after which the list row shows the replied state.
        RepairTest.reply(request, "wuye/tousureply.jsp", "已加强保安培训");
        Ui.back(request);
        assertEquals("已回复", RepairTest.text(RepairTest.rows(list, 2), 1, R.id.tv_state));

        // from 钱业主's house (阳光花园-1栋-102) about the clerk 李四
        Ui.clickRow(RepairTest.rows(list, 2), 0);
        ComAcceptActivity other = Ui.follow(list, ComAcceptActivity.class);
        Ui.waitFor(() -> !StaffTest.text(other, R.id.tv_content).isEmpty());
        // On a request that has no bill yet, btn_ok opens the bill form.
        Ui.click(other.findViewById(R.id.btn_ok));
        ComBillAddActivity form = Ui.follow(other, ComBillAddActivity.class);
        Ui.waitFor(() -> true); // the spinners' first callbacks
        // The form arrives filled from the request: content, type, way, time, address,
        // complainant, and the staff member complained about.
        assertEquals("楼道垃圾无人清理", ((EditText) form.findViewById(R.id.et_content)).getText().toString());
        assertEquals("环境卫生", ((Spinner) form.findViewById(R.id.sp_type)).getSelectedItem());
        assertEquals("APP", ((Spinner) form.findViewById(R.id.sp_way)).getSelectedItem());
        assertEquals("2026-12-11 14:00", StaffTest.text(form, R.id.tv_time));
        assertEquals("阳光花园-1栋-102", StaffTest.text(form, R.id.tv_caddress));
        assertEquals("钱业主", ((EditText) form.findViewById(R.id.et_cname)).getText().toString());
        assertEquals("李四", StaffTest.text(form, R.id.tv_tname).trim());
        ((EditText) form.findViewById(R.id.et_title)).setText("楼道卫生");
        RepairTest.pickDate(form, R.id.tv_wtime);
        // iv_right submits the new bill, confirmed in the dialog.
        Ui.click(form.findViewById(R.id.iv_right));
        Ui.click(Ui.dialog("提交提示").findViewById(android.R.id.button1));
        Ui.back(form);
        // Back on the request, the state and the assignee show that a bill was made from it.
        Ui.waitFor(() -> StaffTest.text(other, R.id.tv_state).equals("已受理"));
        assertEquals("张三", StaffTest.text(other, R.id.tv_aname));
        // rl_bill opens the bill made from the request. Its names are shown with the kind appended
        // after a dash.
        Ui.click(other.findViewById(R.id.rl_bill));
        ComBillInfoActivity bill = Ui.follow(other, ComBillInfoActivity.class);
        Ui.waitFor(() -> !StaffTest.text(bill, R.id.tv_cname).isEmpty());
        assertEquals("钱业主-业主", StaffTest.text(bill, R.id.tv_cname));
        assertEquals("李四-员工", StaffTest.text(bill, R.id.tv_tname).trim());
    }

    @Test
    public void billsAreListedAndFiltered() throws Exception {
        // Copies bill 1 so the first page fills 10 rows, and the next page brings the count to 11.
        backend.copy("tousubills", "billid", "1", 10);
        ComBillListActivity list = RepairTest.list(R.id.rl_cus_complain, ComBillListActivity.class, 10);
        assertEquals("标题：维修工迟到", RepairTest.text(RepairTest.rows(list, 10), 0, R.id.tv_title));
        assertEquals("状态：未立项", RepairTest.text(RepairTest.rows(list, 10), 0, R.id.tv_state));
        RepairTest.failedNextPage(list, RepairTest.rows(list, 10), "wuye/tousubill.jsp", 11);
        // The reload that fails afterwards still works on the 11 rows that are loaded.
        RepairTest.failedReload(list, RepairTest.rows(list, 11), "wuye/tousubill.jsp");
        RepairTest.search(list, "保安");
        // After the search the wait ends only when tv_nlist is shown.
        Ui.waitFor(() -> list.findViewById(R.id.tv_nlist).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aNewBillIsListedAndGoesThroughItsSteps() throws Exception {
        // Starts from 1 bill, so the added bill appears as row 1 of 2.
        ComBillListActivity list = RepairTest.list(R.id.rl_cus_complain, ComBillListActivity.class, 1);
        Ui.click(list.findViewById(R.id.iv_add));
        ComBillAddActivity form = Ui.follow(list, ComBillAddActivity.class);
        RepairTest.pickVillage(form, R.id.tv_address);
        assertEquals("阳光花园", StaffTest.text(form, R.id.tv_address));
        ((EditText) form.findViewById(R.id.et_title)).setText("噪音扰民");
        ((EditText) form.findViewById(R.id.et_content)).setText("楼上深夜装修");
        RepairTest.pickDate(form, R.id.tv_wtime);
        RepairTest.pickHouse(form, R.id.tv_taddress, 0);
        // Picking house 0 fills the name of the person complained about asynchronously, hence the
        // wait.
        Ui.waitFor(() -> ((EditText) form.findViewById(R.id.et_tname)).getText().toString().equals("赵业主"));
        ((Spinner) form.findViewById(R.id.sp_ctype)).setSelection(2);
        Ui.waitFor(() -> true);
        ((EditText) form.findViewById(R.id.et_cname)).setText("周阿姨");
        ((EditText) form.findViewById(R.id.et_cphone)).setText("13600000000");
        Ui.click(form.findViewById(R.id.iv_right));
        Ui.click(Ui.dialog("提交提示").findViewById(android.R.id.button2));
        assertFalse("a cancel keeps the form", form.isFinishing());
        Ui.click(form.findViewById(R.id.iv_right));
        Ui.click(Ui.dialog("提交提示").findViewById(android.R.id.button1));
        Ui.back(form);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        ListView bills = RepairTest.rows(list, 2);
        assertEquals("标题：噪音扰民", RepairTest.text(bills, 1, R.id.tv_title));
        // With the detail path refused, the bill opens with an error dialog and no submit button
        // showing.
        Backend.refused.add("wuye/tousubilldetail.jsp");
        Ui.clickRow(bills, 1);
        ComBillInfoActivity failed = Ui.follow(list, ComBillInfoActivity.class);
        Ui.dialog("接口错误提示");
        assertFalse("a bill that did not load has nothing to submit", failed.findViewById(R.id.btn_ok).isShown());
        Backend.refused.clear();
        // finish followed by back drops the failed screen before row 1 is opened again.
        failed.finish();
        Ui.back(failed);

        Ui.clickRow(RepairTest.rows(list, 2), 1);
        ComBillInfoActivity bill = Ui.follow(list, ComBillInfoActivity.class);
        // The bill is in its project step once the project section is editable.
        Ui.waitFor(() -> bill.findViewById(R.id.ll_project_edit).getVisibility() == View.VISIBLE);
        assertEquals("周阿姨-其他", StaffTest.text(bill, R.id.tv_cname));
        assertEquals("赵业主-业主", StaffTest.text(bill, R.id.tv_tname));
        // Uses BillTest's staff pick for the person put in charge.
        BillTest.pickStaff(bill, R.id.et_zname);
        ((EditText) bill.findViewById(R.id.et_znote)).setText("联系装修队");
        submit(bill, R.id.btn_ok);
        Ui.waitFor(() -> StaffTest.text(bill, R.id.tv_state).equals("已立项未完成"));
        assertEquals("王五", StaffTest.text(bill, R.id.tv_zname));

        Ui.click(bill.findViewById(R.id.iv_addstep));
        ((EditText) bill.findViewById(R.id.et_content)).setText("已电话沟通");
        // Adds one picture to the first processing step through AddPicActivity and BillTest.pick.
        Ui.click(bill.findViewById(R.id.tv_up_img));
        AddPicActivity add = Ui.followForResult(bill, AddPicActivity.class);
        BillTest.pick(add, R.id.iv_img1, BillTest.picture("c.png", 20));
        Ui.click(add.findViewById(R.id.btn_up));
        Ui.back(add);
        submit(bill, R.id.btn_add);
        Ui.waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        Ui.click(bill.findViewById(R.id.iv_addstep));
        // A new step starts with the upload label reset, so the last step's pictures are not
        // carried over.
        assertEquals("上传图片", StaffTest.text(bill, R.id.tv_up_img));
        ((EditText) bill.findViewById(R.id.et_content)).setText("再次电话沟通");
        // The success toast text would already match from the first step, so the wait counts
        // toasts instead.
        int toasts = ShadowToast.shownToastCount();
        submit(bill, R.id.btn_add);
        Ui.waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        Ui.click(bill.findViewById(R.id.iv_switch));
        ListView steps = bill.findViewById(R.id.lv_step);
        // Index 1 is the second step, added without pictures.
        assertEquals("a step without pictures shows none", View.GONE,
                steps.getAdapter().getView(1, null, steps).findViewById(R.id.sv_imgs).getVisibility());

        ((EditText) bill.findViewById(R.id.et_fnote)).setText("装修时间已调整");
        submit(bill, R.id.btn_ok);
        Ui.waitFor(() -> StaffTest.text(bill, R.id.tv_state).equals("已完成未回访"));
        assertEquals("装修时间已调整", StaffTest.text(bill, R.id.tv_fnote));
        // Two steps were added, and the count shows the number with its label.
        assertEquals("2  步", StaffTest.text(bill, R.id.tv_step_count));

        ((EditText) bill.findViewById(R.id.et_vsee)).setText("业主满意");
        submit(bill, R.id.btn_ok);
        Ui.waitFor(() -> StaffTest.text(bill, R.id.tv_state).equals("已回访"));
        assertEquals("业主满意", StaffTest.text(bill, R.id.tv_vsee));
        // After the visit the bill shows no further submit button.
        assertEquals(View.GONE, bill.findViewById(R.id.btn_ok).getVisibility());
    }
}
