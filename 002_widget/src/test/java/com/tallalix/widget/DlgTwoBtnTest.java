/*
 * Checks one inflated bar in two stages. First come the labels the layout gives the buttons before
 * any setter runs. Then it checks that the setters replace label and colour, and that each click
 * handler lands on its own button.
 */
package com.tallalix.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.splits.installer.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DlgTwoBtnTest {

    @Test
    public void inflatedBarShowsTextsAndRunsClicks() {
        DlgTwoBtn bar = (DlgTwoBtn) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.dlg_two_btn, null);
        TextView cancel = bar.findViewById(R.id.dlg_two_btn_cancel);
        TextView sure = bar.findViewById(R.id.dlg_two_btn_sure);
        // These defaults come from the layout alone, so changing its texts breaks these two
        // asserts before any setter is involved.
        assertEquals("Cancel", cancel.getText().toString());
        assertEquals("OK", sure.getText().toString());

        // Handlers append to a list, so the test checks the order of the clicks as well as that
        // each one fired.
        List<String> clicks = new ArrayList<>();
        bar.setCancelText("No");
        bar.setSureText("Yes");
        bar.setCancelColor(Color.RED);
        bar.setSureColor(Color.GREEN);
        bar.setCancelClick(v -> clicks.add("cancel"));
        bar.setSureClick(v -> clicks.add("sure"));
        // Sure is clicked before cancel, the reverse of the order the handlers were set in. The
        // expected list ["sure", "cancel"] therefore matches only when each handler sits on its
        // own button.
        sure.performClick();
        cancel.performClick();

        assertEquals("No", cancel.getText().toString());
        assertEquals("Yes", sure.getText().toString());
        // getCurrentTextColor gives the colour the TextView uses now, so these asserts show that
        // the colour setters reached the two buttons.
        assertEquals(Color.RED, cancel.getCurrentTextColor());
        assertEquals(Color.GREEN, sure.getCurrentTextColor());
        assertEquals(List.of("sure", "cancel"), clicks);
    }
}
