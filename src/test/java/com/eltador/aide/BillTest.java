/*
 * Drives the repair-bill screens end to end under Robolectric, against the backend that
 * BackendTest starts. A content provider is registered for the media authority so picture Uris can
 * be served. Static helpers open a bill from the customer repair list, submit a step through its
 * confirmation dialog, pick a staff member, accept a bill, and pick pictures through
 * PhotoAlertDialog. ComplaintTest reuses pickStaff, pick and picture. The tests take one bill
 * through acceptance, a processing step with pictures and completion. Another bill is marked as
 * not repaired and then visited. The engineering lists are opened through to their detail screens,
 * with malformed and refused backend answers checked along the way.
 */
package com.eltador.aide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltador.aide.activity.AddPicActivity;
import com.eltador.aide.activity.EmployeeChooseActivity;
import com.eltador.aide.activity.EngleafActivity;
import com.eltador.aide.activity.EngleafListActivity;
import com.eltador.aide.activity.EngworkListActivity;
import com.eltador.aide.activity.FixBillInfoActivity;
import com.eltador.aide.activity.FixBillListActivity;
import com.eltador.aide.addpic.PhotoAlertDialog;
import com.eltador.aide.bigimg.ShowBigImg;
import com.view.switchbutton.SwitchButton;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded for real
public class BillTest extends BackendTest {
    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /**
     * Opens the customer repair list, which must hold 2 rows, and clicks the given row. It waits
     * until the detail screen shows a code, the sign that the detail load has answered.
     */
    static FixBillInfoActivity bill(int position) {
        FixBillListActivity list = RepairTest.list(R.id.rl_cus_fix, FixBillListActivity.class, 2);
        Ui.clickRow(RepairTest.rows(list, 2), position);
        FixBillInfoActivity bill = Ui.follow(list, FixBillInfoActivity.class);
        Ui.waitFor(() -> !StaffTest.text(bill, R.id.tv_code).isEmpty());
        return bill;
    }

    /** Submits the bill's current step and waits for the details to show the state. */
    static void submit(FixBillInfoActivity bill, int button, String state) {
        // The first round cancels through button2, the negative button of an AlertDialog, to check
        // that a cancel leaves the screen open. The second round confirms through button1, the
        // positive button.
        Ui.click(bill.findViewById(button));
        Ui.click(Ui.dialog("提交提示").findViewById(android.R.id.button2));
        assertFalse("a cancel keeps the bill", bill.isFinishing());
        Ui.click(bill.findViewById(button));
        Ui.click(Ui.dialog("提交提示").findViewById(android.R.id.button1));
        // The submit answers asynchronously, so the wait ends only once the state text reads the
        // expected state.
        Ui.waitFor(() -> StaffTest.text(bill, R.id.tv_state).equals(state));
    }

    /** Through the view, picks 王五 (工程部) on EmployeeChooseActivity. */
    static void pickStaff(Activity form, int view) {
        Ui.click(form.findViewById(view));
        EmployeeChooseActivity staff = Ui.followForResult(form, EmployeeChooseActivity.class);
        ListView tree = staff.findViewById(R.id.id_tree);
        // The tree gets its adapter only after the staff list has loaded.
        Ui.waitFor(() -> tree.getAdapter() != null);
        // Clicking row 1 opens the department, so that the wanted member appears at row 2.
        Ui.clickRow(tree, 1);
        Ui.clickRow(tree, 2); // 工程部 > 王五
        // iv_right confirms the choice before the chooser screen is left and its result returns to
        // the form.
        Ui.click(staff.findViewById(R.id.iv_right));
        Ui.back(staff);
    }

    static void accept(FixBillInfoActivity bill) {
        // The bill must be in its accept step, with the editable section showing. After the
        // submit, the read-only section takes its place and shows the chosen name.
        assertEquals(View.VISIBLE, bill.findViewById(R.id.ll_accept_edit).getVisibility());
        pickStaff(bill, R.id.et_aname);
        RepairTest.pickDate(bill, R.id.et_ftime);
        submit(bill, R.id.btn_ok, "已派单");
        assertEquals(View.VISIBLE, bill.findViewById(R.id.ll_accept_default).getVisibility());
        assertEquals("王五", StaffTest.text(bill, R.id.tv_aname));
    }

