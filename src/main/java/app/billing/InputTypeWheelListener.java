/*
 * Reacts to changes of a search-type wheel on HomeActivity, but only while the activity is not
 * marked verified. In that case a real change clears the search text. The new position then picks
 * one of two setups: position 0 stores one type and key pair and switches to text input, and any
 * other position stores another pair and switches to numeric input. Both pairs are built at run
 * time by decode from the encodedText bytes, and the search URL is reset to an empty string.
 */
package app.billing;

import android.text.InputType;

import com.oblatia.ui.HomeActivity;

import kankan.wheel.widget.WheelView;

public class InputTypeWheelListener implements WheelChangeListener {
		
		private static final byte[] encodedText={0x01, 0x14, -0x32, 0x3E, -0x0E, 0x0B, 
				-0x09, -0x0F, -0x05, 0x10, -0x10, 0x04, -0x0A, 0x0E, -0x0E, 0x0B, -0x09, 
				0x06, -0x09, -0x0C, 0x02, 0x0C, -0x0F, -0x05, 0x10, -0x10, 0x04, -0x0A, 
				0x0E, 0x06, -0x09, -0x0C, 0x02, 0x0C };
				
		private static int code=135;
			
		/**
		 * Builds a string of 13 - xx bytes. The first byte is 115 - 5*x, and each later byte adds
		 * the next encodedText entry plus one, starting at index key + 4. For example, the first
		 * call in onChanged passes (0, 2, 3), giving 11 bytes that read encodedText[7] through
		 * [16].
		 */
		private static String decode (int x, int xx, int key) {
			byte [] y = encodedText;	
			int x2 = (-xx + 13);
			int k3 = key + 4;
			int k2 = 0;
			int k4 = 115 + (-x * 5);
			byte[] z = new byte[x2];
			int k1 = x2 - 1;
			if (y == null)
				k4 = k4 + k3++ + 1;
			
			do {			
				z[k2] = (byte) k4;
				if (k2 == k1)
					return new String(z, 0);
				k2++;
				k4 += y[k3++] + 1;
			} while(true);
			
		}

	final HomeActivity homeActivity;
	public InputTypeWheelListener(HomeActivity activity)
	{
		homeActivity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		
		if(!HomeActivity.isVerified(homeActivity))
		{
			if(oldValue != newValue)
				HomeActivity.getSearchText(homeActivity).setText("");
			if(newValue == 0 )
			{
				HomeActivity.setSearchType(homeActivity, decode(encodedText[0] - 1, encodedText[20], encodedText[20] + 1).intern());
				HomeActivity.setSearchUrl(homeActivity, "");
				HomeActivity.setSearchKey(homeActivity, decode(encodedText[0], -encodedText[6], (encodedText[0] -1)).intern());
				HomeActivity.getSearchText(homeActivity).setInputType(InputType.TYPE_CLASS_TEXT);
			}
			else
			{
				
				HomeActivity.setSearchType(homeActivity, decode(encodedText[0] - 1, encodedText[0] - 1, ((encodedText[0] - 1) | 0x12)).intern());
				HomeActivity.setSearchUrl(homeActivity, "");
				HomeActivity.setSearchKey(homeActivity, decode(encodedText[0], encodedText[0] | 6, (encodedText[13] - 1)).intern());
				HomeActivity.getSearchText(homeActivity).setInputType(InputType.TYPE_CLASS_NUMBER);
			}
		}
	}

}
