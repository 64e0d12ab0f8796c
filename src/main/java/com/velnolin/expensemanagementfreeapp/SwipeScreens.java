/*
 * Fills a ViewPager with the first-run tour through a FragmentPagerAdapter. The adapter creates
 * each page fragment from its position and passes this activity to it.
 */
package com.velnolin.expensemanagementfreeapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

// the tour of the first run: Screen1 to ScreenN, whose button ends it
public class SwipeScreens extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_swipe_screens);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				// Must match the switch below, where positions 0 to 3 give Screen1 to Screen4 and
				// 4 gives ScreenN. Raising the count alone would repeat ScreenN.
				return 5;
			}

			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return Screen1.newInstance(SwipeScreens.this);
				case 1:
					return Screen2.newInstance(SwipeScreens.this);
				case 2:
					return Screen3.newInstance(SwipeScreens.this);
				case 3:
					return Screen4.newInstance(SwipeScreens.this);
				default:
					return ScreenN.newInstance(SwipeScreens.this);
				}
			}
		});
	}
}
