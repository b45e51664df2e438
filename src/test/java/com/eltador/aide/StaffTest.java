package com.eltador.aide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltador.aide.activity.EmployeeChooseActivity;
import com.eltador.aide.activity.EmployeeInfoActivity;
import com.eltador.aide.activity.EmployeeListActivity;
import com.eltador.aide.activity.FixBillAddActivity;
import com.eltador.aide.activity.FixBillListActivity;
import com.eltador.aide.activity.NavActivity;
import com.eltador.aide.activity.view.wheelview.WheelView;
import com.eltador.aide.choosearea.ChoolseArea;
import com.eltador.aide.choosedate.ChoolseDate;
import com.view.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class StaffTest extends BackendTest {
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The labels of the tree's visible rows. */
    private static String rows(ListView tree) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            View row = tree.getAdapter().getView(i, null, tree);
            TextView label = row.findViewById(R.id.id_treenode_label);
            sb.append(label.getVisibility() == View.VISIBLE ? label.getText()
                    : ((TextView) row.findViewById(R.id.tv_name)).getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void theStaffTreeExpandsAndOpensAClerk() {
        NavActivity nav = NavTest.nav("zhangsan", "123456");
        Ui.click(nav.findViewById(R.id.rl_base_person));
        EmployeeListActivity list = Ui.follow(nav, EmployeeListActivity.class);
        ListView tree = list.findViewById(R.id.id_tree);
        Ui.waitFor(() -> tree.getAdapter() != null);
        assertEquals("客服部|工程部|", rows(tree));
        Ui.clickRow(tree, 1);
        assertEquals("客服部|工程部|王五 |维修班|", rows(tree));
        Ui.clickRow(tree, 3);
        assertEquals("客服部|工程部|王五 |维修班|李四 |", rows(tree));
        Ui.clickRow(tree, 1);
        assertEquals("collapsing hides the whole branch", "客服部|工程部|", rows(tree));
        Ui.clickRow(tree, 0);
        Ui.clickRow(tree, 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(EmployeeInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("number"));
        assertEquals("张三", open.getStringExtra("name"));
    }

    @Test
    public void theStaffTreeAndPickerStopOnAFailedOrMalformedList() {
        NavActivity nav = NavTest.nav("zhangsan", "123456");
        Backend.refused.add("hr/clerklist.jsp");
        Ui.click(nav.findViewById(R.id.rl_base_person));
        Ui.follow(nav, EmployeeListActivity.class);
        Ui.dialog("接口错误提示");
        Ui.waitFor(() -> !Ui.loading());

        FixBillListActivity bills = RepairTest.list(R.id.rl_cus_fix, FixBillListActivity.class, 2);
        Ui.click(bills.findViewById(R.id.iv_add));
        FixBillAddActivity form = Ui.follow(bills, FixBillAddActivity.class);
        ((SwitchButton) form.findViewById(R.id.sb)).setChecked(false);
        Ui.click(form.findViewById(R.id.tv_aname));
        Ui.followForResult(form, EmployeeChooseActivity.class);
        Ui.dialog("接口错误提示");
        Ui.waitFor(() -> !Ui.loading());

        Backend.refused.clear();
        Backend.garbled.add("hr/clerklist.jsp");
        Ui.click(form.findViewById(R.id.tv_aname));
        ListView tree = Ui.followForResult(form, EmployeeChooseActivity.class).findViewById(R.id.id_tree);
        Ui.waitFor(() -> tree.getAdapter() != null && !Ui.loading());
    }

    /** Drags a wheel up by the given number of rows. */
    private static void drag(WheelView wheel, int rows) {
        int h = wheel.getChildAt(0).getHeight();
        long t = SystemClock.uptimeMillis();
        float x = 10, y = 200;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= rows; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 * i, MotionEvent.ACTION_MOVE, x, y - i * h - 1, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 * rows + 500, MotionEvent.ACTION_UP, x, y - rows * h - 1, 0));
    }

    @Test
    public void ownDetailsAreEditedWithTheAreaAndDatePickers() {
        NavActivity nav = NavTest.nav("zhangsan", "123456");
        Ui.click(nav.findViewById(R.id.rl_card));
        EmployeeInfoActivity info = Ui.follow(nav, EmployeeInfoActivity.class);
        Ui.waitFor(() -> !text(info, R.id.tv_phone).isEmpty());
        assertEquals("客服部", text(info, R.id.tv_department));
        assertEquals("本科", text(info, R.id.tv_education));
        Ui.click(info.findViewById(R.id.iv_right));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_edit).getVisibility());

        Ui.click(info.findViewById(R.id.et_area));
        Intent pickArea = shadowOf(info).getNextStartedActivityForResult().intent;
        ChoolseArea area = Ui.launch(ChoolseArea.class, pickArea);
        drag((WheelView) area.findViewById(R.id.id_province), 3); // 北京 -> 湖南
        ((WheelView) area.findViewById(R.id.id_city)).setCurrentItem(1);
        Ui.click(area.findViewById(R.id.btn_confirm));
        assertEquals("湖南 株洲", shadowOf(area).getResultIntent().getStringExtra("area"));
        shadowOf(info).receiveResult(pickArea, Activity.RESULT_OK, shadowOf(area).getResultIntent());

        Ui.click(info.findViewById(R.id.et_birthday));
        Intent pickDate = shadowOf(info).getNextStartedActivityForResult().intent;
        ChoolseDate date = Ui.launch(ChoolseDate.class, pickDate);
        assertEquals(View.GONE, date.findViewById(R.id.id_hour).getVisibility());
        ((WheelView) date.findViewById(R.id.id_year)).setCurrentItem(1986 - 1900);
        ((WheelView) date.findViewById(R.id.id_day)).setCurrentItem(29);
        ((WheelView) date.findViewById(R.id.id_month)).setCurrentItem(1); // day 30, then February
        Ui.click(date.findViewById(R.id.btn_confirm));
        assertEquals("1986-02-28", shadowOf(date).getResultIntent().getStringExtra("date"));
        shadowOf(info).receiveResult(pickDate, Activity.RESULT_OK, shadowOf(date).getResultIntent());

        ((EditText) info.findViewById(R.id.et_phone)).setText("13811112222");
        Backend.refused.add("hr/clerkedit.jsp");
        Ui.click(info.findViewById(R.id.iv_right));
        Ui.dialog("接口错误提示");
        assertNull("a failed save is not reported saved", ShadowToast.getTextOfLatestToast());
        Backend.refused.clear();
        Ui.click(info.findViewById(R.id.iv_right));
        Ui.click(info.findViewById(R.id.iv_right));
        Ui.waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));

        Intent again = new Intent(nav, EmployeeInfoActivity.class).putExtra("name", "张三").putExtra("number", "1001");
        EmployeeInfoActivity reopened = Ui.launch(EmployeeInfoActivity.class, again);
        Ui.waitFor(() -> !text(reopened, R.id.tv_phone).isEmpty());
        assertEquals("13811112222", text(reopened, R.id.tv_phone));
        assertEquals("湖南 株洲", text(reopened, R.id.tv_area));
        assertEquals("1986-02-28", text(reopened, R.id.tv_birthday));
        assertEquals("男", text(reopened, R.id.tv_sex));
        assertTrue(reopened.findViewById(R.id.iv_right).getVisibility() == View.VISIBLE);
    }
}
