/*
 * Saves and restores the clock settings held in Service.draw_class through SharedPreferences,
 * along with a background bitmap path. The state argument of writeData and readData selects the
 * store: 0 asks Service for it, 1 asks SettingPage, and any other value reuses the store kept from
 * an earlier call. writeData copies each setting under a key named after its field and commits;
 * readData reads the same keys back. Because dataStore is shared and static, each method obtains
 * its store before using it.
 */
package za.co.pelvarel.clockitlite;

import android.content.SharedPreferences;

public class Preferences 
{
	private static SharedPreferences dataStore = null;
	
	public static void setPath(String p) 
	{
		// The path goes to SettingPage's store and is committed at once.
		dataStore = SettingPage.getRecordFile();
		
		SharedPreferences.Editor editor = dataStore.edit();
		
		editor.putString("bitmap_path", p);
		
		editor.commit();
	}
	
	/**
	 * Reads from Service's store and returns an empty string when no path has been saved.
	 */
	public static String getPath() 
	{
		dataStore = Service.getRecordFile();
		return dataStore.getString("bitmap_path", "");
	}
	
	public static void writeData(byte state) 
	{
		
		switch(state)
		{
			case 0: dataStore = Service.getRecordFile();
					break;
			case 1: dataStore = SettingPage.getRecordFile();
					break;	
		}
		
		SharedPreferences.Editor editor = dataStore.edit();
		
		editor.putInt("text_size", 		Service.draw_class.text_size);
		editor.putInt("alpha_s", 		Service.draw_class.alpha_s);
		editor.putInt("alpha_m", 		Service.draw_class.alpha_m);
		editor.putInt("alpha_h", 		Service.draw_class.alpha_h);
		editor.putInt("alpha_d", 		Service.draw_class.alpha_d);
		editor.putInt("alpha_dt", 		Service.draw_class.alpha_dt);
		editor.putInt("clock_height", 	Service.draw_class.clock_height);
		
		editor.putBoolean("twelve_hour", 	Service.draw_class.twelve_hour);
		editor.putBoolean("animation_on", 	Service.draw_class.animation_on);
		editor.putBoolean("background_on", 	Service.draw_class.background_on);
		editor.putBoolean("move_time", 		Service.draw_class.move_time);
	
		editor.putInt("dat_color", 	Service.draw_class.dat_color);
		editor.putInt("sec_color", 	Service.draw_class.sec_color);
		editor.putInt("min_color", 	Service.draw_class.min_color);
		editor.putInt("hrs_color", 	Service.draw_class.hrs_color);
		editor.putInt("div_color", 	Service.draw_class.div_color);	

		editor.putInt("clock_x_pos", Service.draw_class.clock_x_pos);
		
		// commit writes synchronously, so the values are stored before this returns.
		editor.commit();
	}
	
	public static void readData(byte state) 
	{
		
		switch(state)
		{
			case 0: dataStore = Service.getRecordFile();
					break;
			case 1: dataStore = SettingPage.getRecordFile();
					break;	
		}
		
		// Missing numeric keys keep each field's current value, so on a first run the DrawClass
		// defaults stay in place.
		Service.draw_class.text_size 	= dataStore.getInt("text_size", Service.draw_class.text_size);
		Service.draw_class.alpha_s 		= dataStore.getInt("alpha_s", Service.draw_class.alpha_s);
		Service.draw_class.alpha_m 		= dataStore.getInt("alpha_m", Service.draw_class.alpha_m);
		Service.draw_class.alpha_h 		= dataStore.getInt("alpha_h", Service.draw_class.alpha_h);
		Service.draw_class.alpha_d 		= dataStore.getInt("alpha_d", Service.draw_class.alpha_d);
		Service.draw_class.alpha_dt 	= dataStore.getInt("alpha_dt", Service.draw_class.alpha_dt);
		Service.draw_class.clock_height = dataStore.getInt("clock_height", Service.draw_class.clock_height);
		Service.draw_class.clock_x_pos 	= dataStore.getInt("clock_x_pos", Service.draw_class.clock_x_pos);
		
		// The four flags fall back to fixed values that match DrawClass's initial field values,
		// not to the current fields.
		Service.draw_class.twelve_hour 	= dataStore.getBoolean("twelve_hour", false);
		Service.draw_class.animation_on = dataStore.getBoolean("animation_on", true);
		Service.draw_class.background_on= dataStore.getBoolean("background_on", false);
		Service.draw_class.move_time 	= dataStore.getBoolean("move_time", true);
		
		Service.draw_class.dat_color 	= dataStore.getInt("dat_color", Service.draw_class.dat_color);
		Service.draw_class.sec_color 	= dataStore.getInt("sec_color", Service.draw_class.sec_color);
		Service.draw_class.min_color 	= dataStore.getInt("min_color", Service.draw_class.min_color);
		Service.draw_class.hrs_color 	= dataStore.getInt("hrs_color", Service.draw_class.hrs_color);
		Service.draw_class.div_color 	= dataStore.getInt("div_color", Service.draw_class.div_color);
	}
}
