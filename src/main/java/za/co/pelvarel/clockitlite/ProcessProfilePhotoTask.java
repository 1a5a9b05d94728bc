/*
 * Decodes the picture file passed to execute on a background thread and returns it scaled, with
 * filtering, to the size the wallpaper manager reports as desired.
 */
package za.co.pelvarel.clockitlite;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

/**
 * Decodes a picked picture off the main thread and fits it to the wallpaper's desired size, the
 * size the crop request asks for and Service.setImage scales the default background to.
 */
public class ProcessProfilePhotoTask extends AsyncTask<File, Void, Bitmap>
{
	@Override
	protected Bitmap doInBackground(File... files) 
	{
		Bitmap picked = BitmapFactory.decodeFile(files[0].getPath());
		WallpaperManager wm = WallpaperManager.getInstance(Service.context);
		// Service.context must be set, and the aspect ratio is not kept: a 480 x 400 crop becomes
		// 960 x 800 when the desired size is 960 x 800.
		return Bitmap.createScaledBitmap(picked, wm.getDesiredMinimumWidth(),
				wm.getDesiredMinimumHeight(), true);
	}
}
