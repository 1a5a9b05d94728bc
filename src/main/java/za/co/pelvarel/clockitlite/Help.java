/*
 * Shows the help.html page from the app's assets in a WebView and finishes the activity when the
 * OK button is clicked.
 */
package za.co.pelvarel.clockitlite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * Help screen: a bundled HTML page on what each setting does, closed with its OK button.
 */
public class Help extends Activity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		((WebView)findViewById(R.id.webview)).loadUrl("file:///android_asset/help.html");
		findViewById(R.id.ok_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		// Only the OK button is given this listener, so any other id falls through and nothing
		// happens.
		switch (v.getId())
		{
		case R.id.ok_button:
			finish();
			break;
		}
	}
}
