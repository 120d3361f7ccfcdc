/*
 * Builds a phrase from a raw text resource and hands it back to the activity that launched this
 * one. When started with the intercept action, it keeps the caller's string and picks a random
 * resource line that holds the @@ marker. It puts the caller's string in place of the marker,
 * shows the line highlighted and waits for a button: accept returns the phrase, other picks a new
 * one, cancel returns the caller's string. A shake reported by the inner sensor subclass acts like
 * the other button. Any other launch shows the plain layout and only counts phrases.
 */
package android.catchphrase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class Catchphrase extends Activity implements View.OnClickListener {
	private static final String ACTION_INTERCEPT = "com.adamrocker.android.simeji.ACTION_INTERCEPT";
	private static final String REPLACE_KEY = "replace_key";
	private static final String REPLACE_WORD = "@@";
	private String mReplaceString;
	private Button mReplaceBtn;
	private Button mOtherBtn;
	private Button mCancelBtn;
	private TextView mStartupText;
	private String sPhrase;
	private Random rnd = new Random(); 
	private int iPhraseCnt ;
	private boolean bMotSensExt;
    private myMotionSens motSens;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cleared first so onResume and onPause skip the sensor unless shake is enabled and a
		// sensor is found below.
		bMotSensExt = false; 
		// 向とうsimejiからのインテントをとりだす。
		Intent it = getIntent();
		String action = it.getAction();

		if ((action != null) && ACTION_INTERCEPT.equals(action)) {

			// 置換する対象文字列を取得しておく。
			mReplaceString = it.getStringExtra(REPLACE_KEY);
			// An absent or empty extra falls back to the marker itself, so the chosen line then
			// shows @@ unchanged.
			if(mReplaceString == null || mReplaceString.length() == 0)
			{
				mReplaceString = REPLACE_WORD;
			}
			setContentView(R.layout.mushroom);

			mReplaceBtn = (Button) findViewById(R.id.replace_btn);
			mReplaceBtn.setOnClickListener(this);

			mOtherBtn = (Button) findViewById(R.id.other_btn);
			mOtherBtn.setOnClickListener(this);

			mCancelBtn = (Button) findViewById(R.id.cancel_btn);
			mCancelBtn.setOnClickListener(this);


			// Counts the marker lines, since getResultPhrase needs that count before it can draw a
			// random index.
			getPhrase(0);
			getResultPhrase();
			
			motSens = new myMotionSens();
			boolean bShakeEnabled = Settings.getShakeEnabled(this.getBaseContext());
			if(bShakeEnabled)
			{
				// Returns false when neither an accelerometer nor an orientation sensor exists.
				bMotSensExt = motSens.onCreate(this);	
				if(bMotSensExt)
				{
					//センサレベル設定
					int iShakeSensitive = Settings.getShakeSensitive(this.getBaseContext());
					motSens.setSensitiveLevel(iShakeSensitive);
				}
				else
				{
					new AlertDialog.Builder(this).setMessage("モーションセンサが無いっぽい").show();
				}
			}


		} else {
			setContentView(R.layout.main);
			//simeji以外から起動された場合
			getPhrase(0);
			
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		if(bMotSensExt)
		{
			// Sensitivity is read again here so a level changed in the settings screen applies on
			// return.
			motSens.onResume();
			//センサレベル設定
			int iShakeSensitive = Settings.getShakeSensitive(this.getBaseContext());
			motSens.setSensitiveLevel(iShakeSensitive);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if(bMotSensExt)
		{
			motSens.onPause();
		}

	}    

	public void onClick(View v) 
	{
		if(v == mReplaceBtn)
		{
			// sPhrase already has the caller's string in place of the marker.
			String result = sPhrase;
			replace(result);
		}
		else if(v == mOtherBtn)
		{
			//別のフレーズを表示する。
			//振動させる
			vibration();
			getResultPhrase();
			
		}
		else if(v == mCancelBtn)
		{
			//simejiから指定されたフレーズにより、置き換え動作をする。
			String result = getIntent().getStringExtra(REPLACE_KEY);
			// Cancel returns the caller's string unchanged, or an empty one if none was sent.
			if(result == null)
			{
				result = "";
			}
			replace(result);
		}
	}
	

	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);
		
		return ret;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// Opens the settings screen each time the menu is prepared.
		boolean ret = super.onPrepareOptionsMenu(menu);
		// Preferences画面を起動します
		Intent intent = new Intent(this, Settings.class);
		startActivity(intent);
		return ret;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item returns true, and only id 1 opens the settings.
		boolean ret = true;
		switch (item.getItemId()) {
		case 1:
			// Preferences画面を起動します
			Intent intent = new Intent(this, Settings.class);
			startActivity(intent);
			break;
		}
		return ret;
	}	
    
   
	
	private void replace(String result)
	{
		// 文字列を書き換えて終了。

		Intent data = new Intent();
		// The caller reads the chosen text back under the same key it sent.
		data.putExtra(REPLACE_KEY, result);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Rereads the whole resource on each call with the SJIS charset and counts lines holding the
	 * marker into iPhraseCnt. The line at zero-based position iSelNo among them goes into sPhrase:
	 * for lines "a@@", "b", "c@@", getPhrase(1) yields "c@@" and a count of 2. An index past the
	 * count leaves sPhrase empty.
	 */
	private void getPhrase(int iSelNo) 
	{

		iPhraseCnt = 0;
		sPhrase = new String("");

		//定型文と@@を取得

		try 
		{
			InputStream in = getResources().openRawResource(R.raw.aho);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "SJIS"));
			for (;;) 
			{
				String s = reader.readLine();
				if (s == null) 
				{
					break;
				}

				if(s.indexOf(REPLACE_WORD) >= 0)
				{
					if(iPhraseCnt == iSelNo)
					{
						sPhrase = new String(s);
					}

					iPhraseCnt++;

				}
			}
			reader.close(); 
		}
		catch (IOException e)
		{
			// On a read error the count and phrase keep whatever was reached before the failure.
			new AlertDialog.Builder(this).setMessage("IOException").show();
			e.printStackTrace();
		}
	}

	/**
	 * Draws an index below iPhraseCnt and loads that line. Random.nextInt throws
	 * IllegalArgumentException when iPhraseCnt is zero, that is, when no resource line holds the
	 * marker.
	 */
	private void getResultPhrase() 
	{
		//乱数発生++
		int ran = rnd.nextInt(iPhraseCnt);
		getPhrase(ran);
		
		// TextViewに表示
		int iRepraceStrIdx = sPhrase.indexOf(REPLACE_WORD);
		// The marker's index is taken before replace, so the span starts where the caller's string
		// lands: for "x@@y" and "ab", index 1 and length 2 give "xaby" with "ab" highlighted from
		// 1 to 3. replace swaps every marker, but only the first gets the span.
		int iRepraceStrLen = mReplaceString.length();
		sPhrase = sPhrase.replace(REPLACE_WORD, mReplaceString);
		// edittext01 is looked up in the layout set in onCreate, and this method is only reached
		// from the intercept path.
		EditText et = (EditText)findViewById(R.id.edittext01);
		SpannableString spannable = new SpannableString(sPhrase);
		if(iRepraceStrLen > 0)
		{
			BackgroundColorSpan span = new BackgroundColorSpan(Color.CYAN);
			spannable.setSpan(span,iRepraceStrIdx,iRepraceStrIdx+iRepraceStrLen, Spanned.SPAN_POINT_MARK);
		}
		et.setText(spannable);
	}
	
	/**
	 * The length comes from the settings in milliseconds, and nothing happens when vibration is
	 * off.
	 */
	private void vibration()
	{
		//振動ON|OFF設定
		boolean bVibrationEnabled = Settings.getVibrationEnabled(this.getBaseContext());
		if(bVibrationEnabled)
		{
			int iVibrationTime = Settings.getVibrationTime(this.getBaseContext());
	        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);   
	        vibrator.vibrate(iVibrationTime);   
		}
	}
	
	/**
	 * Inner class so a detected shake can call the activity's own methods, with the same effect as
	 * the other button.
	 */
	class myMotionSens extends MotionSens{
		@Override
		public void onShaked(){
			vibration();
			getResultPhrase();
		}
	}

}
