package phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.activity.SoundBestListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches SoundBestListActivity on the Device stand-in with the music folder given by
 * -Dmusic.dir, lets its loading finish and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		Device.setUp(System.getProperty("music.dir"));
		SoundBestListActivity activity = Robolectric.buildActivity(SoundBestListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== " + text(activity.findViewById(R.id.TEXT_TITLE)));
		if (activity.findViewById(R.id.layout_no_music).getVisibility() == View.VISIBLE) {
			System.out.println("[" + text(activity.findViewById(R.id.layout_no_music)) + "]");
		} else {
			ListView list = (ListView) activity.findViewById(R.id.LIST_SONG);
			ListAdapter songs = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			for (int i = 0; i < songs.getCount(); i++) {
				System.out.println(text(songs.getView(i, null, list)));
			}
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			System.out.println("Opened " + next.getComponent().getShortClassName());
		}
	}

	/** the texts in a view, joined by " | " */
	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String t = text(((ViewGroup) view).getChildAt(i));
			if (t.length() > 0) {
				sb.append(sb.length() > 0 ? " | " : "").append(t);
			}
		}
		return sb.toString();
	}
}
