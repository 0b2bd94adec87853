/*
 * Shows a passed text centred inside a scroll view and draws a ruled line under each text line.
 * Intent extras supply the text ("trans"), the line offset below each baseline ("l3"), the extra
 * line spacing ("s3") and the font size in sp ("f3"). Each number defaults to 14 when its extra is
 * missing.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;

public class Translation extends Activity
{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.layout_trans);
		Typeface font=Typeface.createFromAsset(getAssets(), "nassim-regular.ttf");

		String transg = getIntent().getStringExtra("trans");
		int lineg = getIntent().getIntExtra("l3", 14);
		int lspaceg = getIntent().getIntExtra("s3", 14);
		int fsizeg = getIntent().getIntExtra("f3", 14);

		// attrs is null because the view is built in code rather than inflated from XML.
		LinesTextView tv = new LinesTextView(this, null, lineg);
		tv.setTypeface(font);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fsizeg);
		tv.setTextColor(Color.parseColor("#000000"));
		// Each line is the font's height plus lspaceg pixels.
		tv.setLineSpacing(lspaceg, 1);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(5, 0, 5, 0);
		tv.setText(transg);
		
		
		ScrollView sc=findViewById(R.id.scrollView1);
		// A ScrollView accepts only one direct child, so this assumes the layout gives it none.
		sc.addView(tv);
		
		


  
	}




	/**
	 * Being a non-static inner class, each instance keeps a reference to the enclosing activity.
	 */
	public class LinesTextView extends AppCompatTextView {



		private Paint mPaint;
		private Rect mRect;
		private int linebelow;

		public LinesTextView(Context context, AttributeSet attrs, int linebelow) {
			super(context, attrs);

			this.linebelow = linebelow;
			mRect = new Rect();
			mPaint = new Paint();
			mPaint.setStyle(Paint.Style.STROKE);
			// The ARGB colour has alpha 0x80, so the rules are drawn about half-transparent.
			mPaint.setColor(0x80AD9553);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			final int count = getLineCount(); // number of lines
			final Rect r = mRect;
			final Paint paint = mPaint;
			int baseline; // y coordinate of the baseline
			for (int i = 0; i < count; i++) {
				// getLineBounds fills r with line i's bounds and returns its baseline y. The rule
				// sits linebelow pixels lower, so baseline 40 with the default 14 draws at y 54.
				baseline = getLineBounds(i, r);
				canvas.drawLine(r.left, baseline + linebelow, r.right, baseline
						+ linebelow, paint);
			}
			// Rules are drawn before the superclass paints the text, so the text appears on top of
			// them.
			super.onDraw(canvas);
		}

	}

}
