/*
 * Lists the given names in a full-width dialog pinned to the bottom of the screen, built in
 * onCreate from the dialog_select layout. A row tap forwards the AdapterView callback to the
 * listener and then dismisses, so the listener runs while the dialog is still showing. The cancel
 * view and a touch outside only dismiss.
 */
package com.evnorix.mingcheng.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evnorix.mingcheng.R;

import java.util.List;

/**
 * Bottom list of choices with a cancel line. A tap reports the chosen position and closes the
 * dialog.
 */
public class SelectDialog extends Dialog {
    private final Activity mActivity;
    private final SelectDialogListener mListener;
    private final List<String> mNames;

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mActivity = activity;
        mListener = listener;
        mNames = names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select);
        Window win = getWindow();
        // Layout attributes are set only when the dialog has a window.
        if (win != null) {
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            win.setAttributes(params);
        }
        setCanceledOnTouchOutside(true);
        ListView listView = findViewById(R.id.lv_select_dialog);
        // Positions passed to the listener index into names in its given order.
        listView.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, mNames));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            mListener.onItemClick(parent, view, position, id);
            dismiss();
        });
        findViewById(R.id.tv_select_cancel).setOnClickListener(v -> dismiss());
    }

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
