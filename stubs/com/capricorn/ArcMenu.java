// Stand-in for the ArcMenu widget (com.capricorn, not served): a grid of items (columns set in its layout), each calling its listener when tapped.
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

public class ArcMenu extends GridLayout {
	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addItem(View item, OnClickListener listener) {
		item.setOnClickListener(listener);
		addView(item);
	}
}
