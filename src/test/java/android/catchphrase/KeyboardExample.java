/*
 * Runs Catchphrase as a keyboard app would, taking the word from the "word" system property.
 * Without a word it launches as the launcher does and prints the startup text. With a word, a
 * blank caller activity asks for a result, and the intent it started is used to build Catchphrase.
 * The Other and Replace buttons are then clicked, and the phrases and the returned result are
 * printed.
 */
package android.catchphrase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 例: ここでは手に入らないキーボードアプリ (マッシュルームの呼び出し側) の代役。テストではない。
 * Android は Robolectric が代わりに務める。
 * mvn -B -q test -Dtest=KeyboardExample -Dword=太郎 (word なしならランチャーからの起動)
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardExample {
	@Test
	public void run() {
		// An empty string stands for an absent property and selects the launcher path.
		String word = System.getProperty("word", "");
		if (word.length() == 0) {
			Activity a = Robolectric.buildActivity(Catchphrase.class, new Intent(Intent.ACTION_MAIN)).setup().get();
			System.out.println(((TextView) a.findViewById(R.id.startup_text)).getText());
			return;
		}
		// 置換する語を渡して、結果を受け取る起動をする
		Intent it = new Intent("com.adamrocker.android.simeji.ACTION_INTERCEPT");
		it.addCategory("com.adamrocker.android.simeji.REPLACE");
		it.putExtra("replace_key", word);
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		caller.startActivityForResult(it, 1);
		// Robolectric only records the started intent, so it is taken from the caller's shadow and
		// built by hand.
		Activity a = Robolectric.buildActivity(Catchphrase.class, shadowOf(caller).getNextStartedActivity()).setup().get();
		EditText et = (EditText) a.findViewById(R.id.edittext01);
		System.out.println("表示: " + et.getText());
		a.findViewById(R.id.other_btn).performClick();
		System.out.println("別のフレーズ: " + et.getText());
		a.findViewById(R.id.replace_btn).performClick();
		// Prints the result code and the "replace_key" value that Replace handed back.
		System.out.println("結果: " + (shadowOf(a).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED")
				+ " " + shadowOf(a).getResultIntent().getStringExtra("replace_key"));
	}
}
