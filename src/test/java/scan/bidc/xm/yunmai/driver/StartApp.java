package scan.bidc.xm.yunmai.driver;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ym.cc.drivingl.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here, where Robolectric is its host: launches MainActivity, the manifest's
 * launcher, and prints what its screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		System.out.println("title: " + ((TextView) activity.findViewById(R.id.tiele)).getText());
		for (int id : new int[] { R.id.about, R.id.start, R.id.copy }) {
			System.out.println("button: " + ((TextView) activity.findViewById(id)).getText());
		}
		System.out.println("guide pages: " + ((ViewPager) activity.findViewById(R.id.guideVp)).getAdapter().getCount());
	}
}
