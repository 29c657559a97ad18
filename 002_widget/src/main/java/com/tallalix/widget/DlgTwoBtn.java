/*
 * Two-button dialog footer that looks up its cancel and confirm text views once inflation
 * finishes, then lets callers set their text, color and click listeners. Call the setters only
 * after inflation, because both fields are null until then.
 */
package com.tallalix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.splits.installer.R;

public class DlgTwoBtn extends LinearLayout {

    private TextView cancelButton;
    private TextView sureButton;

    public DlgTwoBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain views with both ids; otherwise findViewById returns
        // null and the matching setters throw.
        cancelButton = findViewById(R.id.dlg_two_btn_cancel);
        sureButton = findViewById(R.id.dlg_two_btn_sure);
    }

    public void setCancelText(CharSequence title) {
        cancelButton.setText(title);
    }

    public void setSureText(CharSequence text) {
        sureButton.setText(text);
    }

    /**
     * The color is a packed ARGB value, not a color resource id.
     */
    public void setCancelColor(int color) {
        cancelButton.setTextColor(color);
    }

    public void setSureColor(int color) {
        sureButton.setTextColor(color);
    }

    public void setCancelClick(View.OnClickListener onClickListener) {
        cancelButton.setOnClickListener(onClickListener);
    }

    public void setSureClick(View.OnClickListener onClickListener) {
        sureButton.setOnClickListener(onClickListener);
    }
}
