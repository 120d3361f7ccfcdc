/*
 * Robolectric tests that drive the Catchphrase activity the way a keyboard app or the launcher
 * would: an intercept intent optionally carrying the word under "replace_key", or a plain main
 * launch. The helpers write settings into the default shared preferences, build the activity,
 * click its buttons, inject sensor events and read the vibrator's recorded time and the result
 * intent. Every test that depends on a setting writes it before the activity is built. Several
 * tests empty the phrase box first, so that any text seen afterwards proves the activity redrew
 * it.
 */
package android.catchphrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * 各動作と、それを支える規則のテスト。
 */
@RunWith(RobolectricTestRunner.class)
public class CatchphraseTest {
	/**
	 * Action that both the manifest filter check and every intercept launch in these tests use.
	 */
	private static final String ACTION_INTERCEPT = "com.adamrocker.android.simeji.ACTION_INTERCEPT";

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * commit() writes synchronously, so the value is already stored when the activity is built
	 * right after.
	 */
	private void pref(String key, boolean on) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, on).commit();
	}

	private void pref(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
	}

	/**
	 * A null word leaves the extra absent, which differs from passing an empty string; setup()
	 * runs the activity through create, start and resume.
	 */
	private ActivityController<Catchphrase> intercept(String word) {
		Intent it = new Intent(ACTION_INTERCEPT);
		if (word != null) {
			it.putExtra("replace_key", word);
		}
		return Robolectric.buildActivity(Catchphrase.class, it).setup();
	}

	private static String phrase(Activity a) {
		return ((EditText) a.findViewById(R.id.edittext01)).getText().toString();
	}

	// aho の @@ 行に語を入れたものか (@@ の無い見出し行は語を含まない)
	private static void assertPhrase(Activity a, String word) {
		String shown = phrase(a);
		// Containing the word and being longer than it means a template line was filled in, not
		// the bare word; the shown text becomes the failure message.
		assertTrue(shown, shown.contains(word) && shown.length() > word.length());
	}

	private static String result(Activity a) {
		// The activity must have finished with RESULT_OK before its "replace_key" extra is read.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent().getStringExtra("replace_key");
	}

	/**
	 * An empty box makes any later text proof that the activity wrote a new phrase.
	 */
	private static void clear(Activity a) {
		((EditText) a.findViewById(R.id.edittext01)).setText("");
	}

	private Sensor addSensor(int type) {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The sensor must be registered before the activity is built, and the returned instance is
		// the one events are sent with.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(type));
		return sm.getDefaultSensor(type);
	}

	private void send(Sensor sensor, float v) {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The same value goes on all three axes, so one number sets the strength of the event.
		shadowOf(sm).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {v, v, v}).build());
	}

	private long vibrated() {
		// Reads the duration of the recorded vibration; the test with vibration off expects 0
		// here.
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void plainLaunchShowsHello() {
		Catchphrase a = Robolectric.buildActivity(Catchphrase.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		assertEquals(app.getString(R.string.hello), ((TextView) a.findViewById(R.id.startup_text)).getText().toString());
		// A plain launch must not start any other activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void interceptShowsPhraseWithHighlightedWord() {
		// キーボードアプリは manifest のフィルタでこの画面を見つける
		Intent it = new Intent(ACTION_INTERCEPT).addCategory("com.adamrocker.android.simeji.REPLACE");
		// Resolving the intent proves the manifest routes the keyboard's action and category to
		// Catchphrase.
		assertEquals(Catchphrase.class.getName(), app.getPackageManager().resolveActivity(it, 0).activityInfo.name);
		Catchphrase a = intercept("太郎").get();
		assertPhrase(a, "太郎");
		Spanned text = ((EditText) a.findViewById(R.id.edittext01)).getText();
		BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
		// Exactly one cyan background span must cover exactly the substituted word.
		assertEquals(1, spans.length);
		assertEquals(Color.CYAN, spans[0].getBackgroundColor());
		assertEquals("太郎", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
	}

	@Test
	public void replaceReturnsShownPhrase() {
		Catchphrase a = intercept("太郎").get();
		String shown = phrase(a);
		a.findViewById(R.id.replace_btn).performClick();
		assertEquals(shown, result(a));
	}

	// 振動 ON なら vibrationTime ミリ秒振動してから別のフレーズ
	@Test
	public void otherVibratesAndShowsAnotherPhrase() {
		pref("vibrationEnabled", true);
		pref("vibrationTime", "120");
		Catchphrase a = intercept("太郎").get();
		// Emptied first, so the assertion below shows the Other button wrote a fresh phrase.
		clear(a);
		a.findViewById(R.id.other_btn).performClick();
		assertPhrase(a, "太郎");
		assertEquals(120, vibrated());
	}

	@Test
	public void otherWithVibrationOffDoesNotVibrate() {
		Catchphrase a = intercept("太郎").get();
		a.findViewById(R.id.other_btn).performClick();
		assertEquals(0, vibrated());
	}

	@Test
	public void cancelReturnsWord() {
		Catchphrase a = intercept("太郎").get();
		a.findViewById(R.id.cancel_btn).performClick();
		assertEquals("太郎", result(a));
	}

	// 語が無ければフレーズには @@ が残るが、キャンセルは @@ を返さず文を変えない
	@Test
	public void missingOrEmptyWordKeepsPlaceholder() {
		// Both an absent extra and an empty string must behave the same.
		for (String word : new String[] {null, ""}) {
			Catchphrase a = intercept(word).get();
			assertPhrase(a, "@@");
			a.findViewById(R.id.cancel_btn).performClick();
			assertEquals("", result(a));
		}
	}

	// 7 + 2 x 0 を超える振りで振動と再表示
	@Test
	public void shakeVibratesAndRedraws() {
		pref("shakeEnabled", true);
		pref("vibrationEnabled", true);
		pref("vibrationTime", "80");
		Sensor acc = addSensor(Sensor.TYPE_ACCELEROMETER);
		Catchphrase a = intercept("太郎").get();
		clear(a);
		// At the default sensitivity, 4 per axis is strong enough to redraw and to vibrate for the
		// stored 80 ms.
		send(acc, 4f);
		assertPhrase(a, "太郎");
		assertEquals(80, vibrated());
	}

	// 上で再表示した振りも、shakeSensitive 5 (閾値 7 + 2 x 5 = 17) では再表示しない。強い振りはする。
	@Test
	public void shakeSensitiveRaisesThreshold() {
		pref("shakeEnabled", true);
		pref("shakeSensitive", "5");
		Sensor acc = addSensor(Sensor.TYPE_ACCELEROMETER);
		Catchphrase a = intercept("太郎").get();
		clear(a);
		send(acc, 4f);
		// The same 4-per-axis shake that redraws at the default sensitivity leaves the box empty
		// here.
		assertEquals("", phrase(a));
		// 30 per axis exceeds the raised threshold of 17 from the comment above.
		send(acc, 30f);
		assertPhrase(a, "太郎");
	}

	@Test
	public void orientationEventIsIgnored() {
		pref("shakeEnabled", true);
		Sensor ori = addSensor(Sensor.TYPE_ORIENTATION);
		Catchphrase a = intercept("太郎").get();
		clear(a);
		// Even a value of 30, which redraws from the accelerometer, changes nothing when it comes
		// from the orientation sensor.
		send(ori, 30f);
		assertEquals("", phrase(a));
	}

	@Test
	public void pauseRemovesListener() {
		pref("shakeEnabled", true);
		Sensor acc = addSensor(Sensor.TYPE_ACCELEROMETER);
		ActivityController<Catchphrase> c = intercept("太郎");
		clear(c.get());
		// After pause, a strong shake must leave the box empty.
		c.pause();
		send(acc, 30f);
		assertEquals("", phrase(c.get()));
	}

	@Test
	public void shakeWithoutSensorShowsDialog() {
		pref("shakeEnabled", true);
		// No sensor was added, so enabling shake must produce this dialog during setup.
		intercept("太郎");
		assertEquals("モーションセンサが無いっぽい",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	// オプションメニューで Settings が開き、そこで保存した値を getter が返す
	@Test
	public void menuOpensSettingsWhoseValuesGettersRead() {
		Catchphrase a = Robolectric.buildActivity(Catchphrase.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Opening the options menu is enough to start Settings.
		a.openOptionsMenu();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(Settings.class.getName(), started.getComponent().getClassName());

		Settings s = Robolectric.buildActivity(Settings.class, started).setup().get();
		((CheckBoxPreference) s.findPreference("shakeEnabled")).setChecked(true);
		((EditTextPreference) s.findPreference("shakeSensitive")).setText("3");
		((CheckBoxPreference) s.findPreference("vibrationEnabled")).setChecked(true);
		((EditTextPreference) s.findPreference("vibrationTime")).setText("250");
		// The getters read back what the preference widgets stored, parsing the text values into
		// ints (for example "3" becomes 3).
		assertTrue(Settings.getShakeEnabled(app));
		assertEquals(3, Settings.getShakeSensitive(app));
		assertTrue(Settings.getVibrationEnabled(app));
		assertEquals(250, Settings.getVibrationTime(app));
	}
}
