/*
 * Runs either as a JUnit test or as a plain program. main hands the class to JUnitCore, which runs
 * it under RobolectricTestRunner, and the process exit code carries the result.
 */
package com.tallalix.widget;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.splits.installer.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The widget example (README): inflates the two-button bar under Robolectric, sets both buttons
 * through DlgTwoBtn's setters, clicks both and prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class DlgTwoBtnExample {

    public static void main(String[] args) {
        // JUnitCore.run adds no text listener, so a failing run prints nothing of its own here.
        // Only the exit code shows it: 0 when every test passed, 1 otherwise.
        System.exit(new JUnitCore().run(DlgTwoBtnExample.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        // The cast holds only when the layout's root element is a DlgTwoBtn. With a null parent,
        // inflate returns that root itself.
        DlgTwoBtn bar = (DlgTwoBtn) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.dlg_two_btn, null);
        bar.setCancelText("Later");
        bar.setSureText("Install");
        bar.setCancelColor(Color.GRAY);
        bar.setSureColor(Color.BLUE);
        // Each handler reads text and colour back from the clicked view, so the line shows what
        // the setters left on the button. For Color.GRAY (0xFF888888) it prints "clicked Later
        // (colour #ff888888)".
        bar.setCancelClick(v -> System.out.println("clicked " + ((TextView) v).getText()
                + " (colour #" + Integer.toHexString(((TextView) v).getCurrentTextColor()) + ")"));
        bar.setSureClick(v -> System.out.println("clicked " + ((TextView) v).getText()
                + " (colour #" + Integer.toHexString(((TextView) v).getCurrentTextColor()) + ")"));
        // performClick calls the listener directly, so the cancel line always prints before the
        // sure line.
        bar.findViewById(R.id.dlg_two_btn_cancel).performClick();
        bar.findViewById(R.id.dlg_two_btn_sure).performClick();
    }
}
