/*
 * Exercises Main's home screen with the network off before each test, so no ad list is downloaded.
 * It covers the database copy, the buttons' target screens, link extras that open a chooser, the
 * store and share buttons with their fallbacks, and the exit confirmation. Each click is read back
 * through the shadow's next started activity.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import static ir.zalmedor.abbas.mafatih_nafis.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    public void setUp() {
        TestApp.noNetwork();
    }

    private static Main start(Intent intent) {
        return Robolectric.buildActivity(Main.class, intent).setup().get();
    }

    private static Intent clickAndNext(Main main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeCopiesDatabaseAndOpensEachScreen() {
        Main main = start(null);
        // Starting Main is enough for mafatihdb.db to appear in the app's database directory.
        assertTrue(app().getDatabasePath("mafatihdb.db").exists());

        assertEquals(First.class.getName(), clickAndNext(main, R.id.imageView4).getComponent().getClassName());
        Intent selected = clickAndNext(main, R.id.montakhabdoa);
        assertEquals(Listview.class.getName(), selected.getComponent().getClassName());
        // montakhabdoa opens Listview with Catid 10 and favorittt with Catid 8, the values
        // ListviewTest checks for the selected and favourites lists.
        assertEquals(10, selected.getIntExtra("Catid", 0));
        assertEquals(8, clickAndNext(main, R.id.favorittt).getIntExtra("Catid", 0));
        assertEquals(Search.class.getName(), clickAndNext(main, R.id.searchchch).getComponent().getClassName());
        assertEquals(Menutop.class.getName(), clickAndNext(main, R.id.imageView2).getComponent().getClassName());

        // Preparing the options menu starts Menutop instead of filling a menu.
        main.onPrepareOptionsMenu(new RoboMenu(main));
        assertEquals(Menutop.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchLinkOpensChooserForActOrView() {
        // A link extra makes Main start a chooser whose EXTRA_INTENT holds the real target; act
        // supplies the action as a full action string, and without it the action is VIEW.
        Intent target = shadowOf(start(new Intent().putExtra("link", "https://example.org/a").putExtra("act", Intent.ACTION_EDIT)))
                .getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_EDIT, target.getAction());
        assertEquals(Uri.parse("https://example.org/a"), target.getData());

        target = shadowOf(start(new Intent().putExtra("link", "https://example.org/b")))
                .getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals(Uri.parse("https://example.org/b"), target.getData());
    }

    @Test
    public void storeFallsBackToWebPageThenToast() {
        Main main = start(null);
        // checkActivities makes startActivity fail when nothing resolves the intent, which is how
        // the toast path is reached.
        shadowOf(app()).checkActivities(true);
        main.findViewById(R.id.bazar).performClick();
        assertEquals("مرورگری برای باز کردن این لینک پیدا نشد", ShadowToast.getTextOfLatestToast());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/" + app().getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // The browser needs both a resolve entry for the web intent and a registered component, or
        // the checked start still fails.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(new ComponentName("org.example.browser", "Browser"));
        Intent started = clickAndNext(main, R.id.bazar);
        // The fallback opens the app's web page with no package set, so any browser may take it.
        assertEquals(web.getData(), started.getData());
        assertEquals(null, started.getPackage());
    }

    @Test
    public void shareCopiesApkThroughFileProviderOrToasts() throws Exception {
        Main main = start(null);
        File apk = new File(app().getFilesDir(), "base.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("apk bytes".getBytes("UTF-8"));
        }
        // publicSourceDir is pointed at a file written here, so the bytes Main copies are known.
        main.getApplicationInfo().publicSourceDir = apk.getPath();
        Intent send = clickAndNext(main, R.id.sendfile).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app().getPackageName() + ".fileprovider", uri.getAuthority());
        // The shared URI's last segment names the copy directly inside the cache directory, served
        // through the package's fileprovider authority.
        File copy = new File(app().getCacheDir(), uri.getLastPathSegment());
        assertEquals("apk bytes", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));

        // A path that does not exist makes sharing end in a toast.
        main.getApplicationInfo().publicSourceDir = new File(app().getFilesDir(), "missing.apk").getPath();
        main.findViewById(R.id.sendfile).performClick();
        assertEquals("امکان اشتراک\u200cگذاری برنامه وجود ندارد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWithoutCachedListAsksBeforeFinishing() {
        Main main = start(null);
        // With no json.txt cached, back goes straight to the confirm alert instead of AdSample's
        // dialog.
        main.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("آیا می خواهید از برنامه خارج شوید؟", shadowOf(confirm).getMessage().toString());
        assertFalse(main.isFinishing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
