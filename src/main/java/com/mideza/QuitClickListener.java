package com.mideza;

import android.view.View;

/**
 * Closes the menu activity it was built with when its view is clicked.
 */
final class QuitClickListener
	implements View.OnClickListener
{

	public final void onClick(View view)
	{
		menu.finish();
	}
	final MenuActivity menu;
	QuitClickListener(MenuActivity menu)
	{
		this.menu = menu;
		
	}
}
