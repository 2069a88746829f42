// Stand-in for the Heyzap ad SDK (not served by any registry here): one kind of ad, which fetch
// makes available and display logs through com.utils.Logger and uses up.
package com.heyzap.sdk.ads;

import com.utils.Logger;

class AdSlot
{
	private final String kind;
	private boolean available = false;

	AdSlot(String kind)
	{
		this.kind = kind;
	}

	boolean isAvailable()
	{
		return available;
	}

	void fetch()
	{
		// Available at once here; Heyzap fetches asynchronously.
		available = true;
	}

	void display()
	{
		if (!available) return;
		Logger.print("Heyzap " + kind + " shown");
		available = false;
	}
}
