// Part of the Android host, not the app: Robolectric's text toasts carry no view, while Android
// gives the text toast of an app that targets SDK 29 or lower its default view, a LinearLayout
// whose first child is the message's TextView. This shadow adds that view for such apps.
package host;

import android.content.Context;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast
{
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration)
	{
		Toast toast = ShadowToast.makeText(context, text, duration);
		// Apps targeting API 30 or later keep Robolectric's viewless toast.
		if (context.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.Q) return toast;
		LinearLayout layout = new LinearLayout(context);
		TextView message = new TextView(context);
		message.setId(android.R.id.message);
		message.setText(text);
		layout.addView(message);
		toast.setView(layout);
		return toast;
	}
}
