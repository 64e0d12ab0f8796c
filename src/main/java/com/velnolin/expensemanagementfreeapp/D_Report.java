/*
 * Builds a contact screen: it tints the action bar, fills an arc menu with one image per entry of
 * ITEM_DRAWABLES, and gives three profile images click handlers that open web pages. Each arc
 * item's action is picked by its index in that array. Indexes 0 to 6 hide the llLinkedIn panel,
 * then start an email, dial or browser intent; index 7 only shows the panel. Every web link takes
 * the same steps: target the stock browser, drop that target if it can't be resolved, then start
 * it as a new task.
 */
package com.velnolin.expensemanagementfreeapp;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.capricorn.ArcMenu;

/**
 * Contact screen: an arc menu of eight icons plus a panel of three profile images that open
 * LinkedIn pages in the stock browser, or in another browser where it is missing.
 */
public class D_Report extends Fragment {

	ImageView niharika, ruturaj, pinkal;
	ImageView item;
	ImageView iLinkedIn;

	LinearLayout llLinkedIn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		/**** To show Title bar with backgroundDrawable ****/
		View rootView = inflater.inflate(
		    R.layout.activity_d__report, container, false);
		ActionBar ab = getActivity().getActionBar();
		ColorDrawable colorDrawable = new ColorDrawable(
		    Color.parseColor("#f88f6c"));
		// Same parsed color as the website screen uses for its bar.
		ab.setBackgroundDrawable(colorDrawable);

		 /***** Arc Menu Start *********/
        ArcMenu arcMenu2 = (ArcMenu) rootView.findViewById(R.id.arc_menu_2);
        // The listeners added here read llLinkedIn, which is only assigned below; that works
        // because a listener runs on a click, after onCreateView has returned.
        initArcMenu(arcMenu2, ITEM_DRAWABLES);
        /***** Arc Menu Finished *********/

		llLinkedIn = (LinearLayout) rootView.findViewById(R.id.llLinkedIn);
		iLinkedIn = (ImageView) rootView.findViewById(R.id.iLinkedIn);

		ruturaj = (ImageView) rootView.findViewById(R.id.ruturaj);
		pinkal = (ImageView) rootView.findViewById(R.id.pinkal);
		niharika = (ImageView) rootView.findViewById(R.id.niharika);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 decodes at half width and half height, so a 200x200 image becomes
		// 100x100, a quarter of the pixels.
		options.inSampleSize = 2;
		Bitmap in = BitmapFactory.decodeResource(getActivity().getResources(),
		    R.drawable.in_em, options);
		iLinkedIn.setImageBitmap(in);

		// Decoded without options, so at full size, unlike the icon above.
		Bitmap rrr = BitmapFactory.decodeResource(getActivity().getResources(),
		    R.drawable.ruturaj);
		ruturaj.setImageBitmap(rrr);

