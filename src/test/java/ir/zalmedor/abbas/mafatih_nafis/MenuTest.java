/*
 * Checks the menu screen and the static screens it leads to. Each menu row starts its screen and
 * finishes Menutop; Help shows its text and opens the menu again, About shows its title, and
 * Settings comes up.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void menuRowsOpenTheirScreenAndFinish() {
        // Rows and screens pair by index: linmen1 with Help, linmen2 with About, and linmen3 with
        // Search.
        int[] rows = {R.id.linmen1, R.id.linmen2, R.id.linmen3};
        Class<?>[] screens = {Help.class, About.class, Search.class};
        for (int i = 0; i < rows.length; i++) {
            // A fresh Menutop is built on each pass, since every row click finishes the one it is
            // on.
            Menutop menu = Robolectric.buildActivity(Menutop.class).setup().get();
            menu.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            assertTrue(menu.isFinishing());
        }
    }

    @Test
    public void helpAboutAndSettingsOpen() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        assertEquals(help.getString(R.string.help_text), ((TextView) help.findViewById(R.id.helptext)).getText().toString());
        // Help's imageView2 leads back to Menutop, as Main's does.
        help.findViewById(R.id.imageView2).performClick();
        assertEquals(Menutop.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

        Activity about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals(about.getString(R.string.about_title), ((TextView) about.findViewById(R.id.textView1)).getText().toString());
        assertTrue(Robolectric.buildActivity(Settings.class).setup().get().getWindow().getDecorView().isShown());
    }
}
