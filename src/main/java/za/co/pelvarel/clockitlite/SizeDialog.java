/*
 * Maps a seek bar running from 0 to 90 onto text sizes 30 to 120. Each step is written straight
 * into Service.draw_class.text_size and echoed in a label; the page's button and the saved record
 * change only when the dialog stops.
 */
package za.co.pelvarel.clockitlite;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Picks draw_class.text_size. The clock lays its digits out at it the next time it sets up; on
 * closing, the page's text-size button is relabelled and the settings are saved.
 */
public class SizeDialog extends Dialog implements SeekBar.OnSeekBarChangeListener
{
	// Screens under 500 px high draw 20 to 40 less (DrawClass.setUp), so the least stays readable.
	private static final int MIN_SIZE = 30;
	private static final int MAX_SIZE = 120;

	private SettingPage page;
	private TextView label;

	public SizeDialog(SettingPage page) 
	{
		super(page);
		this.page = page;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.sizer);
		setContentView(R.layout.size_picker);
		label = findViewById(R.id.size_text);
		label.setText("" + Service.draw_class.text_size);

		SeekBar bar = findViewById(R.id.size);
		// Progress counts up from MIN_SIZE, so the default size 74 sits at progress 44 and a move
		// of 16 reaches 90.
		bar.setMax(MAX_SIZE - MIN_SIZE);
		bar.setProgress(Service.draw_class.text_size - MIN_SIZE);
		bar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) 
	{
		// fromUser is not checked, so progress set in code changes the size too.
		Service.draw_class.text_size = MIN_SIZE + progress;
		label.setText("" + Service.draw_class.text_size);
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {}

	@Override
	protected void onStop() 
	{
		// setButtons runs before the write, so the page's label shows the final size as soon as
		// the dialog closes.
		page.setButtons();
		Preferences.writeData((byte)1);
		super.onStop();
	}
}
