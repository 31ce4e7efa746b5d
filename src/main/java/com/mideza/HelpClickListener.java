/*
 * Opens HelpActivity on click, building the intent from the stored context activity and starting
 * it through the menu activity.
 */
package com.mideza;

import android.content.Intent;
import android.view.View;

final class HelpClickListener
	implements View.OnClickListener
{

	public final void onClick(View view)
	{
		final Intent helpIntent = new Intent(helpContext, HelpActivity.class);
		menu.startActivity(helpIntent);
	}
	private final MenuActivity helpContext;
	final MenuActivity menu;
	HelpClickListener(MenuActivity menu,
	MenuActivity context)
	{
		this.menu = menu;
		helpContext = context;
		
	}
}
