/*
 * Handler that, on any message it receives, starts HomeActivity from the logo screen and then
 * finishes the logo activity.
 */
package app.billing;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.oblatia.numi.LogoActivity;
import com.oblatia.ui.HomeActivity;

public class LogoHandler extends Handler 
{
	final LogoActivity logoActivity;
	public LogoHandler(final LogoActivity act)
	{
		super();
		logoActivity = act;
	}

	@Override
	public void handleMessage(final Message msg)
	{
	    final Intent intent = new Intent(logoActivity, HomeActivity.class);
		logoActivity.startActivity(intent);
		logoActivity.finish();
	    super.handleMessage(msg);
	}
		
}
