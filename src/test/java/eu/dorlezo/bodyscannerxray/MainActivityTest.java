/*
 * Starts MainActivity and checks the view tree it builds: a RelativeLayout holding the game view,
 * a banner loaded at start and aligned bottom-right, and a centred full ad that stays hidden. It
 * also checks that a wake lock is held while the activity is resumed and released once it is
 * paused.
 */
package eu.dorlezo.bodyscannerxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void startLaysOutGameBannerAndHiddenFullAdAndHoldsWakeLockWhileResumed()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
				.setup();
		MainActivity activity = controller.get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		// The layout the activity sets is the only child of the content frame.
		RelativeLayout layout = (RelativeLayout) content.getChildAt(0);
		assertEquals(3, layout.getChildCount());
		// The game view is at index 0. RelativeLayout draws its children in order, so the ads are
		// drawn over the game.
		assertSame(((AndroidGraphics) Gdx.graphics).getView(), layout.getChildAt(0));

		AdView banner = (AdView) layout.getChildAt(1);
		int[] bannerRules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, bannerRules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, bannerRules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		// The banner already had a request loaded when startup finished.
		assertNotNull(banner.getLastAdRequest());

		AdView fullAd = (AdView) layout.getChildAt(2);
		int[] fullRules = ((RelativeLayout.LayoutParams) fullAd.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, fullRules[RelativeLayout.CENTER_IN_PARENT]);
		// The full ad exists from the start but is hidden until asked for.
		assertEquals(View.GONE, fullAd.getVisibility());

		// getLatestWakeLock returns the last lock created, so this is the activity's lock.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
