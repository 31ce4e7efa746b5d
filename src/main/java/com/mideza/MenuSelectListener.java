/*
 * Acts on the item chosen in a MenuActivity list. Position 1 closes the menu, 2 opens
 * BallsActivity, and 3 sends the user to the home screen and closes the menu. Position 0 and any
 * other position do nothing.
 */
package com.mideza;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class MenuSelectListener
	implements AdapterView.OnItemSelectedListener
{

	MenuSelectListener(MenuActivity menu, MenuActivity context)
	{
		this.menu = menu;
		activityContext = context;
	}

	public final void onItemSelected(AdapterView adapterView, View view, int position, long id)
	{
		switch (position)
		{
		case 2:
			final Intent selectionIntent = new Intent(activityContext, BallsActivity.class);
			menu.startActivity(selectionIntent);
			break;

		case 1:
			menu.finish();
			break;

		case 3:
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			// The home activity is started in a new task.
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			menu.startActivity(homeIntent);
			menu.finish();
			break;
		}
	}

	public final void onNothingSelected(AdapterView adapterView)
	{
	}
	final MenuActivity menu;
	private final MenuActivity activityContext;
}
