/*
 * Stores the chosen position under the "spin" setting, which GameView reads into the cue's mode at
 * each stroke's touch-down. Positions above 1 only show a toast and store nothing.
 */
package com.mideza;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class SpinSelectListener
	implements AdapterView.OnItemSelectedListener
{

	public final void onItemSelected(AdapterView adapterView, View view, int position, long id)
	{
		if (position > 1)
		{
			Toast.makeText(menu.getBaseContext(), "Expert Spin control is available in *Snooker Pro*", Toast.LENGTH_LONG).show();
		} else
		{
			menu.settings.open();
			menu.settings.setSetting("spin", position);
			menu.settings.close();
		}
	}

	public final void onNothingSelected(AdapterView adapterView)
	{
	}
	final MenuActivity menu;
	
	SpinSelectListener(MenuActivity menu)
	{
		this.menu = menu;
	}
}
