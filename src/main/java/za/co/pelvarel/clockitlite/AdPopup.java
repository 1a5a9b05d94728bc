package za.co.pelvarel.clockitlite;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

/**
 * Dialog that shows a bundled HTML page. Because it is not cancelable, its OK button is the only
 * way to close it.
 */
public class AdPopup extends Dialog implements View.OnClickListener
{
    public AdPopup(Context context) 
    {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE); //no title
        setContentView(R.layout.pop_up); //layout xml
        WebView wv = findViewById(R.id.webview);
        
        wv.loadUrl("file:///android_asset/nagscreen.html");
        // A transparent background lets the dialog layout show through behind the page.
        wv.setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.okbut).setOnClickListener(this);//to get listener
        setCancelable(false);//can only be closed with the OK button
        super.onCreate(savedInstanceState);
    }

    

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.okbut:
			 dismiss();
			break;
		}
	}
}
