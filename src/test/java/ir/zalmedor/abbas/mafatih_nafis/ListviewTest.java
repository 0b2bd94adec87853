/*
 * Checks the list screen against the database prepared by TestApp.db() before each test: the
 * category, favourites and selected lists, the four search modes, the favourite star, and the
 * intents a row starts. Rows are found by type, since the list container mixes LinearLayout
 * headings with RelativeLayout item rows whose child 0 is the name and child 1 the star.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import static ir.zalmedor.abbas.mafatih_nafis.TestApp.app;
import static ir.zalmedor.abbas.mafatih_nafis.TestApp.intValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListviewTest {

    @Before
    public void setUp() {
        TestApp.db();
    }

    private static Listview open(Intent intent) {
        return Robolectric.buildActivity(Listview.class, intent).setup().get();
    }

    /** The item rows (not headings or separators) of the list. */
    private static List<RelativeLayout> rows(Listview list) {
        ViewGroup linlay = list.findViewById(R.id.linlay);
        List<RelativeLayout> rows = new ArrayList<>();
        for (int i = 0; i < linlay.getChildCount(); i++)
            if (linlay.getChildAt(i) instanceof RelativeLayout) rows.add((RelativeLayout) linlay.getChildAt(i));
        return rows;
    }

    private static String name(RelativeLayout row) {
        return ((TextView) row.getChildAt(0)).getText().toString();
    }

    private static Listview search(String text, int mode) {
        // Catid 9 selects search, and searchtype picks the mode, 0 to 3.
        return open(new Intent().putExtra("Catid", 9).putExtra("search", text).putExtra("searchtype", mode));
    }

    @Test
    public void firstOpensEachCategoryList() {
        // First is checked here too, because its entries must send the Catid values Listview
        // accepts.
        First first = Robolectric.buildActivity(First.class).setup().get();
        ViewGroup entries = first.findViewById(R.id.catlist);
        assertEquals(6, entries.getChildCount());
        assertEquals("قرآن", ((TextView) entries.getChildAt(0)).getText().toString());
        assertEquals(app().getString(R.string.button_title_6), ((TextView) entries.getChildAt(5)).getText().toString());
        for (int i = 0; i < 6; i++) {
            entries.getChildAt(i).performClick();
            Intent started = shadowOf(first).getNextStartedActivity();
            assertEquals(Listview.class.getName(), started.getComponent().getClassName());
            // Entry i sends Catid i + 1, so the entries map to categories 1 to 6.
            assertEquals(i + 1, started.getIntExtra("Catid", 0));
        }
    }

    @Test
    public void categoryListsItemsByPriorityWithHeadingsAndOpensReader() {
        Listview list = open(new Intent().putExtra("Catid", 1));
        assertEquals("قرآن", ((TextView) list.findViewById(R.id.catTitle)).getText().toString());
        LinearLayout heading = (LinearLayout) ((ViewGroup) list.findViewById(R.id.linlay)).getChildAt(0);
        assertEquals("سوره\u200cهاى کوتاه", ((TextView) heading.getChildAt(0)).getText().toString());
        List<RelativeLayout> rows = rows(list);
        // Category 1 holds three items; the expected first and last rows show the priority order.
        assertEquals(3, rows.size());
        assertEquals("سوره حمد", name(rows.get(0)));
        assertEquals("سوره ناس", name(rows.get(2)));

        rows.get(0).performClick();
        Intent show = shadowOf(list).getNextStartedActivity();
        assertEquals(Show.class.getName(), show.getComponent().getClassName());
        // Itemid carries the item's database id, 2 here, the same row the star test updates; a
        // category list sends no search text.
        assertEquals(2, show.getIntExtra("Itemid", 0));
        assertEquals("سوره حمد", show.getStringExtra("itemname"));
        assertNull(show.getStringExtra("search"));
    }

    @Test
    public void starTogglesFavouriteBothWays() {
        RelativeLayout row = rows(open(new Intent().putExtra("Catid", 1))).get(0);
        // Child 1 of a row is the star; each tap flips M_fav between 0 and 1 in the database and
        // shows a matching toast.
        row.getChildAt(1).performClick();
        assertEquals(1, intValue("SELECT M_fav FROM M_items WHERE _id=2"));
        assertEquals("به فهرست شخصی اضافه گردید.", ShadowToast.getTextOfLatestToast());
        row.getChildAt(1).performClick();
        assertEquals(0, intValue("SELECT M_fav FROM M_items WHERE _id=2"));
        assertEquals("از فهرست شخصی حذف شد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesAndSelectedListsFilterTheirFlag() {
        Listview favourites = open(new Intent().putExtra("Catid", 8));
        assertEquals(app().getString(R.string.button_title_8), ((TextView) favourites.findViewById(R.id.catTitle)).getText().toString());
        // Catid 8 lists only flagged favourites, of which the prepared data has one.
        assertEquals(1, rows(favourites).size());
        assertEquals("دعاى کمىل", name(rows(favourites).get(0)));

        // Catid 10 lists the selected items under button_title_9's heading, four of them.
        Listview selected = open(new Intent().putExtra("Catid", 10));
        assertEquals(app().getString(R.string.button_title_9), ((TextView) selected.findViewById(R.id.catTitle)).getText().toString());
        assertEquals(4, rows(selected).size());
    }

    @Test
    public void searchModesMatchTheirColumns() {
        // The same word gives 8 matches in mode 0 but 1 in mode 3, and modes 1 and 2 disagree on
        // another word, so each mode searches different data; a word found nowhere gives an empty
        // list.
        assertEquals(8, rows(search("حمد", 0)).size());
        assertEquals(1, rows(search("رحیم", 1)).size());
        assertEquals(0, rows(search("مهربان", 1)).size());
        assertEquals(4, rows(search("مهربان", 2)).size());
        assertEquals(1, rows(search("حمد", 3)).size());
        assertEquals(0, rows(search("چیزی نیست", 0)).size());
    }

    @Test
    public void searchTypedWithPersianYehFindsMarksAndPassesItOn() {
        // The query is typed with the Persian yeh while the stored text uses a different yeh
        // character, and the row still matches.
        Listview list = search("توحید", 3);
        assertEquals(app().getString(R.string.button_title_10), ((TextView) list.findViewById(R.id.catTitle)).getText().toString());
        List<RelativeLayout> rows = rows(list);
        assertEquals(1, rows.size());
        Spanned marked = (Spanned) ((TextView) rows.get(0).getChildAt(0)).getText();
        ForegroundColorSpan[] red = marked.getSpans(0, marked.length(), ForegroundColorSpan.class);
        // The red span covers the stored spelling, not the typed one, and that stored spelling is
        // what the search extra passes on.
        assertEquals("توحىد", marked.subSequence(marked.getSpanStart(red[0]), marked.getSpanEnd(red[0])).toString());

        rows.get(0).performClick();
        assertEquals("توحىد", shadowOf(list).getNextStartedActivity().getStringExtra("search"));
    }
}
