/*
 * Shows the settings layout full-screen without a title bar and locked to portrait; it does
 * nothing beyond inflating that layout.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

public class Settings extends Activity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.layout_settings);

		
	}

}
