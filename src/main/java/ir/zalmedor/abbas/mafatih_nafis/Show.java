/*
 * Shows one item's lines, read from a local SQLite database, as a scrolling page the reader can
 * restyle. onCreate reads stored settings from Constants and the item's row from M_Items, loads
 * its Lines rows into parallel arrays, then calls setTEXTS, which rebuilds the whole page from
 * those arrays, the sizes from initialFontSizes and the colour fields. Each toggle writes its
 * setting back, updates the shared fields and calls setTEXTS again; the translation and font
 * toggles first note the top row with dofinalpos and scroll back to it afterwards. A reading
 * position, a favourite mark and a timed auto-scroll are kept too.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Listeners and setTEXTS share the public fields below, so a setting must be changed in its field
 * before setTEXTS is called for the page to show it.
 */
public class Show extends Activity {

	/**
	 * Set to 1 after the bookmark button saved a position and the text has not been touched since,
	 * 0 otherwise; it decides whether the next bookmark tap saves or clears.
	 */
	private int tainjaFlag;
	
	/**
	 * Read by the auto-scroll thread on each loop pass; false ends the loop.
	 */
	public boolean continue_or_stop;
	public int scrollspeed;
	/**
	 * Parallel per-row arrays, all of length allrecs and filled in query order: fors is the text
	 * searched for highlights, matn the text shown otherwise, tarjome the translation, rowtype the
	 * layout case and priority the view id.
	 */
	public String[] fors;
	public int[] priority;
	public int[] rowtype;
	public String searchstr;
	public String matn[];
	public String tarjome[];
	public int istrans;
	public int fontpack;
	public int fonttype;
	public String fonttypename;
	public int dayORnight;
	public int allrecs;
	/**
	 * Sizes chosen by initialFontSizes for the current pack: F1 to F3 are text sizes in dip, S1 is
	 * the auto-scroll step in pixels, and l3, S3 and F3 are handed to Translation.
	 */
	public int F1,F2,F3;
	public int S1,S2,S3,S4;
	public int l1,l2,l3;
	public int Itemid;
	public String itemname;
	public int scpos;
	public int MT;
	public int MD,MD1;
	public int isauto = 0;
	public int isfavstar;
	ImageView popup_but;
	public String color1,color2,color3,color4,color5,color6;
	public Handler mHandler;
	Thread thread;
	SQLiteDatabase sqliteDB;
	
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_show);
	      
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		final ScrollView scrollView = findViewById(R.id.s);
		
		final ProgressDialog progressDialog = new ProgressDialog(Show.this);
		
		// Defaults to item 1 when the extra is absent; itemname and searchstr stay null when
		// absent, and a null searchstr turns off highlighting in setTEXTS.
		Itemid = getIntent().getIntExtra("Itemid", 1);
		
		itemname = getIntent().getStringExtra("itemname");
		
		searchstr = getIntent().getStringExtra("search");
		
		String pathToSQLDB = getDatabasePath("mafatihdb.db").getPath();		
		sqliteDB = SQLiteDatabase.openOrCreateDatabase(pathToSQLDB, null);
		
		// Each settings query assumes its Constants row exists, since the result of moveToFirst is
		// not checked. Row 1 holds the translation flag, row 8 the auto-scroll seconds and row 7
		// the day/night mode.
		Cursor c_translate = sqliteDB.rawQuery("SELECT * FROM Constants where _id=1",null);
		c_translate.moveToFirst();
		istrans = c_translate.getInt(c_translate.getColumnIndexOrThrow("C_value"));
		c_translate.close();
		
		Cursor c_scspeed = sqliteDB.rawQuery("SELECT * FROM Constants where _id=8",null);
		c_scspeed.moveToFirst();
		scrollspeed = c_scspeed.getInt(c_scspeed.getColumnIndexOrThrow("C_value"));
		c_scspeed.close();
		
		Cursor c = sqliteDB.rawQuery("SELECT * FROM Constants where _id=6",null);
		c.moveToFirst();
		c.getInt(c.getColumnIndexOrThrow("C_value"));
		c.close();
		// The title and main-text font is set to this asset here; setTEXTS loads it through
		// fonttypename.
		fonttype = 1;
		fonttypename = "nassim-bold.ttf";
		
		Cursor c_dayornight = sqliteDB.rawQuery("SELECT * FROM Constants where _id=7",null);
		c_dayornight.moveToFirst();
		dayORnight = c_dayornight.getInt(c_dayornight.getColumnIndexOrThrow("C_value"));
		c_dayornight.close();
		
		final LinearLayout backbakadr = findViewById(R.id.backbakadr);
		final LinearLayout backasli = findViewById(R.id.backasli);
		
		final ImageView moonico = findViewById(R.id.icoMoon);
		
		// Mode 1 is day; any other stored value gets the night backgrounds and palette. color5 is
		// read by each LinesTextView when it is built, so rule colours change only on the next
		// setTEXTS.
		if(dayORnight == 1)
		{
			backasli.setBackgroundResource(R.drawable.new9pa);		
			backbakadr.setBackgroundResource(R.drawable.kadr);
			moonico.setImageResource(R.drawable.newico1);
			
			color1 = "#6f320e";//text titels color
			color2 = "#000000";//main text color
			color3 = "#696969";//translated text color
			color4 = "#001f7b";//tozih color
			color5 = "#ad9553";//lines color
			color6 = "#c95b20";
			
		}else{
			backasli.setBackgroundResource(R.drawable.new9pan);		
			backbakadr.setBackgroundResource(R.drawable.kadrnnn);
			moonico.setImageResource(R.drawable.newico1_2);
			
			color1 = "#7a8ac4";//text titels color
			color2 = "#cbd8ff";//main text color
			color3 = "#c6edaf";//translated text color
			color4 = "#d3c870";//tozih color
			color5 = "#3f4574";//lines color
			color6 = "#c95b20";
		}
		moonico.setOnClickListener(new OnClickListener() {
			
			// The task does no background work; the spinner shows while onPostExecute, on the main
			// thread, flips the mode, stores it in Constants row 7 and rebuilds the page with the
			// new colours.
			class DayNightTask extends AsyncTask<String, String, Boolean>
			{
				private ProgressDialog nDialog;
				final ImageView moonico;
				final LinearLayout backbakadr;
				final LinearLayout backasli;
			    
			    DayNightTask(final ImageView moonico, final LinearLayout backasli,final LinearLayout backbakadr) {
					super();
					this.moonico = moonico;
					this.backasli = backasli;
					this.backbakadr = backbakadr;
				}
			    
			    @Override
			    protected void onPreExecute() { 
			        super.onPreExecute();
			        nDialog = new ProgressDialog(Show.this);
			        nDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			        nDialog.setMessage("لطفا منتظر بمانید ...");
			        nDialog.setIndeterminate(false);
			        nDialog.setCancelable(true);
			        nDialog.show();
					}
				
				@Override
				protected Boolean doInBackground(String... params) {
					return false;
				}
				
				 @Override
				    protected void onPostExecute(Boolean result) {
					 
					 // Only modes 1 and 2 are flipped; for any other value nothing changes and the
					 // dialog is just dismissed.
					 if( dayORnight == 1 )
					 {
						 sqliteDB.execSQL( "UPDATE Constants set C_value=2 WHERE _id=7" );
						 dayORnight = 2;
						 moonico.setImageResource(R.drawable.newico1_2);
							
						 backasli.setBackgroundResource(R.drawable.new9pan);		
						 backbakadr.setBackgroundResource(R.drawable.kadrnnn);
						 moonico.setImageResource(R.drawable.newico1_2);
							
						 color1 = "#7a8ac4";//text titels color
						 color2 = "#cbd8ff";//main text color
						 color3 = "#c6edaf";//translated text color
						 color4 = "#d3c870";//tozih color
						 color5 = "#3f4574";//lines color
						 color6 = "#c95b20";
						 
						 setTEXTS(istrans);
							
					 }else
						 if( dayORnight == 2 )
						 {
							 sqliteDB.execSQL( "UPDATE Constants set C_value=1 WHERE _id=7" );
							 dayORnight = 1;
							 moonico.setImageResource(R.drawable.newico1);
								
							 backasli.setBackgroundResource(R.drawable.new9pa);		
							 backbakadr.setBackgroundResource(R.drawable.kadr);
							 moonico.setImageResource(R.drawable.newico1);
								
							 color1 = "#6f320e";//text titels color
							 color2 = "#000000";//main text color
							 color3 = "#696969";//translated text color
							 color4 = "#001f7b";//tozih color
							 color5 = "#ad9553";//lines color
							 color6 = "#c95b20";
							 
							 setTEXTS(istrans);
						 }
					 	if (nDialog != null)
				        {
				        	nDialog.dismiss();
					        nDialog = null;
				        }
				 }
			}
			@Override
			public void onClick(View v) {
					
				// A new task is made per tap, since an AsyncTask instance can be executed only
				// once.
				new DayNightTask(moonico,backasli,backbakadr).execute(); 
				
				}
			});
		
		final ImageView farsiico = findViewById(R.id.icofarsi);
		if(istrans == 1)
			farsiico.setImageResource(R.drawable.newico4_2);
		else
			farsiico.setImageResource(R.drawable.newico4);
		
		farsiico.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// dofinalpos shows the shared progress dialog and returns the id of the row at the
				// top edge before the page is rebuilt; the second posted runnable dismisses that
				// dialog.
				final int viewRowId = dofinalpos(scrollView,progressDialog);
				
				// Posting the rebuild lets this click return first, so the dialog shown by
				// dofinalpos can be drawn before the page is replaced.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Translation views are added only when istrans is 1, so flipping it and
						// calling setTEXTS shows or hides every translation at once; the flag is
						// stored in Constants row 1.
						if( istrans == 1 )
						 {
							 sqliteDB.execSQL( "UPDATE Constants set C_value=0 WHERE _id=1" );
							 istrans = 0;
							 farsiico.setImageResource(R.drawable.newico4);
							 setTEXTS(istrans);
						 }
						 else
						 if( istrans == 0 )
						 {
							 sqliteDB.execSQL( "UPDATE Constants set C_value=1 WHERE _id=1" );
							 istrans = 1;
							 farsiico.setImageResource(R.drawable.newico4_2);
							 setTEXTS(istrans);
						 }
			
					}
				}, 50);
				
				// Runs after the 50 ms rebuild, so findViewById finds the row with that id in the
				// new page. An id of 0 means no row was found and the page goes to the top.
				// Example: dofinalpos returned 3; once the translations are shown row 3's top
				// moves from 400 to 620, and the page scrolls to 620.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {

						final FrameLayout viewRow = findViewById(viewRowId);
						int pos;
						if(viewRowId > 0)
						{
							pos = viewRow.getTop();
						}
						else
							{
							pos = 0;
							}
						scrollView.setScrollY(pos);
						progressDialog.dismiss();
						
					}
				}, 100);
				
			}
		});
		
		// Row 2 holds the font pack, kept within 1 to 5 by the buttons below; initialFontSizes
		// must run before the first setTEXTS, which reads its sizes.
		Cursor c_fontpack = sqliteDB.rawQuery("SELECT * FROM Constants where _id=2",null);
		c_fontpack.moveToFirst();
		fontpack = c_fontpack.getInt(c_fontpack.getColumnIndexOrThrow("C_value"));
		c_fontpack.close();
		initialFontSizes(fontpack);
		
		ImageView fontBig = findViewById(R.id.icoFbig);
		ImageView fontSmall = findViewById(R.id.icoFsmall);
		fontSmall.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				final int viewRowId = dofinalpos(scrollView,progressDialog);
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
							 
							 // Stops at pack 1, the smallest case initialFontSizes handles.
							 if( fontpack > 1 )
							 {
								 fontpack = fontpack -1;
								 initialFontSizes(fontpack);
								 sqliteDB.execSQL( "UPDATE Constants set C_value="+fontpack+" WHERE _id=2" );
								 setTEXTS(istrans);
					}
				}
				}, 50);
				
				// Same restore as for the translation toggle: scroll to the new top of the
				// remembered row, or to 0 when no row was found.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {

						final FrameLayout viewRow = findViewById(viewRowId);
						int pos;
						if(viewRowId > 0)
						{
							pos = viewRow.getTop();
						}
						else
							{
							pos = 0;
							}
						scrollView.setScrollY(pos);
						progressDialog.dismiss();
						
					}
				}, 100);
			}
		});
		fontBig.setOnClickListener(new OnClickListener() 
		{
				@Override
				public void onClick(View v) {
					
					final int viewRowId = dofinalpos(scrollView,progressDialog);
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
					// Stops at pack 5, the largest case initialFontSizes handles.
					if(fontpack < 5)
					{
						fontpack = fontpack + 1;
						sqliteDB.execSQL( "UPDATE Constants set C_value="+fontpack+" WHERE _id=2" );
						initialFontSizes(fontpack);
						setTEXTS(istrans);
					}
					
					}
					}, 50);
					
					// Restores the remembered row once the larger pack's page is built.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {

							final FrameLayout viewRow = findViewById(viewRowId);
							int pos;
							if(viewRowId > 0)
							{
								pos = viewRow.getTop();
							}
							else
								{
								pos = 0;
								}
							scrollView.setScrollY(pos);
							progressDialog.dismiss();
							
						}
					}, 100);
					
				}
			});
		
		// add to collection start
				Cursor c_fav = sqliteDB.rawQuery("SELECT M_fav FROM M_Items where _id="+Itemid,null);
				c_fav.moveToFirst();
				isfavstar = c_fav.getInt(c_fav.getColumnIndexOrThrow("M_fav"));
				c_fav.close();
				final ImageView starIco = findViewById(R.id.icoStar);
				
				if(isfavstar == 1)
					starIco.setImageResource(R.drawable.newico5_2);
				else
					starIco.setImageResource(R.drawable.newico5);
				starIco.setOnClickListener(new OnClickListener() {
					
					// The listener keeps its own copies, so each tap toggles this copy and the
					// table, while Show.this.isfavstar keeps the value read at start.
					int isfavstar = Show.this.isfavstar;
					int thisitemid = Show.this.Itemid;
					
					@Override
					public void onClick(View v) {
						
						Toast t = null;
						if( isfavstar == 1)
						{
							sqliteDB.execSQL( "UPDATE M_Items set M_fav=0 WHERE _id="+thisitemid);
							t = Toast.makeText(getApplicationContext(), "از فهرست شخصی حذف شد.", Toast.LENGTH_SHORT);
							isfavstar = 0;
							starIco.setImageResource(R.drawable.newico5);
						}
						else
						if( isfavstar == 0)
						{
							sqliteDB.execSQL( "UPDATE M_Items set M_fav=1 WHERE _id="+thisitemid);
							t = Toast.makeText(getApplicationContext(), "به فهرست شخصی اضافه گردید.", Toast.LENGTH_SHORT);
							isfavstar = 1;
							starIco.setImageResource(R.drawable.newico5_2);
						}
						
						t.setGravity(Gravity.CENTER,0,0);
						t.show();
					}
				});
		// add to collection end
				
		Cursor c_main = sqliteDB.rawQuery("SELECT * FROM Lines where L_M_id="+Itemid+" ORDER BY L_prio ASC",null);
		allrecs = c_main.getCount();
		
		matn = new String[allrecs];
		fors = new String[allrecs];
		tarjome = new String[allrecs];
		rowtype = new int[allrecs];
		priority = new int[allrecs];
		
		if(allrecs != 0)
		{  
			c_main.moveToFirst();
			for( int k =0; k<allrecs ;k++)
			{
				matn[k] = c_main.getString(c_main.getColumnIndexOrThrow("L_text"));
				fors[k] = c_main.getString(c_main.getColumnIndexOrThrow("L_fors"));
				rowtype[k] = c_main.getInt(c_main.getColumnIndexOrThrow("L_type"));
				tarjome[k] = c_main.getString(c_main.getColumnIndexOrThrow("L_Translate"));
				// A missing translation becomes a single space so replace and setText in setTEXTS
				// never get null.
				if( tarjome[k] == null )
					tarjome[k] = " ";
				priority[k] = k+1 ;
				c_main.moveToNext();
			}
		}
		c_main.close();
		setTEXTS(istrans);
				
		final ImageView tainja = findViewById(R.id.tainja);
		tainjaFlag = 0;
		// Any touch on the text marks the saved position as stale: the icon reverts and the next
		// bookmark tap saves instead of clearing. Returning false lets the ScrollView still
		// scroll.
		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tainja.setImageResource(R.drawable.tainja0);
				tainjaFlag = 0;
				return false;
			}
		});
		
		// The stored position is a scrollY in pixels; it is applied from a delayed post rather
		// than here, after setTEXTS has filled the ScrollView.
		Cursor c_position = sqliteDB.rawQuery("SELECT M_position FROM M_Items where _id="+Itemid,null);
		c_position.moveToFirst();
		scpos = c_position.getInt(c_position.getColumnIndexOrThrow("M_position"));
		c_position.close();
		
		new Handler().postDelayed(new Runnable() {
		
			@Override
			public void run() {
				scrollView.setScrollY(scpos);
				// A saved position shows the filled icon, but tainjaFlag stays 0, so the first
				// bookmark tap saves the current spot instead of clearing it.
				if( scpos > 0 && tainjaFlag == 0)
					tainja.setImageResource(R.drawable.tainja1);
			}
		}, 100);
		
		tainja.setOnClickListener(new OnClickListener() {
			
			int thisitemid = Show.this.Itemid;
			@Override
			public void onClick(View v) {
				
				// Example: the item opens at a saved 1200; one tap saves the current scrollY and
				// sets the flag; a second tap without touching the text sets M_position to 0, so
				// the item opens at the top next time.
				if( scpos > 0 && tainjaFlag == 1)
				{
					scpos = 0;
					sqliteDB.execSQL( "UPDATE M_Items set M_position=0 WHERE _id="+thisitemid);
					tainja.setImageResource(R.drawable.tainja0);
					Toast.makeText(Show.this, "متن از ابتدا نماش داده خواهد شد", Toast.LENGTH_SHORT).show();
				}
				else
					{
						scpos = scrollView.getScrollY();
						tainjaFlag = 1;
						sqliteDB.execSQL( "UPDATE M_Items set M_position="+scpos+" WHERE _id="+thisitemid);
						tainja.setImageResource(R.drawable.tainja1);
						Toast.makeText(Show.this, "موقعیت فعلی نمایش متن ذخیره شد", Toast.LENGTH_SHORT).show();
					}
			}
		});
		
		final LinearLayout speedsckadr = findViewById(R.id.scrollSpeedKadr);
		speedsckadr.setVisibility(View.GONE);
		final TextView spsc = findViewById(R.id.scsptext);
		spsc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
		spsc.setGravity(Gravity.CENTER);
		spsc.setText(""+scrollspeed);
		SeekBar sp = findViewById(R.id.seekBar1);
		// Progress 0 to 19 maps to 1 to 20 seconds; progress 4 is stored as 5 in Constants row 8.
		// The starting progress is the stored speed minus one.
		sp.setMax(19);
		sp.setProgress(scrollspeed-1);
		sp.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				int k = seekBar.getProgress() + 1;
				
				sqliteDB.execSQL( "UPDATE Constants set C_value="+k+" WHERE _id=8");
				spsc.setText(""+k);
				scrollspeed = k;
				Toast.makeText(Show.this, "حرکت خودکار هر " + scrollspeed + " ثانیه" , Toast.LENGTH_SHORT ).show();
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only the label follows the drag; the value is saved when the touch ends.
				int k = seekBar.getProgress() + 1;
				spsc.setText(""+k);
			}
		});
		
		final ImageView auto_iv = findViewById(R.id.icoAuto);
		auto_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// isauto 1 means the scroll thread is running; the flag is cleared before the
				// interrupt so the loop also ends if it is between sleeps.
				if(isauto == 1)
				{
					//stop
					isauto = 0;
					auto_iv.setImageResource(R.drawable.newico6);
					speedsckadr.setVisibility(View.GONE);
					continue_or_stop = false;
					thread.interrupt();
				}
				else
				if(isauto == 0)
				{
					//start
					isauto = 1;
					auto_iv.setImageResource(R.drawable.newico6_2);
					speedsckadr.setVisibility(View.VISIBLE);
					mHandler = new Handler();
					continue_or_stop = true;

					// The background thread only sleeps and posts. Each tick, the scroll itself
					// runs on the main thread through mHandler, moving down S1 pixels every
					// scrollspeed seconds. Stopping interrupts the sleep, and the loop ends at once,
					// before a restart can set continue_or_stop again.
					thread =  new Thread(new Runnable(){
					    public void run(){
					      while(continue_or_stop == true && !Thread.currentThread().isInterrupted())
					      	{
					    	  try
					    	  {
					    		  // scrollspeed is read on each pass, so a new seek bar value
					    		  // applies from the next sleep; a speed of 5 sleeps 5000 ms.
					    		  Thread.sleep(scrollspeed*1000);
					    		  mHandler.post(new Runnable(){
					    	          public void run() {
					    	        	  int k = scrollView.getScrollY();
					    			     		scrollView.setScrollY(k+S1);
					    	          }});
					    	  	}
					    	  catch (Exception e) {
					    		  // Thread.sleep clears the interrupt status when it throws, so
					    		  // setting it again is what makes the while test fail and the
					    		  // thread end.
					    		  Thread.currentThread().interrupt();
					    	  	}
					      }
					    }});
					thread.start();
					
					}
			}
		});
	}
	
	/**
	 * Finds the row covering the top of the viewport: it takes the index k of the first row whose
	 * top lies below scrollY, and since ids are index plus one, id k is the row just above it.
	 * Example: tops 0, 150 and 400 with scrollY 200 give k 2, so id 2, the row at 150. Returns 0
	 * when no row top is below scrollY or the first row already is. It also shows the progress
	 * dialog, which the caller must dismiss.
	 */
	public int dofinalpos(final ScrollView scrollView,final ProgressDialog progressDialog)
	{
		int[] yptop = new int[allrecs];
		FrameLayout viewRow;
		
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("لطفا منتظر بمانید ...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		// Requires every id from 1 to allrecs to exist in the current layout, so setTEXTS must
		// already have run.
		for(int i = 0; i < allrecs ; i++)
		{
			viewRow = findViewById(i+1);
			yptop[i] = viewRow.getTop();
		}
		
		int yposcur = scrollView.getScrollY();
		
		boolean flag = true;
		int k = 0;
		int foundone = 0;
		while(flag && k < allrecs)
		{
			if(yptop[k] > yposcur )
			{
				foundone = k;
				if(k == 0)
					foundone = 0;
				
				flag = false;
			}	
			k++;
		}

		return foundone;
		
	}

	/**
	 * Fills the shared size fields for packs 1 to 5; any other value leaves them as they were, so
	 * callers keep the pack within that range.
	 */
	public void initialFontSizes(int fontpack)
	{
		switch (fontpack){
		case 1:
			F1 = 17;l1 = 22;
			F2 = 16;l2 = 18;
			F3 = 14;l3 = 14;
			S1 = 60;S2 = 50;S3 = 45;S4 = 60;
			MT = 50;
			MD = 0; MD1 = -10;
			break;
		case 2:
			F1 = 22;l1 = 25;
			F2 = 18;l2 = 21;
			F3 = 17;l3 = 17;
			S1 = 70;S2 = 60;S3 = 45;S4 = 70;
			MT = 60;
			MD = 0; MD1 = -10;
			break;
		case 3:
			F1 = 28;l1 = 25;
			F2 = 24;l2 = 25;
			F3 = 20;l3 = 18;
			S1 = 80;S2 = 65;S3 = 55;S4 = 80;
			MT = 65;
			MD = 0; MD1 = -10;
			break;	
		case 4:
			F1 = 34;l1 = 35;
			F2 = 28;l2 = 32;
			F3 = 25;l3 = 25;
			S1 = 100;S2 = 80;S3 = 70;S4 = 100;
			MT = 85;
			MD = 0; MD1 = -10;
			break;
		case 5:
			F1 = 46;l1 = 48;
			F2 = 42;l2 = 41;
			F3 = 36;l3 = 30;
			S1 = 130;S2 = 110;S3 = 90;S4 = 130;
			MT = 115;
			MD = 0; MD1 = -15;
			break;
		}
	}
	
	/**
	 * Rebuilds the whole page: every existing view is removed and new views are made from the row
	 * arrays, the current size fields and the current colours, so all of these must be set before
	 * calling. Both fonts are loaded from assets on each call.
	 */
	public void setTEXTS(int istrans)
	{
		final Typeface font = Typeface.createFromAsset(getAssets(),"nassim-regular.ttf");
		final Typeface fontrajab = Typeface.createFromAsset(getAssets(),fonttypename);
		
		TextView nametext;
		
		ScrollView scrlv = findViewById(R.id.s);

		// Clearing the ScrollView drops the old rows, so after this call the ids 1 to allrecs
		// exist once each in the view tree.
		scrlv.removeAllViews();
		LinearLayout lll = new LinearLayout(this,null);
		lll.setOrientation(LinearLayout.VERTICAL);
		lll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		lll.removeAllViews();
		scrlv.addView(lll);
		
		//name text
		nametext = new TextView(Show.this,null);
		nametext.setTypeface(fontrajab);
		nametext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, F1);
		nametext.setTextColor(Color.parseColor(color1));
		nametext.setLineSpacing(0, 1);
		nametext.setGravity(Gravity.CENTER_HORIZONTAL);
		nametext.setText("«"  + itemname + "»");
		nametext.setPadding(5, 0, 5, 0);
		lll.addView(nametext);
		//name text end
		for (int it = 0 ; it < allrecs ; it++)
		{
			final FrameLayout viewRow = new FrameLayout(Show.this,null);
			// The id is the row's position plus one; dofinalpos and the scroll restore look rows
			// up by it.
			viewRow.setId(priority[it]);
			viewRow.setBackgroundResource(R.drawable.text_selector);
			
			LinesTextView eachtext = new LinesTextView(Show.this,null);
			LinesTextView eachtextfors = new LinesTextView(Show.this,null);
			LinesTextView eachtexttranslate = new LinesTextView(Show.this,null);
			eachtexttranslate.setBackgroundResource(R.drawable.text_selector);
			eachtextfors.setBackgroundResource(R.drawable.text_selector);
			
			LinearLayout.LayoutParams lp;
			
			// Type 2 is a centred header with no translation; every other type is main text,
			// optionally followed by its translation.
			switch(rowtype[it])
			{
			default://normal text to read
								eachtext.setTypeface(fontrajab);
								eachtext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, F1);
								eachtext.setTextColor(Color.parseColor(color2));
								eachtext.setLineSpacing(0, 1.5f);
								eachtext.setGravity(Gravity.CENTER_HORIZONTAL);
								eachtext.setPadding(5, 0, 5, 0);

								String matnari = matn[it] ;
								String forsani = fors[it] ;
								
								// When a search is active and the fors text contains it, that text
								// is shown with each match wrapped in a red font tag and parsed as
								// HTML; otherwise the plain matn text is shown. Example: search x
								// in axb gives a<font color='red'>x</font>b.
								if( searchstr!=null )
								{
									if(forsani.indexOf(searchstr) != -1)
									{
										eachtext.setText(Html.fromHtml(forsani.replace(searchstr, "<font color='red'>"+searchstr+"</font>")));
									}
									else
									{
										eachtext.setText(matnari);
									}
								}
								else // searchstr is null 
								{
									eachtext.setText(matnari);
								}
								
								eachtexttranslate.setTypeface(font);
								eachtexttranslate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, F3);
								eachtexttranslate.setTextColor(Color.parseColor(color3));
								eachtexttranslate.setLineSpacing(0, 1.5f);
								eachtexttranslate.setPadding(5, 0, 5, 0);
								eachtexttranslate.setGravity(Gravity.CENTER_HORIZONTAL);
								lp = new LinearLayout.LayoutParams(
				                        LinearLayout.LayoutParams.MATCH_PARENT,
				                        LinearLayout.LayoutParams.WRAP_CONTENT);
								lp.setMargins(0, 0, 0, MD);
								eachtexttranslate.setLayoutParams(lp);
								lp = new LinearLayout.LayoutParams(
				                        LinearLayout.LayoutParams.MATCH_PARENT,
				                        LinearLayout.LayoutParams.WRAP_CONTENT);
								lp.setMargins(0, 0, 0, MD1);
								eachtext.setLayoutParams(lp);
								

								// While a search is active the translation always goes through
								// Html.fromHtml, even when it has no match.
								if( searchstr!=null )
								{
									eachtexttranslate.setText(Html.fromHtml(tarjome[it].replace(searchstr , "<font color='red'>"+searchstr+"</font>")));
								}
								else
								{
									eachtexttranslate.setText(tarjome[it]);
								}
								
								// Only the main text goes in the FrameLayout; the translation is
								// added to the column as a sibling after it, so it lies outside
								// the rows that dofinalpos measures.
								viewRow.addView(eachtext);
								
								// A long press shares the plain matn text, not the highlighted
								// version.
								viewRow.setOnLongClickListener(new OnLongClickListener() {

									@Override
									public boolean onLongClick(View v) {
										Intent sendIntent = new Intent();
										sendIntent.setAction(Intent.ACTION_SEND);
										sendIntent.putExtra(Intent.EXTRA_TEXT, matnari);
										sendIntent.setType("text/plain");
										startActivity(Intent.createChooser(sendIntent, "Share"));
										return true;
									}
								});
								
								lll.addView(viewRow);
								
								final String tarjome_follow = tarjome[it];
								eachtexttranslate.setOnLongClickListener(new OnLongClickListener() {

									@Override
									public boolean onLongClick(View v) {
										Intent sendIntent = new Intent();
										sendIntent.setAction(Intent.ACTION_SEND);
										sendIntent.putExtra(Intent.EXTRA_TEXT, tarjome_follow);
										sendIntent.setType("text/plain");
										startActivity(Intent.createChooser(sendIntent, "Share"));
										return true;
									}
								});
								// A tap opens the translation on a ruled page of its own, at this
								// pack's sizes.
								eachtexttranslate.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent transIntent = new Intent(Show.this, Translation.class);
										transIntent.putExtra("trans", tarjome_follow);
										transIntent.putExtra("l3", l3);
										transIntent.putExtra("s3", S3);
										transIntent.putExtra("f3", F3);
										startActivity(transIntent);
									}
								});
								
								// A translation view is built for every main row but added only
								// when istrans is 1.
								if(istrans ==1)
								{
										lll.addView(eachtexttranslate);
								}
								
							break;
			case 2://normal explain text to read(headers)
								eachtextfors.setTypeface(fontrajab);
								eachtextfors.setTextSize(TypedValue.COMPLEX_UNIT_DIP, F2);
								eachtextfors.setTextColor(Color.parseColor(color4));
								eachtextfors.setLineSpacing(0, 1.5f);
								eachtextfors.setGravity(Gravity.CENTER);

								if( searchstr != null)
								{
									// Headers search and highlight their matn text itself.
									eachtextfors.setText(Html.fromHtml(matn[it].replace(searchstr, "<font color='red'>"+searchstr+"</font>")));
								}
								else
								{
									eachtextfors.setText(matn[it]);
								}
								eachtextfors.setPadding(5, 0, 5, 0);
								
								final String tozihand = matn[it];
								
								viewRow.setOnLongClickListener(new OnLongClickListener() {

									@Override
									public boolean onLongClick(View v) {
										
										Intent sendIntent = new Intent();
										sendIntent.setAction(Intent.ACTION_SEND);
										sendIntent.putExtra(Intent.EXTRA_TEXT, tozihand);
										sendIntent.setType("text/plain");
										startActivity(Intent.createChooser(sendIntent, "Share"));
										return true;
									}
								});
								
								viewRow.addView(eachtextfors);
								
								lll.addView(viewRow);
								
							break;
			}
		}

	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		continue_or_stop = false;
		if (thread != null)
			thread.interrupt();
		sqliteDB.close();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		invalidateOptionsMenu();
		startActivity(new Intent(Show.this, Menutop.class));
		return true;
	}
	
	/**
	 * Text view that draws a horizontal rule under each of its lines, in color5 as it was when the
	 * view was built.
	 */
	public class LinesTextView extends AppCompatTextView {
	    private Rect mRect;
	    private Paint mPaint;

	    public LinesTextView(Context p_context, AttributeSet p_attrs) {
	        super(p_context, p_attrs);
	        mRect = new Rect();
	        mPaint = new Paint();
	        mPaint.setStyle(Paint.Style.STROKE);// STROKE FILL FILL_AND_STROKE
	        mPaint.setColor(Color.parseColor(color5));
	    }

	    @Override
	    protected void onDraw(Canvas p_canvas) {

	        int count = getLineCount();
	        int height = getLineHeight();

	        Rect r = mRect;
	        Paint paint = mPaint;

	        for (int i = 0; i < count; i++) {
	            int baseline = getLineBounds(i, r);

	            // Each rule sits height/2.5 below the line's baseline; with a 40 px line height
	            // that is 16 px. Drawing before super.onDraw puts the rules beneath the text.
	            p_canvas.drawLine(r.left , (float) (baseline + height/2.5),
	                    r.right , (float) (baseline + height/2.5), paint);
	        }
	        
	        super.onDraw(p_canvas);
	    }
	}

	public void scrolltimer()
	{
	}
	
}
