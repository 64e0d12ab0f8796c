/*
 * Hosts the registered user's sections as fragments in R.id.container. It builds the options menu
 * from the sections string array, giving each item its array index as both id and order. Choosing
 * an item swaps in the fragment for that index.
 */
package com.velnolin.expensemanagementfreeapp;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

// the registered user's screen: HomeUser first, the other sections from the menu
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
		setContentView(R.layout.layout_main);

		// After recreation the fragment manager restores the section that was showing, so HomeUser
		// is added only on a fresh start.
		if (savedInstanceState == null) {
			showSection(0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String[] sections = getResources().getStringArray(R.array.sections);
		for (int i = 0; i < sections.length; i++) {
			menu.add(Menu.NONE, i, i, sections[i]);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		showSection(item.getItemId());
		return true;
	}

	/**
	 * Index 0, and any id outside 1 to 5, falls to HomeUser. Because replace uses no back stack,
	 * Back leaves the activity instead of returning to the previous section.
	 */
	void showSection(int section) {
		Fragment fragment;
		switch (section) {
		case 1:
			fragment = new D_Print();
			break;
		case 2:
			fragment = new D_Report();
			break;
		case 3:
			fragment = new D_Website();
			break;
		case 4:
			fragment = new D_ActionHelp();
			break;
		case 5:
			fragment = new D_LogOut();
			break;
		default:
			fragment = new HomeUser();
		}
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}
}
