/*
 * Builds a dialog that lists ads while, in the background, it keeps a local copy of the ad data up
 * to date in the app's private "users" directory. The constructor starts a two-step download (the
 * version first, then the data only if the version changed), fills the list from the stored
 * json.txt and wires the close and exit buttons. Both downloads share one listener, and
 * DOWNLOAD_TAG, set just before each execute, tells it which step finished. The list is filled
 * only from the file present at construction, so newly downloaded data appears in a later
 * AdSample. Callers chain the on...Pressed setters and finish with Build.
 */
package ir.zalmedor.abbas.mafatih_nafis.AdSample;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalmedor.abbas.mafatih_nafis.AdSample.AdClasses.Ad;
import ir.zalmedor.abbas.mafatih_nafis.AdSample.AdClasses.AdAdapter;
import ir.zalmedor.abbas.mafatih_nafis.AdSample.Tasks.DownloaderTask;
import ir.zalmedor.abbas.mafatih_nafis.AdSample.Utils.FileUtils;
import ir.zalmedor.abbas.mafatih_nafis.AdSample.Utils.NetworkUtils;
import ir.zalmedor.abbas.mafatih_nafis.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSample {
    private final String mVersionURL = "https://dl.sample-host.example/applications/arbainapps/version";
    private final String mJsonURL = "https://dl.sample-host.example/applications/arbainapps/data.json";
    private final String DOWNLOAD_TAG_VERSION = "VERSION", DOWNLOAD_TAG_JSON = "JSON";
    private DownloaderTask mDownloaderTask;
    /**
     * Must be set before every mDownloaderTask.execute, because the listener routes each result by
     * this field's value when the result arrives.
     */
    private String DOWNLOAD_TAG;
    /**
     * Held between the two download steps and written to version.txt only after json.txt has been
     * stored.
     */
    private String mNewVersion;
    final DownloaderTask.OnTaskCompleteListener onTaskCompleteListener = new DownloaderTask.OnTaskCompleteListener() {
        @Override
        public void onTaskComplete(Boolean isSuccess, String response) {
            if (isSuccess) {
                // Failed downloads are dropped silently; since version.txt is unchanged, the next
                // AdSample downloads again.
                switch (DOWNLOAD_TAG) {
                    case DOWNLOAD_TAG_VERSION:
                        onVersionDownloadComplete(response);
                        break;
                    case DOWNLOAD_TAG_JSON:
                        onJSONDownloadComplete(response);
                        break;
                }
            }
        }
    };
    /**
     * Static, so the most recently constructed AdSample sets the activity that every instance's
     * click handler uses.
     */
    public static Activity act;
    List<Ad> mADList=new ArrayList<Ad>();
    AdAdapter.OnAdClickListener onAdClickListener = new AdAdapter.OnAdClickListener() {
        @Override
        public void onClick(String url) {
            // Opens the ad link in whatever app handles ACTION_VIEW. If starting the activity
            // throws, a short toast shows the link instead.
            try {
                Uri adURL = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, adURL);
                act.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(act, "error: " + url, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    };
    AlertDialog.Builder building;
    View menu;
    RecyclerView mADRecycler;
    AdAdapter mADAdapter;
    File mRootFile,mJSONFile;
    AlertDialog alert;
    ImageView close;
    TextView exit;
    public AdSample(Activity mContext) {
        AdSample.act = mContext;

        //region Downloader
        if (mADList.isEmpty()) {
            // mADList is freshly created for each instance, so this check always passes and every
            // construction starts a download.
            mDownloaderTask = new DownloaderTask(onTaskCompleteListener, mContext);

            // Without a network nothing is downloaded, and the dialog relies only on the json.txt
            // already stored.
            if (NetworkUtils.isNetworkAvailable(act)) {
                DOWNLOAD_TAG = DOWNLOAD_TAG_VERSION;
                mDownloaderTask.execute(mVersionURL);
            }
        }
        //endregion

        //region Builder

        building = new AlertDialog.Builder(act);
        menu = act.getLayoutInflater().inflate(R.layout.activity_ad, null);
        building.setView(menu);


        //region Initialize components
        mADRecycler = menu.findViewById(R.id.ad_recycler);
        mADAdapter = new AdAdapter(act, mADList, onAdClickListener);
        // reverseLayout is true, so position 0 sits at the bottom and later entries stack above
        // it.
        mADRecycler.setLayoutManager(new LinearLayoutManager(act, LinearLayoutManager.VERTICAL, true));
        mADRecycler.setItemAnimator(new DefaultItemAnimator());
        mADRecycler.setAdapter(mADAdapter);
        //endregion

        //region Show Apps if available

        mRootFile = act.getDir("users", Activity.MODE_PRIVATE);
        mJSONFile = new File(mRootFile, "json.txt");
        // showAD calls notifyDataSetChanged on mADAdapter, so this must run after the adapter is
        // created.
        if (mRootFile.exists() && mJSONFile.exists())
            showAD();

        //endregion
        //endregion


        alert = building.create();
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        back.setAlpha(255);
        alert.getWindow().setBackgroundDrawable(back);



        close = menu.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });

        exit = menu.findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });

    }
    //region Main Process

    void onVersionDownloadComplete(String response) {

        File rootFile = act.getDir("users", Activity.MODE_PRIVATE);
        FileUtils.createDirectoryIfNotExists(rootFile);

        File versionFile = new File(rootFile, "version.txt");
        FileUtils.createFileIfNotExists(versionFile);

        String version = FileUtils.readFile(versionFile);
        // The response is compared with the stored version as raw text. Any difference, including
        // whitespace, triggers the data download.
        if (version.equals(response))
            return;

        //Keep the new version until data.json is stored, so a failed download is tried again
        mNewVersion = response;

        //get and store data.json
        DOWNLOAD_TAG = DOWNLOAD_TAG_JSON;
        mDownloaderTask.execute(mJsonURL);
    }

    void onJSONDownloadComplete(String response) {
        File rootFile = act.getDir("users", Activity.MODE_PRIVATE);
        FileUtils.createDirectoryIfNotExists(rootFile);

        File dataFile = new File(rootFile, "json.txt");
        FileUtils.createFileIfNotExists(dataFile);

        // The data is written before the version, so if the process stops in between, the old
        // version remains and the next run downloads again.
        FileUtils.writeFile(dataFile, response,false);

        //Write new version in local
        FileUtils.writeFile(new File(rootFile, "version.txt"), mNewVersion, false);
    }
    //endregion

    //region Events
    public AdSample onBackPressed(final View.OnClickListener listener) {
        // A null listener keeps the current close action; any other listener replaces the dialog
        // cancel installed in the constructor.
        if (listener != null)
            close.setOnClickListener(listener);
        return this;
    }

    public AdSample onBackPressedFinishApp() {
        // Reinstalls the plain cancel action on the close button, replacing any listener set
        // earlier by onBackPressed.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();
            }
        });
        return this;
    }


    public AdSample onExitPressed(final View.OnClickListener listener) {
        if (listener != null)
            exit.setOnClickListener(listener);
        return this;
    }

    private boolean isEmptyList() {
        if (mADList.isEmpty()) {
            // An empty list runs the exit button's current action instead of showing an empty
            // dialog. By default that action finishes the activity.
            exit.performClick();
            return true;
        }
        return false;
    }
    //endregion

    //region Building
    public void Build() {
        // Call this after any on...Pressed setters. If no ads were loaded from json.txt, the
        // dialog is never shown.
        if (!isEmptyList())
            alert.show();
    }

    void showAD() {
        try {
            String appJSON = FileUtils.readFile(mJSONFile);
            if (appJSON.length() > 0) {
                // Expects an object whose "listapp" array holds entries with "title", "package"
                // and "link" strings. A missing key or malformed JSON ends parsing in the catch
                // below.
                JSONArray jsonArray = new JSONObject(appJSON).getJSONArray("listapp");
                Log.e("jsonArray", "" + jsonArray);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject currentApp = jsonArray.getJSONObject(i);
                    String title = currentApp.getString("title");
                    String pkg = currentApp.getString("package");
                    String url = currentApp.getString("link");

                    // The icon address is derived from the package name; for example, package
                    // "a.b" gives the fixed prefix followed by "a.b_128x128.png".
                    String icon = "https://s.cafebazaar.ir/1/icons/" + pkg + "_128x128.png";

                    mADList.add(new Ad(title, url, icon, pkg));
                }
                // If parsing throws partway, the entries added so far stay in the list, but this
                // notify is skipped.
                mADAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion
}
