/*
 * Collects a search phrase and a search-type choice, passes both to the list screen, and then
 * closes itself. The label, input field and button share a bold asset font.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class Search extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.layout_search);
		TextView textView1 = findViewById(R.id.textView1ser);
		final EditText editText1 = findViewById(R.id.editText1);
		Button button1 = findViewById(R.id.button1);
		final Spinner spinner1 = findViewById(R.id.spinner1);
		Typeface font=Typeface.createFromAsset(getAssets(), "nassim-bold.ttf");

		textView1.setTypeface(font);
		editText1.setTypeface(font);
		button1.setTypeface(font);
		
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String text = editText1.getText().toString().trim();
				// The text is trimmed and then checked with spaces removed, so an all-space entry
				// is rejected with a toast. An entry such as "a b" passes and is sent trimmed but
				// with its inner spaces kept.
				if(text.replace(" ", "").length() > 0){
					Intent i = new Intent(Search.this, Listview.class);
				    // Extra names and the Catid value 9 must match what Listview reads. searchtype
				    // is the spinner's zero-based position, so the order of the spinner's entries
				    // defines what each value means.
				    i.putExtra("Catid", 9);
				    i.putExtra("search", text);
				    i.putExtra("searchtype", spinner1.getSelectedItemPosition());
				    Search.this.startActivity(i);
				    // Finishing means back from the result list does not return to this form.
				    Search.this.finish();
				}else{
				    Toast.makeText(Search.this, "متن جستجو را وارد نمایید" , Toast.LENGTH_SHORT).show();
				}

			}
		});



		
	}

}
