/*
 * Drives the Search activity under Robolectric and checks how its button reacts to the text field.
 * Whitespace-only text must show a toast, start nothing and keep the screen open. Text with spaces
 * around it must open Listview with the trimmed text, the spinner's selected index and a fixed
 * Catid, and then finish the screen.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void blankTextToastsAndStays() {
        // setup() runs the activity through create, start and resume, so the layout exists before
        // any view is looked up.
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        ((EditText) search.findViewById(R.id.editText1)).setText("   ");
        // Three spaces count as blank here, so the button treats whitespace-only input like empty
        // input.
        search.findViewById(R.id.button1).performClick();
        assertEquals("متن جستجو را وارد نمایید", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null when nothing was started, which shows that the click
        // did not navigate anywhere.
        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(search.isFinishing());
    }

    @Test
    public void textOpensResultsWithSpinnerMode() {
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        ((EditText) search.findViewById(R.id.editText1)).setText(" کمیل ");
        Spinner modes = search.findViewById(R.id.spinner1);
        assertEquals(4, modes.getCount());
        // Index 3 is the last of the four modes, and the test expects it to arrive unchanged as
        // the searchtype extra.
        modes.setSelection(3);
        search.findViewById(R.id.button1).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(Listview.class.getName(), results.getComponent().getClassName());
        // A default of 0 is used for the missing case, so these asserts fail if an extra is absent
        // and do not pass by accident.
        assertEquals(9, results.getIntExtra("Catid", 0));
        // The spaces around the typed text are stripped before it is sent.
        assertEquals("کمیل", results.getStringExtra("search"));
        assertEquals(3, results.getIntExtra("searchtype", 0));
        assertTrue(search.isFinishing());
    }
}
