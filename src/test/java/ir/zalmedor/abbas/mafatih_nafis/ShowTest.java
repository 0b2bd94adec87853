/*
 * Exercises the Show reader for item 2 on a very small screen, so its text can scroll. Each
 * toolbar control is checked twice: once for the change it makes to the view, and once for the
 * value it stores in the Constants or M_items table. open() and click() idle the main looper for
 * 200 ms of virtual time after each action, so delayed work has finished before the asserts run.
 * Stored values are read back with TestApp.intValue. Work that other threads post is awaited with
 * TestApp.idleUntil.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import static ir.zalmedor.abbas.mafatih_nafis.TestApp.intValue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The reader, on a screen small enough that item 2's text scrolls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h240dp")
public class ShowTest {
    /**
     * Opened in setUp; some tests replace it with another reader.
     */
    private Show show;

    @Before
    public void setUp() {
        // Show is started directly and not through Main, so the bundled database is copied into
        // place before the activity reads it.
        TestApp.db();
        show = open(null);
    }

    /**
     * search may be null, as it is in setUp; a non-null value is passed through as the search
     * extra.
     */
    private static Show open(String search) {
        Show show = Robolectric.buildActivity(Show.class,
                new Intent().putExtra("Itemid", 2).putExtra("itemname", "سوره حمد").putExtra("search", search)).setup().get();
        // Idling lets posted and delayed work run before the caller asserts, for example restoring
        // a saved scroll position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return show;
    }

    /**
     * The scroll view's only child is the layout that holds the title first and then the text
     * rows.
     */
    private LinearLayout text() {
        return (LinearLayout) ((ScrollView) show.findViewById(R.id.s)).getChildAt(0);
    }

    private TextView title() {
        return (TextView) text().getChildAt(0);
    }

    private void click(int id) {
        show.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void translationToggleIsStoredAndRebuildsText() {
        // The layout has 8 children with translation on and 5 with it off, so item 2's
        // translations account for 3 views.
        assertEquals(8, text().getChildCount());
        click(R.id.icofarsi);
        // The toggle stores 0 in Constants row 1, and the second press stores 1 again.
        assertEquals(0, intValue("SELECT C_value FROM Constants WHERE _id=1"));
        assertEquals(5, text().getChildCount());
        click(R.id.icofarsi);
        assertEquals(1, intValue("SELECT C_value FROM Constants WHERE _id=1"));
        assertEquals(8, text().getChildCount());
    }

    @Test
    public void dayNightIsStoredAndRecolours() throws Exception {
        // The stored value is written off the main thread, so the test polls for it instead of
        // idling a fixed time.
        show.findViewById(R.id.icoMoon).performClick();
        TestApp.idleUntil(() -> intValue("SELECT C_value FROM Constants WHERE _id=7") == 2);
        // Stored value 2 goes with the first title colour, and value 1 with the second.
        assertEquals(Color.parseColor("#7a8ac4"), title().getCurrentTextColor());
        show.findViewById(R.id.icoMoon).performClick();
        TestApp.idleUntil(() -> intValue("SELECT C_value FROM Constants WHERE _id=7") == 1);
        assertEquals(Color.parseColor("#6f320e"), title().getCurrentTextColor());
    }

    @Test
    public void fontPackStepsWithinOneToFive() {
        // Text sizes are in pixels, so the expected dp values are multiplied by the screen
        // density.
        float density = show.getResources().getDisplayMetrics().density;
        // Four steps up reach 5 from any start of 1 or more. The later five steps down would give
        // 5 - 5 = 0, which is held at the floor of 1.
        for (int i = 0; i < 4; i++) click(R.id.icoFbig);
        assertEquals(5, intValue("SELECT C_value FROM Constants WHERE _id=2"));
        assertEquals(46 * density, title().getTextSize(), 0.01);
        for (int i = 0; i < 5; i++) click(R.id.icoFsmall);
        assertEquals(1, intValue("SELECT C_value FROM Constants WHERE _id=2"));
        assertEquals(17 * density, title().getTextSize(), 0.01);
    }

    @Test
    public void starMarksFavourite() {
        // The star sets M_fav to 1 for item 2 and confirms this with a toast.
        click(R.id.icoStar);
        assertEquals(1, intValue("SELECT M_fav FROM M_items WHERE _id=2"));
        assertEquals("به فهرست شخصی اضافه گردید.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void positionIsSavedRestoredAndCleared() {
        ScrollView scroll = show.findViewById(R.id.s);
        // The offset is set directly, and the tainja button stores the current scrollY in
        // M_position.
        scroll.setScrollY(50);
        click(R.id.tainja);
        assertEquals(50, intValue("SELECT M_position FROM M_items WHERE _id=2"));
        // A fresh reader for the same item opens at the stored 50.
        assertEquals(50, ((ScrollView) open(null).findViewById(R.id.s)).getScrollY());
        // With a position already stored, the same button clears it to 0 and shows a toast,
        // instead of saving 50 again.
        click(R.id.tainja);
        assertEquals(0, intValue("SELECT M_position FROM M_items WHERE _id=2"));
        assertEquals("متن از ابتدا نماش داده خواهد شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoScrollStepsAfterTheStoredSeconds() throws Exception {
        SeekBar speed = show.findViewById(R.id.seekBar1);
        // Progress 0 is stored as 1, which is the number of seconds the test then times.
        speed.setProgress(0);
        // Setting the progress in code does not call onStopTrackingTouch, so the listener is
        // called by hand before the stored value is checked.
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        assertEquals(1, intValue("SELECT C_value FROM Constants WHERE _id=8"));

        ScrollView scroll = show.findViewById(R.id.s);
        // A stop and a restart within one step leave a single scrolling thread.
        for (int i = 0; i < 3; i++) show.findViewById(R.id.icoAuto).performClick();
        // Three taps leave auto-scroll on, and the speed panel shows while it runs.
        assertEquals(View.VISIBLE, show.findViewById(R.id.scrollSpeedKadr).getVisibility());
        // Wall-clock time is used because the scrolling thread waits in real time, not on the
        // looper's clock.
        long started = System.currentTimeMillis();
        TestApp.idleUntil(() -> scroll.getScrollY() > 0);
        // A further 100 ms lets any second thread post its own step too; the offset must still be
        // one step of 70.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(70, scroll.getScrollY());
        // The first step must wait at least the stored 1 second.
        assertEquals(true, System.currentTimeMillis() - started >= 1000);
        // A fourth tap turns auto-scroll off and hides the panel.
        show.findViewById(R.id.icoAuto).performClick();
        assertEquals(View.GONE, show.findViewById(R.id.scrollSpeedKadr).getVisibility());

        // Leaving the screen with auto-scroll on stops it.
        ActivityController<Show> left = Robolectric.buildActivity(Show.class, new Intent().putExtra("Itemid", 2)).setup();
        // Auto-scroll is turned on in a second reader, which is then taken to destroy.
        left.get().findViewById(R.id.icoAuto).performClick();
        left.pause().stop().destroy();
        // 1200 ms is longer than the 1-second step, so a thread still running would have scrolled.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ScrollView) left.get().findViewById(R.id.s)).getScrollY());
    }

    @Test
    public void linesAreMarkedSharedAndOpenTheirTranslation() {
        // With a search term, the matching part of a line is coloured.
        show = open("رحىم");
        // findViewById(2) finds the row whose view id is 2; its first child holds the line's text.
        TextView line = (TextView) ((ViewGroup) show.findViewById(2)).getChildAt(0);
        Spanned marked = (Spanned) line.getText();
        // Exactly one colour span marks the single match in this line.
        assertEquals(1, marked.getSpans(0, marked.length(), ForegroundColorSpan.class).length);

        show.findViewById(2).performLongClick();
        // The started intent wraps the share, and its EXTRA_INTENT holds the ACTION_SEND that
        // carries the line.
        Intent send = shadowOf(show).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("بِسْمِ اللَّهِ الرَّحْمَنِ الرَّحِىمِ", send.getStringExtra(Intent.EXTRA_TEXT));

        // The view right after a line's row in the layout is its translation, and clicking it
        // opens Translation.
        text().getChildAt(text().indexOfChild(show.findViewById(2)) + 1).performClick();
        Intent trans = shadowOf(show).getNextStartedActivity();
        assertEquals("به نام خداوند بخشنده مهربان", trans.getStringExtra("trans"));
        assertEquals(17, trans.getIntExtra("l3", 0));
        assertEquals(45, trans.getIntExtra("s3", 0));
        assertEquals(17, trans.getIntExtra("f3", 0));
        Translation page = Robolectric.buildActivity(Translation.class, trans).setup().get();
        TextView shown = (TextView) ((ScrollView) page.findViewById(R.id.scrollView1)).getChildAt(0);
        assertEquals("به نام خداوند بخشنده مهربان", shown.getText().toString());
        // f3 becomes the text size in sp, so it is scaled by scaledDensity.
        assertEquals(17 * page.getResources().getDisplayMetrics().scaledDensity, shown.getTextSize(), 0.01);
        // The line height is the font's own height plus 45, so s3 is added as extra line spacing.
        assertEquals(shown.getPaint().getFontMetricsInt(null) + 45, shown.getLineHeight());
    }
}
