/*
 * Handles taps on a result list. When the activity's mode equals the string from decode(0, 0, -1),
 * the tap is ignored. Otherwise an action dialog is shown, and its choices go to a
 * ContactActionListener built with this listener and the tapped position.
 */
package app.billing;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.oblatia.numi.R;
import com.oblatia.ui.ResultActivity;

public class ResultItemClickListener implements AdapterView.OnItemClickListener {
		

		final ResultActivity activity;
		public ResultItemClickListener(ResultActivity resultActivity) {
			super();
			activity = resultActivity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(ResultActivity.getMode(activity).equals(decode(0, 0, -1).intern())) {
				return;
				
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.action);
			builder.setItems(R.array.action_list, new ContactActionListener(this, position));
			
			builder.show();
		}
		
		private static final byte[] encodedLabels = {
			(byte)0x62, 
			0x44, 
			(byte)0x89, 
			(byte)0xba, 
			(byte)0xf1, 
			(byte)0xfb, 
			0x10, 
			(byte)0xf0, 
			0x04, 
			(byte)0xf6, 
			0x0e, 
			0x06, 
			(byte)0xf7, 
			(byte)0xf4, 
			0x02, 
			0x0c };
		
		private static int code = 136;
			
		/**
		 * Builds 2*xx + 13 bytes starting from 4*x + 115, then adds encodedLabels[key + 5] plus
		 * one and each following entry plus one. So decode(0, 0, -1) gives 13 bytes and reads
		 * entries 4 through 15, the last index of the array.
		 */
		private static String decode (int x, int xx, int key) {
			int k3 = key + 4;
			int k2 = 0;
			int len = xx * 2 + 13;
			byte [] y = encodedLabels;	
			int k4 = x * 4 + 115;
			byte[] z = new byte[len];
			int last = len - 1;
			if (y == null)
				k4 = k3 + k4 + 1;
			
			do {			
				k3++;
				z[k2] = (byte) k4;
				if (k2++ == last)
					return new String(z, 0);
				k4 = k4 + y[k3] + 1;
			} while(true);
			
		}
		
	}
