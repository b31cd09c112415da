/*
 * Checks the ad handler, both the one the game holds and one built directly, against real views on
 * the main looper. Index 0 of the display queries is the full ad: it counts as displayed only
 * while it is visible and laid out with a height, and its screen position is then its left and
 * bottom edges.
 */
package eu.dorlezo.bodyscannerxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestHandlerTest
{
	@Test
	public void bannerFollowsEachFrameAndOnlyTheShownLaidOutFullAdHasAPlace()
	{
		GameHost host = new GameHost();
		AdView banner = host.activity.adView;
		AdView fullAd = host.activity.fullAdView;
		IReqHandler ads = host.game.ExternalHandler;

		// After showAd(false) the banner is gone. The test then expects the next frame to show it
		// again.
		ads.showAd(false);
		idle();
		assertEquals(View.GONE, banner.getVisibility());
		host.frame();
		assertEquals(View.VISIBLE, banner.getVisibility());

		assertFalse(ads.isAdDisplayed(0));
		ads.showFullAd(true);
		idle();
		assertTrue(fullAd.getHeight() > 0);
		assertTrue(ads.isAdDisplayed(0));
		assertFalse(ads.isAdDisplayed(1));
		assertEquals(fullAd.getLeft(), ads.getAdX(0));
		assertEquals(fullAd.getBottom(), ads.getAdY(0));
		// Index 1 reports not displayed and a position of 0, 0, even though the banner is visible.
		assertEquals(0, ads.getAdX(1));
		assertEquals(0, ads.getAdY(1));
		ads.showFullAd(false);
		idle();
		assertFalse(ads.isAdDisplayed(0));

		// Shown but never laid out: no height, so not displayed.
		AdView unplaced = new AdView(host.activity);
		unplaced.setAdSize(AdSize.MEDIUM_RECTANGLE);
		RequestHandler handler = new RequestHandler(new AdView(host.activity), unplaced);
		handler.showFullAd(true);
		idle();
		assertEquals(View.VISIBLE, unplaced.getVisibility());
		assertFalse(handler.isAdDisplayed(0));
	}

	private static void idle()
	{
		// Advances the looper clock by 20 ms and runs whatever falls due. The full ad's height
		// check relies on the layout pass running within this advance.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}