    /** A picture file as the media store has it, and its content Uri. */
    static Uri picture(String name, int width) throws Exception {
        // A real PNG that is the given width and 10 pixels high, so a later decode can tell
        // pictures apart by width.
        File file = new File(System.getProperty("java.io.tmpdir"), name);
        ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "png", file);
        // Every picture gets the same id segment. Only the path query parameter, which holds the
        // file's absolute path, differs.
        return Uri.parse("content://media/external/images/media/1").buildUpon()
                .appendQueryParameter("path", file.getAbsolutePath()).build();
    }

    /** Picks a picture through PhotoAlertDialog's "pick" for the image view of AddPicActivity. */
    static void pick(AddPicActivity add, int image, Uri picture) {
        Ui.click(add.findViewById(image));
        PhotoAlertDialog dialog = Ui.followForResult(add, PhotoAlertDialog.class);
        Ui.click(dialog.findViewById(R.id.btn_pick_photo));
        // The gallery is never really launched. Its pick Intent is taken from the shadow and
        // answered with the picture Uri as if the gallery had returned it.
        Intent gallery = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(dialog).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        Ui.back(dialog);
    }

    @Test
    public void aBillIsAcceptedProcessedWithPicturesAndFixed() throws Exception {
        FixBillInfoActivity bill = bill(1);
        accept(bill);

        Ui.click(bill.findViewById(R.id.iv_addstep));
        ((EditText) bill.findViewById(R.id.et_content)).setText("更换灯管");
        Ui.click(bill.findViewById(R.id.tv_up_img));
        // AddPicActivity is opened for a result, so its uploaded pictures come back to the bill's
        // step.
        AddPicActivity add = Ui.followForResult(bill, AddPicActivity.class);
        pick(add, R.id.iv_img1, picture("a.png", 30));
        // Filling the first slot reveals the second.
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_img2).getVisibility());
        pick(add, R.id.iv_img2, picture("b.png", 40));
        // getGlobalVisibleRect is true only when part of the view lies on screen, which is
        // stricter than its visibility flag.
        assertTrue("the third + is in view", add.findViewById(R.id.iv_img3).getGlobalVisibleRect(new Rect()));
        pick(add, R.id.iv_img3, picture("d.png", 50));
        // Picking into a filled slot replaces its picture, so the slots now hold a.png, c.png and
        // d.png.
        pick(add, R.id.iv_img2, picture("c.png", 60)); // in place of b.png
        // Removes a.png from the first slot, leaving c.png and d.png.
        Ui.click(add.findViewById(R.id.iv_img1_del));
        // With the upload path in Backend.refused, the upload must end in the failure dialog and
        // must not leave the loading indicator on.
        Backend.refused.add("wuye/uploadPic.jsp");
        Ui.click(add.findViewById(R.id.btn_up));
        Ui.dialog("图片上传失败");
        assertFalse("a failed upload stops loading", Ui.loading());
        // Clearing the list lets the second upload through, which the bill then shows as uploaded.
        Backend.refused.clear();
        Ui.click(add.findViewById(R.id.btn_up));
        Ui.back(add);
        assertEquals("图片已上传", StaffTest.text(bill, R.id.tv_up_img));
        // btn_add submits the step itself, confirmed in the dialog, and a success toast signals
        // the answer.
        Ui.click(bill.findViewById(R.id.btn_add));
        Ui.click(Ui.dialog("提交提示").findViewById(android.R.id.button1));
        Ui.waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        // iv_switch brings up the step list. Its first step is rendered directly through the
        // adapter so its picture row can be inspected.
        Ui.click(bill.findViewById(R.id.iv_switch));
        ListView steps = bill.findViewById(R.id.lv_step);
        View step = steps.getAdapter().getView(0, null, steps);
        HorizontalScrollView pics = step.findViewById(R.id.sv_imgs);
        assertEquals(View.VISIBLE, pics.getVisibility());
        ViewGroup row = (ViewGroup) pics.getChildAt(0);
        // Two pictures remain, c.png 60 wide and d.png 50 wide, in slot order.
        assertEquals(2, row.getChildCount());

        // Each picture sits inside its own container, so the ImageView is the container's first
        // child. Index 1 is d.png.
        ImageView second = (ImageView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        second.performClick();
        // The click only records the started Intent, so ShowBigImg is launched by hand with it.
        Intent big = shadowOf(bill).getNextStartedActivity();
        assertEquals(ShowBigImg.class.getName(), big.getComponent().getClassName());
        ShowBigImg show = Ui.launch(ShowBigImg.class, big);
        ImageView shown = show.findViewById(R.id.iv_dragimg);
        // The wait ends only when the shown bitmap is 50 wide, which proves d.png was the picture
        // passed on, not c.png at 60.
        Ui.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 50);

        ((EditText) bill.findViewById(R.id.et_result)).setText("已更换灯管");
        ((SwitchButton) bill.findViewById(R.id.sb_fpay)).setChecked(true);
        ((EditText) bill.findViewById(R.id.et_pay1)).setText("30");
        ((EditText) bill.findViewById(R.id.et_pay2)).setText("15");
        // The total field shows 30 + 15 = 45 while the two fee fields are typed, before any
        // submit.
        assertEquals("45", StaffTest.text(bill, R.id.et_pay4));
        submit(bill, R.id.btn_ok, "已完成未回访");
        assertEquals(View.VISIBLE, bill.findViewById(R.id.ll_fix_default).getVisibility());
        assertEquals("已更换灯管", StaffTest.text(bill, R.id.tv_result));
        assertEquals("45", StaffTest.text(bill, R.id.tv_pay4));
        assertEquals("an online bill gets no visit", View.GONE, bill.findViewById(R.id.btn_ok).getVisibility());
    }

    @Test
    public void aBillThatIsNotFixedIsVisited() {
        // With the detail path in Backend.garbled, the first opening of row 0 must show an empty
        // code. After clearing, bill(0) opens the same row normally.
        Backend.garbled.add("wuye/mendbilldetail.jsp");
        FixBillListActivity list = RepairTest.list(R.id.rl_cus_fix, FixBillListActivity.class, 2);
        Ui.clickRow(RepairTest.rows(list, 2), 0);
        FixBillInfoActivity malformed = Ui.follow(list, FixBillInfoActivity.class);
        // Waits for loading to end instead of for the code, since the code stays empty.
        Ui.waitFor(() -> !Ui.loading());
        assertEquals("a malformed bill shows nothing", "", StaffTest.text(malformed, R.id.tv_code));
        Backend.garbled.clear();
        FixBillInfoActivity bill = bill(0);
        accept(bill);
        ((SwitchButton) bill.findViewById(R.id.sb_fix)).setChecked(false);
        ((EditText) bill.findViewById(R.id.et_note)).setText("属于供电局维修范围");
        // With sb_fix off and a note, the submit moves the bill to the not-repaired state, and the
        // visit section becomes editable.
        submit(bill, R.id.btn_ok, "不维修");
        assertEquals("属于供电局维修范围", StaffTest.text(bill, R.id.tv_note));
        assertEquals(View.VISIBLE, bill.findViewById(R.id.ll_visit_edit).getVisibility());
        ((EditText) bill.findViewById(R.id.et_vsee)).setText("业主表示理解");
        Ui.click(bill.findViewById(R.id.btn_ok));
        Ui.click(Ui.dialog("提交提示").findViewById(android.R.id.button1));
        Ui.waitFor(() -> bill.findViewById(R.id.ll_visit_default).getVisibility() == View.VISIBLE);
        assertEquals("业主表示理解", StaffTest.text(bill, R.id.tv_vsee));
        // The test sets no rating, so this checks the rating the details show after the visit
        // submit.
        assertEquals("满意", StaffTest.text(bill, R.id.tv_vseev));
        // Once visited, the bill shows no further submit button.
        assertEquals(View.GONE, bill.findViewById(R.id.btn_ok).getVisibility());
    }

    @Test
    public void theEngineeringListsOpenTheirScreens() throws Exception {
        // The engineering leaflet list must start with 1 order, not yet taken.
        EngleafListActivity leaves = RepairTest.list(R.id.rl_engineer_leaflets, EngleafListActivity.class, 1);
        assertEquals("未接单", RepairTest.text(RepairTest.rows(leaves, 1), 0, R.id.tv_state0));
        Backend.garbled.add("wuye/mendbilldetail.jsp");
        Ui.clickRow(RepairTest.rows(leaves, 1), 0);
        EngleafActivity malformed = Ui.follow(leaves, EngleafActivity.class);
        Ui.waitFor(() -> !Ui.loading());
        // A submit on the malformed order brings up the input prompt, which is dismissed before
        // the code is checked.
        Ui.click(malformed.findViewById(R.id.btn_ok));
        Ui.click(Ui.dialog("输入提示").findViewById(android.R.id.button1));
        assertEquals("a malformed order shows nothing", "", StaffTest.text(malformed, R.id.tv_code));
        Backend.garbled.clear();
        // finish followed by back drops the malformed screen, so the next click opens a fresh one.
        malformed.finish();
        Ui.back(malformed);
        Ui.clickRow(RepairTest.rows(leaves, 1), 0);
        EngleafActivity leaf = Ui.follow(leaves, EngleafActivity.class);
        Ui.waitFor(() -> !StaffTest.text(leaf, R.id.tv_code).isEmpty());
        // The assignee field comes filled from the order's details.
        assertEquals("张三", StaffTest.text(leaf, R.id.et_aname));
        RepairTest.pickDate(leaf, R.id.et_ftime);
        Ui.click(leaf.findViewById(R.id.btn_ok));
        Ui.click(Ui.dialog("提交提示").findViewById(android.R.id.button2));
        assertFalse("a cancel keeps the order", leaf.isFinishing());
        Ui.click(leaf.findViewById(R.id.btn_ok));
        Ui.click(Ui.dialog("提交提示").findViewById(android.R.id.button1));
        Ui.back(leaf);
        // The toast is checked after leaving the order, then the list row is awaited until it
        // shows the taken state.
        assertEquals("接单成功！", ShadowToast.getTextOfLatestToast());
        Ui.waitFor(() -> RepairTest.text(RepairTest.rows(leaves, 1), 0, R.id.tv_state0).equals("已接单"));
        RepairTest.search(leaves, "电梯");
        Ui.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)); // every load answered
        assertEquals("one order and the footer", 2, ((ListView) leaves.findViewById(R.id.lv_list)).getAdapter().getCount());
        // Checks that a reload failing on the leaflet list's path is handled, through the shared
        // RepairTest helper.
        RepairTest.failedReload(leaves, leaves.findViewById(R.id.lv_list), "wuye/mendbill_gc.jsp");

        // backend.copy gets the bills table, bill 2 and a count of 10. The work list's first page
        // then shows 10 rows, and the next page brings the count to 11.
        backend.copy("mendbills", "billid", "2", 10);
        EngworkListActivity work = RepairTest.list(R.id.rl_engineer_work, EngworkListActivity.class, 10);
        RepairTest.failedNextPage(work, RepairTest.rows(work, 10), "wuye/mendbill_wx.jsp", 11);
        // Row 0 of the work list opens a bill whose code must load and whose submit button must be
        // on screen.
        Ui.clickRow(RepairTest.rows(work, 11), 0);
        FixBillInfoActivity bill = Ui.follow(work, FixBillInfoActivity.class);
        Ui.waitFor(() -> !StaffTest.text(bill, R.id.tv_code).isEmpty());
        assertEquals("WX20261202", StaffTest.text(bill, R.id.tv_code));
        assertNotNull(bill.findViewById(R.id.btn_ok));
        assertTrue(bill.findViewById(R.id.btn_ok).isShown());
    }
}