		ruturaj.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent internetIntent6 = new Intent(Intent.ACTION_VIEW, Uri
				    .parse("http://in.linkedin.com/in/example-member-one"));
				// Naming the stock browser activity skips the app chooser; without it, any app that
				// views pages opens it. FLAG_ACTIVITY_NEW_TASK opens the page in its own task.
				internetIntent6.setComponent(new ComponentName("com.android.browser",
				    "com.android.browser.BrowserActivity"));
				// A null result means no installed activity matches the named browser component.
				// Clearing the component turns the intent back into a plain view request, which
				// any browser can handle.
				if (internetIntent6.resolveActivityInfo(getActivity().getPackageManager(), 0) == null) {
					internetIntent6.setComponent(null);
				}
				// setFlags replaces every flag on the intent rather than adding to them.
				internetIntent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(internetIntent6);
			}
		});

		Bitmap pgp = BitmapFactory.decodeResource(getActivity().getResources(),
		    R.drawable.p_new);
		pinkal.setImageBitmap(pgp);

		pinkal.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent internetIntent7 = new Intent(Intent.ACTION_VIEW, Uri
				    .parse("http://in.linkedin.com/in/example-member-two"));
				// Same open-in-browser steps as the first profile image, with its own page.
				internetIntent7.setComponent(new ComponentName("com.android.browser",
				    "com.android.browser.BrowserActivity"));
				if (internetIntent7.resolveActivityInfo(getActivity().getPackageManager(), 0) == null) {
					internetIntent7.setComponent(null);
				}
				internetIntent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(internetIntent7);
			}
		});

		Bitmap nrs = BitmapFactory.decodeResource(getActivity().getResources(),
		    R.drawable.n_new);
		niharika.setImageBitmap(nrs);

		niharika.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent internetIntent8 = new Intent(Intent.ACTION_VIEW, Uri
				    .parse("http://in.linkedin.com/in/example-member-three"));
				// Same steps again for the third profile image.
				internetIntent8.setComponent(new ComponentName("com.android.browser",
				    "com.android.browser.BrowserActivity"));
				if (internetIntent8.resolveActivityInfo(getActivity().getPackageManager(), 0) == null) {
					internetIntent8.setComponent(null);
				}
				internetIntent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(internetIntent8);
			}
		});

		return rootView;
	}
	

	 /******  Arc Menu *********/
    private static final int[] ITEM_DRAWABLES = { R.drawable.email_em,
	    R.drawable.wa, R.drawable.web_em, R.drawable.f_em, R.drawable.g_plus,
	    R.drawable.youtube, R.drawable.twitter_em, R.drawable.in_em };

    /**
     * Adds one ImageView per drawable ID, in array order, so an item's position equals its index
     * in itemDrawables. Its listener is chosen by that index.
     */
    private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
	final int itemCount = itemDrawables.length;
	for (int i = 0; i < itemCount; i++) {
	    // The field is overwritten on each pass, so after the loop it only refers to the last
	    // item; the menu holds the others.
	    item = new ImageView(getActivity());

	    item.setImageResource(itemDrawables[i]);

	    // A final copy is needed because the anonymous listener can't capture the loop variable,
	    // which changes on each pass.
	    final int position = i;
	    menu.addItem(item, new View.OnClickListener() {

		public void onClick(View v) {
			// The position checks are separate ifs, not else-ifs, but the values are distinct, so
			// only one branch runs per click.
			if(position == 0){
			llLinkedIn.setVisibility(View.GONE);
			Intent email = new Intent(Intent.ACTION_SEND);
			// With the text/plain type, apps that send text are offered in the chooser, which is
			// shown on every tap.
			email.setType("text/plain");
			email.putExtra(Intent.EXTRA_EMAIL, new String[] {
			    "contact@app-vendor.example" });
			// Subject and body are both set to a single space.
			email.putExtra(Intent.EXTRA_SUBJECT, " ");
			email.putExtra(Intent.EXTRA_TEXT, " ");

			startActivity(Intent.createChooser(email,
			    "Ask for assistance via Email"));
			}

			if (position == 1) {
			llLinkedIn.setVisibility(View.GONE);
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:+15550100000"));
			startActivity(callIntent);
			}

			if (position == 2) {
			llLinkedIn.setVisibility(View.GONE);
			Intent internetIntent = new Intent(Intent.ACTION_VIEW, Uri
			    .parse("http://www.app-vendor.example"));
			internetIntent.setComponent(new ComponentName("com.android.browser",
			    "com.android.browser.BrowserActivity"));
			// Same fallback as the profile images: keep the stock browser only if it resolves.
			if (internetIntent.resolveActivityInfo(getActivity().getPackageManager(), 0) == null) {
				internetIntent.setComponent(null);
			}
			internetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(internetIntent);
			}

			if (position == 3) {
			llLinkedIn.setVisibility(View.GONE);
			Intent internetIntent2 = new Intent(Intent.ACTION_VIEW, Uri
			    .parse("http://www.facebook.com/app-vendor-page"));
			internetIntent2.setComponent(new ComponentName("com.android.browser",
			    "com.android.browser.BrowserActivity"));
			if (internetIntent2.resolveActivityInfo(getActivity().getPackageManager(), 0) == null) {
				internetIntent2.setComponent(null);
			}
			internetIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(internetIntent2);
			}
			// Same browser steps as above; only the URL differs between positions 2 to 6.
			if (position == 4) {
			llLinkedIn.setVisibility(View.GONE);
			Intent internetIntent3 = new Intent(Intent.ACTION_VIEW, Uri
			    .parse("http://plus.google.com/000000000000000000000"));
			internetIntent3.setComponent(new ComponentName("com.android.browser",
			    "com.android.browser.BrowserActivity"));
			if (internetIntent3.resolveActivityInfo(getActivity().getPackageManager(), 0) == null) {
				internetIntent3.setComponent(null);
			}
			internetIntent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(internetIntent3);
			}

			if (position == 5) {
			llLinkedIn.setVisibility(View.GONE);
			Intent internetIntent4 = new Intent(Intent.ACTION_VIEW, Uri
			    .parse("http://youtube.com/channel/CHANNEL_ID_PLACEHOLDER"));
			internetIntent4.setComponent(new ComponentName("com.android.browser",
			    "com.android.browser.BrowserActivity"));
			if (internetIntent4.resolveActivityInfo(getActivity().getPackageManager(), 0) == null) {
				internetIntent4.setComponent(null);
			}
			internetIntent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(internetIntent4);
			}
			if (position == 6) {
			llLinkedIn.setVisibility(View.GONE);
			Intent internetIntent5 = new Intent(Intent.ACTION_VIEW, Uri
			    .parse("http://www.twitter.com/app_vendor"));
			internetIntent5.setComponent(new ComponentName("com.android.browser",
			    "com.android.browser.BrowserActivity"));
			if (internetIntent5.resolveActivityInfo(getActivity().getPackageManager(), 0) == null) {
				internetIntent5.setComponent(null);
			}
			internetIntent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(internetIntent5);
			}

			// The last item is the only one that makes the LinkedIn panel visible instead of
			// hiding it.
			if (position == 7) {
				//LinkedIn
			   llLinkedIn.setVisibility(View.VISIBLE);

			}

		}
	    });
	}
    }

}
