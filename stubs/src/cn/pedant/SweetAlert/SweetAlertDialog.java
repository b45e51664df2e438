/*
 * Stand-in for the SweetAlert dialog library (cn.pedant.SweetAlert), written for this app:
 * the served cn.pedant.sweetalert:library:1.3 lacks the input type 6 and getInupt().
 * A plain Dialog with a title, a text, a spinner (PROGRESS_TYPE) or a text field (type 6),
 * and a confirm and a cancel button; a button with no listener dismisses the dialog.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds its views in code as a plain Dialog, with no icons, animations or other alert types,
 * unlike the library, whose dialog inflates a layout and animates as it opens and closes.
 */
public class SweetAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int PROGRESS_TYPE = 5;
    public static final int INPUT_TYPE = 6;

    private final TextView title;
    private final TextView content;
    private final EditText input;
    private final Button confirm;
    private final Button cancel;
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        title = new TextView(context);
        title.setId(android.R.id.title);
        title.setTextSize(18);
        root.addView(title);
        if (alertType == PROGRESS_TYPE) {
            root.addView(new ProgressBar(context));
        }
        content = new TextView(context);
        content.setId(android.R.id.message);
        root.addView(content);
        input = new EditText(context);
        input.setId(android.R.id.edit);
        if (alertType == INPUT_TYPE) {
            root.addView(input);
        }
        LinearLayout buttons = new LinearLayout(context);
        cancel = new Button(context);
        cancel.setId(android.R.id.button2);
        cancel.setText("取消");
        cancel.setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(cancelListener);
            }
        });
        buttons.addView(cancel);
        confirm = new Button(context);
        confirm.setId(android.R.id.button1);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(confirmListener);
            }
        });
        if (alertType != PROGRESS_TYPE) {
            buttons.addView(confirm);
        }
        root.addView(buttons);
        setContentView(root);
        if (alertType == INPUT_TYPE) { // spans the screen's width, so that what is typed can be read
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void click(OnSweetClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            // A button with no listener closes the dialog at once here, where the library plays a
            // closing animation first.
            dismiss();
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        content.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirm.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancel.setText(text);
        cancel.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        cancel.setVisibility(View.VISIBLE);
        return this;
    }

    /** The text typed into the field of an input dialog (type 6). */
    public String getInupt() {
        return input.getText().toString();
    }
}
