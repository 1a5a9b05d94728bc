/*
 * Edits the colour and alpha of one clock part, or of all five at once, live on the shared
 * Service.draw_class. onCreate reads the part's opaque colour and its separate alpha, splits the
 * colour into HSV and loads four seek bars. Every later bar change rebuilds an ARGB colour from
 * all four bars, writes it back to draw_class and tints the preview. Service.draw_class must exist
 * before the dialog is created, and nothing is saved until onStop.
 */
package za.co.pelvarel.clockitlite;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

/**
 * Picks the colour (hue, saturation, value) and the alpha of the part that which_col on the
 * opening SettingPage names: 0 seconds, 1 minutes, 2 hours, 3 dividers, 4 date, 5 all. The
 * settings are saved when the dialog closes.
 */
public class ColorDialog extends Dialog implements SeekBar.OnSeekBarChangeListener
{
	private SettingPage page;
	private View preview;
	private SeekBar hue, saturation, value, alpha;

	public ColorDialog(SettingPage page) 
	{
		super(page);
		this.page = page;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.color_dialog_title);
		setContentView(R.layout.color_picker);
		preview = findViewById(R.id.preview);

		DrawClass d = Service.draw_class;
		int col, alph;
		// "All" starts from the seconds' colour.
		switch (page.which_col) {
			case 1:  col = d.min_color; alph = d.alpha_m;  break;
			case 2:  col = d.hrs_color; alph = d.alpha_h;  break;
			case 3:  col = d.div_color; alph = d.alpha_d;  break;
			case 4:  col = d.dat_color; alph = d.alpha_dt; break;
			default: col = d.sec_color; alph = d.alpha_s;  break;
		}
		float[] hsv = new float[3];
		// colorToHSV gives hue in degrees and saturation and value from 0 to 1, so the seconds'
		// default white loads as saturation 0 and value 100.
		Color.colorToHSV(col, hsv);

		hue 		= setBar(R.id.hue, 360, Math.round(hsv[0]));
		saturation 	= setBar(R.id.saturation, 100, Math.round(hsv[1] * 100));
		value 		= setBar(R.id.value, 100, Math.round(hsv[2] * 100));
		alpha 		= setBar(R.id.alpha, 255, alph);
		preview.setBackgroundColor(pickedColor());
	}

	/**
	 * setMax comes before setProgress because a bar clamps progress to its current max, which
	 * starts at 100: a hue of 240 set first would stay at 100. The listener is attached last, so
	 * loading a bar fires no change that would call pickedColor while later bars are still null.
	 */
	private SeekBar setBar(int id, int max, int progress) 
	{
		SeekBar bar = findViewById(id);
		bar.setMax(max);
		bar.setProgress(progress);
		bar.setOnSeekBarChangeListener(this);
		return bar;
	}

	/** The colour that the bars give, with its alpha. */
	private int pickedColor() 
	{
		// Hue goes in as whole degrees and the two percents are divided back to 0..1; for example
		// hue 120, saturation 100, value 100 and alpha 100 give Color.argb(100, 0, 255, 0).
		return Color.HSVToColor(alpha.getProgress(), new float[] { hue.getProgress(),
				saturation.getProgress() / 100f, value.getProgress() / 100f });
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) 
	{
		// DrawClass keeps each colour opaque and its alpha apart.
		int argb = pickedColor();
		// For that example, 0x6400FF00 becomes 0xFF00FF00, which is Color.GREEN, while the 100 is
		// kept in the part's alpha field.
		int col = argb | 0xFF000000;
		int alph = Color.alpha(argb);
		DrawClass d = Service.draw_class;
		// fromUser is not checked, so changes made in code are written too; a which_col outside 0
		// to 5 writes nothing, yet the preview still changes.
		switch (page.which_col) {
			case 0: d.sec_color = col; d.alpha_s  = alph; break;
			case 1: d.min_color = col; d.alpha_m  = alph; break;
			case 2: d.hrs_color = col; d.alpha_h  = alph; break;
			case 3: d.div_color = col; d.alpha_d  = alph; break;
			case 4: d.dat_color = col; d.alpha_dt = alph; break;
			case 5:
				d.sec_color = d.min_color = d.hrs_color = d.div_color = d.dat_color = col;
				d.alpha_s = d.alpha_m = d.alpha_h = d.alpha_d = d.alpha_dt = alph;
				break;
		}
		preview.setBackgroundColor(argb);
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {}

	@Override
	protected void onStop() 
	{
		// Dismissing the dialog reaches onStop, so every bar change made while it was open is
		// saved in one write.
		Preferences.writeData((byte)1);
		super.onStop();
	}
}
