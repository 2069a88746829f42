// Stand-in for Google+ sharing (not served by any registry here): builds a plain ACTION_SEND
// intent that carries the type, and the text followed by the URL.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare
{
	public static class Builder
	{
		private final Intent intent = new Intent(Intent.ACTION_SEND);
		private String text = "";
		private Uri url = null;

		public Builder(Activity activity) { }

		public Builder setType(String type)
		{
			intent.setType(type);
			return this;
		}

		public Builder setText(String text)
		{
			this.text = text;
			return this;
		}

		public Builder setContentUrl(Uri url)
		{
			this.url = url;
			return this;
		}

		public Intent getIntent()
		{
			return intent.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url);
		}
	}
}
