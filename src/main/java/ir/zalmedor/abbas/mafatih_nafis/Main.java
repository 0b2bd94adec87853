/*
 * Home screen that wires its buttons to the other screens: First, the M_Montakhab and M_fav lists
 * (Listview with Catid 10 and 8), Search, this app's store page, and a share chooser for the
 * installed APK. Before the buttons are set up, onCreate forwards a "link" extra to a web intent
 * when one is present. Afterwards it opens the database through MyDatabase and constructs
 * AdSample. Back presses go through showExitConfirmation, and preparing the options menu opens
 * Menutop.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import ir.zalmedor.abbas.mafatih_nafis.AdSample.AdSample;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Main extends AppCompatActivity {
    private MyDatabase mydb;
    ImageView popup_but;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback stays enabled for the activity's lifetime, so every back press asks for
        // confirmation instead of closing directly.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                showExitConfirmation();
            }
        });
        setContentView(R.layout.layout_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getIntent().getExtras() != null) {
            // A launch intent carrying "link" is turned into a web intent and started at once. The
            // "act" extra is passed along only when it is present.
            if (getIntent().getExtras().keySet().contains("link")) {
                Intent webIntent = null;
                if (getIntent().getExtras().keySet().contains("act")) {
                    webIntent = MyFirebaseMessagingService.createWebIntent(getIntent().getExtras().getString("link"), getIntent().getExtras().getString("act"));
                } else
                    webIntent = MyFirebaseMessagingService.createWebIntent(getIntent().getExtras().getString("link"));
                startActivity(webIntent);
            }
        }
        ImageView start_but = findViewById(R.id.imageView4);
        ImageView montakhab_but = findViewById(R.id.montakhabdoa);
        ImageView favorite_but = findViewById(R.id.favorittt);
        ImageView search_but = findViewById(R.id.searchchch);
        ImageView bazar_but = findViewById(R.id.bazar);
        ImageView sendfile_but = findViewById(R.id.sendfile);

        start_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent showact = new Intent(Main.this, First.class);
                startActivity(showact);

            }
        });
        montakhab_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent showact = new Intent(Main.this, Listview.class);
                showact.putExtra("Catid", 10);
                startActivity(showact);

            }
        });
        favorite_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent showact = new Intent(Main.this, Listview.class);
                showact.putExtra("Catid", 8);
                startActivity(showact);

            }
        });
        search_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Main.this, Search.class));

            }
        });
        bazar_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                // Tries the store app through its own URI scheme and package first. If that app is
                // missing, it falls back to the https page. If no app can open that either, it
                // shows a toast instead of crashing.
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://details?id=" + appPackageName));
                intent.setPackage("com.farsitel.bazaar");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    final Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/" + appPackageName));
                    try {
                        startActivity(intent2);

                    } catch (ActivityNotFoundException anfe2) {
                        Toast.makeText(Main.this, "مرورگری برای باز کردن این لینک پیدا نشد", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        sendfile_but.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                try {
                    // The installed APK is copied into the cache directory under a fixed name,
                    // overwriting any earlier copy. It is then shared through a FileProvider URI
                    // whose authority is the package name plus ".fileprovider". The read-grant
                    // flag lets the receiving app open the URI. A failed copy and a missing target
                    // app both end in the same toast.
                    File f = new File(getCacheDir(), "Mafatih-Nafis.apk");
                    copyFile(new File(getApplicationInfo().publicSourceDir), f);
                    Uri bmpUri = FileProvider.getUriForFile(Main.this, getPackageName() + ".fileprovider", f);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("application/vnd.android.package-archive");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, null));
                } catch (IOException ex) {
                    Toast.makeText(Main.this, "امکان اشتراک\u200cگذاری برنامه وجود ندارد", Toast.LENGTH_LONG).show();
                } catch (android.content.ActivityNotFoundException e) {
                    Toast.makeText(Main.this, "امکان اشتراک\u200cگذاری برنامه وجود ندارد", Toast.LENGTH_LONG).show();
                }
            }
        });

        // If the current time is earlier than the parsed date, the share button is hidden. If
        // parsing fails, the stack trace is printed and the button stays visible.
        String dateString = "05/12/2018";
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date date = sdf.parse(dateString);
            if (System.currentTimeMillis() < date.getTime()) sendfile_but.setVisibility(View.INVISIBLE);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        popup_but = findViewById(R.id.imageView2);
        popup_but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                startActivity(new Intent(Main.this, Menutop.class));

            }
        });
        TextView headtext = findViewById(R.id.textView2);
        Typeface font = Typeface.createFromAsset(getAssets(), "nassim-bold.ttf");
        headtext.setTypeface(font);

        // Creates the helper and asks for a readable database. If no file named "mafatihdb" exists
        // in the database directory afterwards, it builds a new helper and asks again. The helper
        // kept in mydb is the one closed in onDestroy.
        mydb = new MyDatabase(Main.this);
        mydb.getReadableDatabase();
        File databasefile = this.getDatabasePath("mafatihdb");
        if (!databasefile.exists()) {
            mydb = new MyDatabase(Main.this);
            mydb.getReadableDatabase();
        }



        // Ads handling
        new AdSample(Main.this);

    }

    /**
     * Copies in 8 KB chunks until read returns 0 or -1. Both streams are closed by
     * try-with-resources even when reading or writing throws. The output file is truncated before
     * writing.
     */
    private static void copyFile(File in, File out) throws IOException {
        byte[] buf = new byte[8192];
        int i = 0;

        try (FileInputStream inputStream = new FileInputStream(in); FileOutputStream outputStream = new FileOutputStream(out)) {
            while ((i = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, i);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mydb.close();
    }

    /**
     * AdSample is given a listener and then built. The listener shows a yes/no dialog in which
     * only the positive button finishes the activity; the negative button just dismisses it.
     */
    private void showExitConfirmation() {
        new AdSample(this)
                .onExitPressed(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(Main.this)
                                .setTitle("خروج !")
                                .setMessage("آیا می خواهید از برنامه خارج شوید؟")
                                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        finish();
                                    }
                                })
                                .setNegativeButton("خیر", null).show();
                    }
                })    // OnExitPressed
                .Build();    // Remember to Build()
    }

    /**
     * Nothing is added to the menu. Each prepare call opens Menutop and returns true.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        invalidateOptionsMenu();
        startActivity(new Intent(Main.this, Menutop.class));
        return true;
    }
}
