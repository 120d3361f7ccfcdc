/*
 * Shows the preference screen defined in the settings XML and offers static getters that read the
 * same values from the default shared preferences.
 */
package android.catchphrase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Settings extends PreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Preferenceの設定を読み込み
        addPreferencesFromResource(R.xml.settings);
    }

    
   /**
    * Shaking ON|OFFフラグの取得
    */
   public static boolean getShakeEnabled(Context context) {
       SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(context);
       // Shake detection stays off until the preference is set.
       return prf.getBoolean("shakeEnabled" , false);
   }
   
   /**
    * Shaking感度の取得
    */
   public static int getShakeSensitive(Context context) {
       SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(context);
       // The level is stored as text and parsed; a missing value gives 0, and non-numeric text
       // makes parseInt throw NumberFormatException.
       return Integer.parseInt(prf.getString("shakeSensitive", "0"));
   }
   
   /**
    * 振動ON|OFFフラグの取得
    */
   public static boolean getVibrationEnabled(Context context) {
       SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(context);
       return prf.getBoolean("vibrationEnabled" , false);
   }
   
   /**
    * 振動の長さの取得
    */
   public static int getVibrationTime(Context context) {
       SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(context);
       // Parsed the same way and passed to Vibrator.vibrate as milliseconds, defaulting to 0.
       return Integer.parseInt(prf.getString("vibrationTime", "0"));
   }
}
