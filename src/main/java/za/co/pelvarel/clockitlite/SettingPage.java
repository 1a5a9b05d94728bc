/*
 * Runs the settings screen for the clock wallpaper. Every setting button is first gated behind an
 * ad popup, and only passes through once the ad view has been clicked. Changes are made directly
 * on the shared Service.draw_class, the background is reloaded with Service.setImage, and
 * everything is saved with Preferences.writeData((byte)1). Choosing a background starts a crop
 * picker that writes into a temp JPEG on external storage, and onActivityResult then records that
 * path and loads it. The activity keeps itself and its context in static fields, so getRecordFile
 * only works once startAct has run.
 */
package za.co.pelvarel.clockitlite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;
import com.admob.android.ads.InterstitialAd;
import com.admob.android.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingPage extends Activity implements View.OnClickListener, AdListener, InterstitialAdListener{

	public static final String TEMP_PHOTO_FILE = "rclockbg.jpg";
	
	private Button b;
	
	protected boolean return_data	= false;
	protected boolean scale			= true;
	
	/**
	 * Colour target chosen before setCol opens the dialog: 0 seconds, 1 minutes, 2 hours, 3
	 * dividers, 4 date, 5 all.
	 */
	public byte which_col = 0;
	
	
	private InterstitialAd mInterstitialAd;
	
	public static SettingPage sp		= null;
	private static Context context		= null;

	/**
	 * 0 until the ad view is clicked, after which setting clicks go to onIntClick instead of
	 * opening AdPopup; startAct resets it, so each new creation starts gated again.
	 */
	private byte ad_clicked = 0;
	
	@Override
	protected void onCreate(Bundle icicle) {
		
		super.onCreate(icicle);

		startAct();
		
	}
	
	private void startAct(){
		
		context				= this;
		sp 					= this;
		ad_clicked = 0;
		
		
		try {
			// Any failure building or requesting the interstitial is swallowed, so the screen
			// still opens without it.
			mInterstitialAd = new InterstitialAd(InterstitialAd.Event.APP_START, this);
			mInterstitialAd.requestAd(this);
		} catch (Exception e) {
		}
		
		
		
		// The title bar must be removed before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_page);
				
		findViewById(R.id.select_image).setOnClickListener(this);
		findViewById(R.id.ad).setOnClickListener(this);
		findViewById(R.id.select_image_default).setOnClickListener(this);
		findViewById(R.id.select_sec_col).setOnClickListener(this);
		findViewById(R.id.select_min_col).setOnClickListener(this);
		findViewById(R.id.select_hrs_col).setOnClickListener(this);
		findViewById(R.id.select_div_col).setOnClickListener(this);
		findViewById(R.id.select_date_col).setOnClickListener(this);
		findViewById(R.id.select_all_col).setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);
		findViewById(R.id.animation_toggle).setOnClickListener(this);
		findViewById(R.id.move_toggle).setOnClickListener(this);
		findViewById(R.id.reset_defaults).setOnClickListener(this);
		findViewById(R.id.text_size).setOnClickListener(this);
		
	    // setButtons reads Service.draw_class, so the wallpaper engine must already have created
	    // it.
	    setButtons();
	}
	
	public static SharedPreferences getRecordFile(){

		// Uses the same preference name as the wallpaper service, so both read and write one
		// record.
		return context.getSharedPreferences(Service.SAVE_NAME, Activity.MODE_PRIVATE);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		
		if(resultCode == RESULT_OK){
			
			// Request code 0 is the crop picker started from onIntClick.
			switch(requestCode){
				case 0:
					if(resultCode == RESULT_OK){
						
						try {
							
							if(data == null){
								Toast.makeText(this, "no photo picked", Toast.LENGTH_SHORT).show();
								return;
								
							}else{
								Bundle extras = data.getExtras();
								// With no extras nothing is saved and the current background
								// stays.
								if (extras != null) {
									Toast.makeText(this, "background set", Toast.LENGTH_SHORT).show();
									File tempFile = getTempFile();
									// The path is stored before loading because Service.setImage
									// decodes Preferences.getPath(); if decoding fails there,
									// setImage turns the background off and falls back to the
									// default.
									Preferences.setPath(tempFile.getPath());
									// The photo is reprocessed only when the returned intent
									// carries an action.
									if (data.getAction() != null) {
										processPhotoUpdate(tempFile);										
									}
									Service.draw_class.background_on = true;
									Service.setImage();
									Preferences.writeData((byte)1);
								}
							}							
							
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(this, "FAILED! Try different Selector", Toast.LENGTH_SHORT).show();
						}
					}
					break;				
			}		
		}else{
			try {
				Toast.makeText(this, "Canceled", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "FAILED! Try different Selector", Toast.LENGTH_SHORT).show();
			}
		}	
	}
	
	// Processes the picked photo in a background task and
	// writes the result to the temp file.
	private void processPhotoUpdate(File tempFile) {
	    ProcessProfilePhotoTask task = new ProcessProfilePhotoTask() {
	    	@Override
	        protected void onPostExecute(Bitmap result) {
	        	// Overwrites the temp file with the task's bitmap as JPEG at quality 90, then
	        	// reloads the background from it.
	        	try (FileOutputStream outStream = new FileOutputStream(tempFile)) {
					// JPEG at quality 90 overwrites the temp file the picker wrote to, and the
					// background is loaded again from it.
					result.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
					outStream.flush();
					Service.setImage();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}	            
	        }
	    };
	    
	    task.execute(tempFile);
	}
	
	public String getPath(Uri uri) {
        // Looks up the file path for a content URI by reading the DATA column of the first row the
        // media query returns.
        String[] projection = {MediaStore.Images.Media.DATA };   
        Cursor cursor = managedQuery(uri, projection, null, null, null); 
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
        cursor.moveToFirst();     
        return cursor.getString(column_index);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		// Help and the ad view act at once; every other id goes through the ad gate.
		switch (v.getId()) {
			case R.id.help:
				startActivity(new Intent(this,Help.class));
				break;
			case R.id.ad:
				ad_clicked = 1;
				break;
			default:
				switch (ad_clicked) {
					case 0:
						AdPopup dialog = new AdPopup(this);
						
						dialog.show();
						break;
					case 1:
						onIntClick(v);
						break;
					default:
						break;
				}
				break;
		}
	}

	public void onIntClick(View v) {
		switch (v.getId()) {
			case R.id.select_image:
				
				// Drops the old bitmap before the picker opens.
				Service.bg_image = null;
				
				/*
				 * set up how big the crop should be
				 */
				
				int width = getWallpaperDesiredMinimumWidth();
				int height = getWallpaperDesiredMinimumHeight();
				
				// The crop extras ask for output at the wallpaper's desired size. For example, a
				// 960x800 request gives aspect 960:800 and output 960x800. With return-data false,
				// the image arrives through the temp URI rather than the result extras.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", width);
				intent.putExtra("aspectY", height);
				intent.putExtra("outputX", width);
				intent.putExtra("outputY", height);
				intent.putExtra("scale", scale);
				intent.putExtra("return-data", return_data);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

				startActivityForResult(intent, 0);
				break;
			case R.id.select_image_default:
				// Switching the background off first makes setImage decode and scale the bundled
				// default.
				Service.draw_class.background_on = false;
				
				delBG();
				Service.setImage();
				Preferences.writeData((byte)1);
				
				Toast.makeText(this,
							   "using default background",
							   Toast.LENGTH_SHORT).show();
				break;
			case R.id.select_all_col:
				which_col = 5;
				setCol();
				break;
			case R.id.select_sec_col:
				which_col = 0;				
				setCol();
				break;
			case R.id.select_min_col:
				which_col = 1;				
				setCol();
				break;
			case R.id.select_hrs_col:
				which_col = 2;				
				setCol();
				break;
			case R.id.select_div_col:
				which_col = 3;				
				setCol();
				break;
			case R.id.select_date_col:
				which_col = 4;				
				setCol();
				break;	
			case R.id.text_size:
				sliderDiag(v);
				break;
			case R.id.animation_toggle:
				
					Service.draw_class.animation_on = !Service.draw_class.animation_on; 
				
				setButtons();
				Preferences.writeData((byte)1);
				
				break;
			case R.id.move_toggle:
				
					Service.draw_class.move_time = !Service.draw_class.move_time; 
				
				setButtons();
				Preferences.writeData((byte)1);
								
				break;
			case R.id.reset_defaults:
					
				// Deletes the picked photo, restores defaults, reloads the background for the
				// default setting, then saves.
				delBG();
				
				Service.draw_class.setDefaults();
				Service.setImage();
				Preferences.writeData((byte)1);
				
				Toast.makeText(this, "defaults restored", Toast.LENGTH_SHORT).show();
				
				System.gc();
				
				break;
		}
			
	}
	/**
	 * Clears the cached bitmap and deletes the temp photo; the delete result is ignored, so a
	 * missing file is no problem.
	 */
	public static void delBG(){
		Service.bg_image = null;
		
		File f = new File(Environment.getExternalStorageDirectory() + "/" + TEMP_PHOTO_FILE);
		
    	f.delete();
	}
	
	public void setButtons(){
		
		//TEXT SIZE
			b = findViewById(R.id.text_size);
			// Each label is its resource text, a space, then the current value or the on/off text.
			b.setText(getString(R.string.text_size) + " " + Service.draw_class.text_size);
			
		//ANIMATION	
			b = findViewById(R.id.animation_toggle);
			if(Service.draw_class.animation_on){
				b.setText(getString(R.string.animation_set) + " " + 
						  getString(R.string.settings_on));
			}else{
				b.setText(getString(R.string.animation_set) + " " + 
						  getString(R.string.settings_off));
			}
			
		//SWIPE
			b = findViewById(R.id.move_toggle);
			if(Service.draw_class.move_time){
				b.setText(getString(R.string.swipe_set) + " " + 
						  getString(R.string.settings_on));
			}else{
				b.setText(getString(R.string.swipe_set) + " " + 
						  getString(R.string.settings_off));
			}

	}
	
	private Uri getTempUri() {
		
	    return Uri.fromFile(getTempFile());
	}
	
	private File getTempFile() {
	    // Returns null when external storage is not mounted.
	    if (isSDCARDMounted()) {
	        File f = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE);
	        try {
	            // createNewFile leaves an existing file alone; on an error a toast is shown, but
	            // the file object is still returned.
	            f.createNewFile();
	        } catch (IOException e) {
	            Toast.makeText(this, "ERROR WITH FILE", Toast.LENGTH_LONG).show();
	        }
	        return f;
	    } else {
	        return null;
	    }
	}	
	
	private boolean isSDCARDMounted(){
	    String status = Environment.getExternalStorageState();
	    if (status.equals(Environment.MEDIA_MOUNTED))
	        return true;
	    return false;
	}
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Settings are saved before the screen closes on back.
	    	Preferences.writeData((byte)1);
	    	finish();
            return true;
        }

		return super.onKeyDown(keyCode, event);
	}
	
	private void sliderDiag(View view) {
		SizeDialog dialog = new SizeDialog(this);
		
		dialog.show();
	}
	private void setCol(){
		ColorDialog dialog = new ColorDialog(this);
		dialog.show();
	}

	/**
	 * The ad callbacks change no state.
	 */
	public void onFailedToReceiveInterstitial(InterstitialAd interstitialAd) {
		
	}

	public void onReceiveInterstitial(InterstitialAd interstitialAd) {
		
	}

	public void onFailedToReceiveAd(AdView adView) {
		
	}

	public void onFailedToReceiveRefreshedAd(AdView adView) {
		
	}

	public void onReceiveAd(AdView adView) {
		
	}

	public void onReceiveRefreshedAd(AdView adView) {
		
	}
}
