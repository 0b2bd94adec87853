/*
 * Shared test steps: reaching the Robolectric application, cutting the network, opening the app's
 * database through MyDatabase, reading one integer by SQL, and pumping the main looper until a
 * condition holds.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests. */
public final class TestApp {
    private TestApp() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Switches the network off, so that AdSample starts no download. */
    public static void noNetwork() {
        // With null active network info, the connectivity manager reports that there is no
        // network.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Copies the bundled database as Main does on first start, and opens it. */
    public static SQLiteDatabase db() {
        // Each call builds a new helper and connection, and the caller is responsible for closing
        // it.
        return new MyDatabase(app()).getWritableDatabase();
    }

    public static int intValue(String sql) {
        // try-with-resources closes the cursor first and then the database.
        try (SQLiteDatabase db = db(); Cursor c = db.rawQuery(sql, null)) {
            // Only the first column of the first row is read. The query must return a row, or
            // getInt throws.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 500 rounds with 10 ms sleeps, about five seconds, then stops
        // without an error; the caller's own assert reports any failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs anything posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
