/*
 * Reacts to a country wheel. When scrolling starts, it marks the activity as verified. When
 * scrolling stops, it looks up the selected entry in the country_list array and runs the
 * activity's CountryTask for that country.
 */
package app.billing;

import com.oblatia.numi.R;
import com.oblatia.ui.HomeActivity;

import kankan.wheel.widget.WheelView;

public class CountryWheelListener implements WheelScrollListener {
		final HomeActivity homeActivity;
		
		public CountryWheelListener(HomeActivity activity)
		{
			homeActivity = activity;
		}

	
	@Override
	public void onScrollingFinished(WheelView wheel) {
		
		String[] countries = homeActivity.getResources().getStringArray(R.array.country_list);
		// The index from wheel.getCurrentItem() must lie within country_list, or this throws
		// ArrayIndexOutOfBoundsException.
		String country = countries[wheel.getCurrentItem()];
		
		// CountryTask is an inner class of HomeActivity, so it is created through the held
		// activity instance.
		homeActivity.new CountryTask(homeActivity, country).execute();
		
		
		 		
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		HomeActivity.setVerified(homeActivity, true);
	}

}
