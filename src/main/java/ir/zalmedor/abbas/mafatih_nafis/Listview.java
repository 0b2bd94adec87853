/*
 * Builds a list of database items for the category chosen by the Catid extra. onCreate opens the
 * SQLite file and picks a header title and a query: by category, by the M_fav flag, by the
 * M_Montakhab flag, or by a text search. It then walks the cursor and adds one view per row to the
 * linlay container. Rows with M_type 2 become plain section headers. Other rows get a star that
 * toggles M_fav in place, and tapping the row opens Show. The database handle is kept in a field
 * so the star listeners can write through it until onDestroy closes it.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Listview extends Activity {
    /**
     * Opened in onCreate and closed in onDestroy. Row listeners use it in between.
     */
    SQLiteDatabase sqliteDB;
    public int allrecs=0;
    ImageView popup_but;
    /**
     * Only set for the search category (9). 1 searches line text, 2 searches translations, 3
     * searches names, and anything else searches all three.
     */
    int searchtype;
    /**
     * Stays null unless Catid is 9. It is passed on to Show from every row either way.
     */
    String searchstr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //****** Assign the orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //***** inflating the layout
        setContentView(R.layout.layout_listview);
        // With no Catid extra the screen falls back to category 1.
        int catid=getIntent().getIntExtra("Catid",1);
        Cursor cur2;

        popup_but=findViewById(R.id.imageView2);
        popup_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Listview.this,Menutop.class));
            }
        });
        TextView header_text=findViewById(R.id.catTitle);
        Typeface font1=Typeface.createFromAsset(getAssets(),"nassim-bold.ttf");
        header_text.setTypeface(font1);
        // Opens the file under the app's database directory, creating it if it does not exist. The
        // handle is kept for the whole life of the activity.
        sqliteDB= SQLiteDatabase.openOrCreateDatabase(getDatabasePath("mafatihdb.db").getPath(),null);
        // This per-category query is the default. catid is an int, so concatenating it yields a
        // plain number such as M_cat_id=3. Cases 8, 10 and 9 close this cursor and replace it. Any
        // catid not matched below, for example 7, keeps this cursor and the layout's own header
        // text.
        cur2=sqliteDB.rawQuery("SELECT * FROM M_items where M_cat_id="+catid+" order by M_prio",null);
        switch (catid){
            case 1: header_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
                header_text.setText("قرآن");
                break;
            case 2: header_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
                    header_text.setText(R.string.button_title_2);
                break;
            case 3: header_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
                    header_text.setText(R.string.button_title_3);
                break;
            case 4: header_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
                    header_text.setText(R.string.button_title_4);
                break;
            case 5: header_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
                    header_text.setText(R.string.button_title_5);
                break;
            case 6: header_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                    header_text.setText(R.string.button_title_6);
                break;
            case 8: header_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                    header_text.setText(R.string.button_title_8);
                    cur2.close();
                    // Lists every item with M_fav=1 from any category, leaving out type 2 section
                    // headers, so this list never shows headers.
                    cur2=sqliteDB.rawQuery("SELECT * FROM M_Items where M_fav=1 and not(M_type=2)",null);
                break;
            case 10: header_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                     header_text.setText(R.string.button_title_9);
                     cur2.close();
                     // Same as the favourites list, but filtered on the M_Montakhab flag instead.
                     cur2=sqliteDB.rawQuery("SELECT * FROM M_Items where M_Montakhab=1 and not(M_type=2)",null);
                break;
            case 9:
                header_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                header_text.setText(R.string.button_title_10);
                searchstr=getIntent().getStringExtra("search");
                searchtype=getIntent().getIntExtra("searchtype",0);
                // Every U+06CC in the search text becomes U+0649 before matching. The replaced
                // text is also what gets highlighted in names later.
                searchstr=searchstr.replace("\u06cc", "\u0649");
                // LIKE pattern passed as a bound argument
                String pattern = "%" + searchstr + "%";
                cur2.close();
                switch (searchtype){
                    // The LEFT JOIN gives one row per matching line, and GROUP BY on the item id
                    // folds them into a single row per item. Only M_type 1 items are returned. The
                    // four selected columns are exactly the ones the loop below reads.
                    case 1: cur2=sqliteDB.rawQuery("select M_items.[_id] ,M_name,  M_fav, M_type from M_items LEFT JOIN Lines ON M_items.[_id]=Lines.[L_M_id] where M_type=1 AND (" +
                                "Lines.[L_fors] like ?) GROUP BY M_items.[_id]"
                            , new String[]{pattern});
                    break;
                    case 2: cur2=sqliteDB.rawQuery("select M_items.[_id] ,M_name,  M_fav, M_type from M_items LEFT JOIN Lines ON M_items.[_id]=Lines.[L_M_id] where M_type=1 AND (" +
                                          "Lines.[L_Translate] like ?) GROUP BY M_items.[_id]"
                                       , new String[]{pattern});
                    break;
                    case 3: cur2=sqliteDB.rawQuery("select M_items.[_id] ,M_name,  M_fav, M_type from M_items LEFT JOIN Lines ON M_items.[_id]=Lines.[L_M_id] where M_type=1 AND ("+
                            " M_items.[M_name] like  ?) GROUP BY M_items.[_id]", new String[]{pattern});
                    break;
                    // The default branch covers searchtype 0, the extra's fallback, as well as any
                    // other value. The pattern is bound three times, once for each placeholder, in
                    // the order name, line text, translation.
                    default: cur2=sqliteDB.rawQuery("select M_items.[_id] ,M_name,  M_fav, M_type from M_items LEFT JOIN Lines ON M_items.[_id]=Lines.[L_M_id] where M_type=1 AND ( M_items.[M_name] like  ? "+
                                    " OR Lines.[L_fors] like ? OR Lines.[L_Translate] like ? ) GROUP BY M_items.[_id]"
                            , new String[]{pattern, pattern, pattern});
                        break;
                }
                break;
            }
        LinearLayout ll=findViewById(R.id.linlay);
        // Removes any children the layout already holds, so the container shows only the rows
        // built here.
        ll.removeAllViews();
        allrecs=cur2.getCount();
        if(allrecs!=0) {

            // The cursor starts before the first row. It is moved here, and moveToNext at the end
            // of each pass keeps it in step with the count-based loop.
            cur2.moveToFirst();
            for (int i = 0; i < allrecs; i++) {
                // These values are captured as finals so the click listeners created in this pass
                // keep this row's id, name and star state after the cursor moves on.
                final int itemid = cur2.getInt(cur2.getColumnIndex("_id"));
                final String name = cur2.getString(cur2.getColumnIndex("M_name"));
                final int isfavstar = cur2.getInt(cur2.getColumnIndex("M_fav"));
                final int isfasl = cur2.getInt(cur2.getColumnIndex("M_type"));
                // Type 2 rows are section headings: centred, bold, no star, and no click handler.
                if(isfasl==2)
                {
                    LinearLayout lm = new LinearLayout(this);
                    final TextView tname = new TextView(this);
                    ImageView separator= new ImageView(this);
                    tname.setTypeface(font1);
                    tname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    tname.setTextColor(Color.parseColor("#000000"));
                    tname.setEllipsize(TextUtils.TruncateAt.END);
                    tname.setGravity(Gravity.CENTER);
                    tname.setText(cur2.getString(cur2.getColumnIndexOrThrow("M_name")));
                    lm.setBackgroundResource(R.drawable.fasl);
                    lm.setGravity(Gravity.CENTER);
                    separator.setBackgroundResource(R.drawable.pxdot);
                    lm.setOrientation(LinearLayout.HORIZONTAL);
                    lm.addView(tname);
                    ll.addView(lm);
                    ll.addView(separator);
                }
                else {
                    RelativeLayout lm = new RelativeLayout(this);
                    final TextView tname = new TextView(this);
                    ImageView separator = new ImageView(this);
                    final ImageView starstar = new ImageView(this);
                    tname.setTypeface(font1);
                    tname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                    tname.setTextColor(Color.parseColor("#000000"));
                    // In search results, each exact-case occurrence of the search text inside the
                    // name is wrapped in red underline markup before HTML parsing. For example,
                    // with search "ab" the name "cab" becomes "c<font
                    // color='RED'><u>ab</u></font>".
                    if (catid == 9) {
                        tname.setText(Html.fromHtml(cur2.getString(cur2.getColumnIndexOrThrow("M_name")).replace(searchstr, "<font color='RED'><u>" + searchstr + "</u></font>")));
                    } else
                        tname.setText(cur2.getString(cur2.getColumnIndexOrThrow("M_name")));
                    tname.setEllipsize(TextUtils.TruncateAt.END);
                    tname.setSingleLine(true);
                    // The 35 px left padding leaves room for the star, which is drawn over the
                    // left end of the same row.
                    tname.setPadding(35, 8, 0, -8);
                    if (isfavstar == 1) {
                        starstar.setImageResource(R.drawable.ico_statfull);
                    } else {
                        starstar.setImageResource(R.drawable.ico_star);
                    }

                    starstar.setPadding(0, 8, 0, 0);
                    // Each listener keeps its own copy of the row id and the star state. The copy
                    // is flipped on every tap, so repeated taps alternate between the two states
                    // while the cursor values stay as they were when the row was built.
                    starstar.setOnClickListener(new View.OnClickListener() {
                        int thisitemid = itemid;
                        int isfavstar1 = isfavstar;

                        public void onClick(View v) {
                            Toast info = null;
                            if (isfavstar1 == 1) {
                                // Writes the new flag straight to the row by _id. The star icon
                                // and the toast then follow the new state without reloading the
                                // list.
                                sqliteDB.execSQL("UPDATE M_Items set M_fav=0 WHERE _id=" + thisitemid);
                                info = Toast.makeText(getApplicationContext(), "از فهرست شخصی حذف شد.", Toast.LENGTH_SHORT);
                                isfavstar1 = 0;
                                starstar.setImageResource(R.drawable.ico_star);
                            } else if (isfavstar1 == 0) {
                                sqliteDB.execSQL("UPDATE M_Items set M_fav=1 WHERE _id=" + thisitemid);
                                info = Toast.makeText(getApplicationContext(), "به فهرست شخصی اضافه گردید.", Toast.LENGTH_SHORT);
                                isfavstar1 = 1;
                                starstar.setImageResource(R.drawable.ico_statfull);
                            }
                            info.setGravity(Gravity.CENTER, 0, 0);
                            info.show();
                        }
                    });
                    lm.setBackgroundResource(R.drawable.list_selector);
                    lm.setPadding(10, 5, 10, 0);

                    separator.setBackgroundResource(R.drawable.pxdot);
                    // The name fills the row aligned right, and the star, added afterwards, sits at
                    // the left on top of it.
                    RelativeLayout.LayoutParams plm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    plm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lm.addView(tname, plm);
                    lm.addView(starstar);
                    ll.addView(lm);
                    ll.addView(separator);
                    // Opens the detail screen with the item id, its name, and the search text,
                    // which is null unless this list came from a search.
                    lm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent showact = new Intent(Listview.this, Show.class);
                            showact.putExtra("Itemid", itemid);
                            showact.putExtra("itemname", name);
                            showact.putExtra("search", searchstr);
                            startActivity(showact);

                        }
                    });
                }
                cur2.moveToNext();
            }


        }
        // Only the cursor is closed here. The database stays open because the star listeners still
        // write through it.
        cur2.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle that the row listeners use. Any tap handled after this point would
        // have no open database.
        sqliteDB.close();
    }
    /**
     * Nothing is added to the menu. Each prepare call opens Menutop and returns true.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        invalidateOptionsMenu();
        startActivity(new Intent(Listview.this,Menutop.class));
        return true;
    }
}
