/*
 * Walks through the scan flow in the real app. Scan slides the thumbnails in. Choosing one adds a
 * part actor named "Hilt" that passes through SLIDE_IN, HEATING and SCANNING. Tilting the phone
 * then moves the part within bounds. Back removes the part, slides it out, brings the thumbnails
 * back and shows the full ad, and its close actor hides the ad again.
 */
package eu.dorlezo.bodyscannerxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanTest
{
	/**
	 * Indices into the eight children of the thumbnail table.
	 */
	private static final int TERMINATOR = 1, RIGHT_FOOT = 3, HEAD = 5, RIGHT_HAND = 7;

	@Test
	public void scanSlidesTheThumbnailsInAndBackBringsTheMenu()
	{
		GameHost host = new GameHost();
		Group menu = host.button("Scan").getParent();
		Table icons = icons(host);
		assertEquals(8, icons.getChildren().size);

		host.tap(host.button("Scan"));
		assertEquals(ScanningStage.THUMBS, host.game.scanningStage);
		// Once settled, the thumbnails sit at x 0 and the menu has moved left by the 480-pixel
		// width.
		host.settle();
		assertEquals(0, icons.getX(), 0);
		assertEquals(-480, menu.getX(), 0);

		host.press(KeyEvent.KEYCODE_BACK);
		host.framesUntil(() -> host.game.scanningStage == ScanningStage.MAINMENU);
		// The thumbnails return off screen to the right, at the screen width.
		assertEquals(480, icons.getX(), 0);
		assertEquals(0, menu.getX(), 0);
	}

	@Test
	public void rightHandFadesInFlippedAndZoomedAndHoldsStillUnlessTilted()
	{
		// Written before the app starts, under the preferences name the app reads, so a zoom of
		// 1.5 is in place when the part is made.
		RuntimeEnvironment.getApplication()
				.getSharedPreferences("cray-afp-preferences", Context.MODE_PRIVATE).edit()
				.putFloat("zoomValue", 1.5f).commit();
		GameHost host = new GameHost();
		ScannedObiectActor hand = choose(host, RIGHT_HAND);

		assertEquals(1, hand.alpha, 0);
		assertTrue(hand.sprite.isFlipY());
		assertEquals(1.5f, hand.getScaleX(), 0);
		assertEquals(240 - 150, hand.getX(), 0);
		// Choosing a part slides the thumbnails out to the left.
		assertEquals(-480, icons(host).getX(), 0);
		// No sensor event has been sent, so a further frame leaves the hand where it is.
		host.frame();
		assertEquals(240 - 150, hand.getX(), 0);
		// Drawing puts the sprite where the actor is.
		assertEquals(hand.getY(), hand.sprite.getY(), 0);
	}

	@Test
	public void headIsUprightAndFlatPhoneRollsItToItsBound()
	{
		GameHost host = new GameHost();
		ScannedObiectActor head = choose(host, HEAD);

		assertFalse(head.sprite.isFlipY());
		// A flat phone reads a roll of 0, which is 90 past the upright parts' offset.
		host.frame();
		// The first frame after the part arrives leaves it at 0.
		assertEquals(0, head.getX(), 0);
		for (int i = 0; i < 10; i++)
		{
			host.frame();
		}
		// At 90 a frame, six of the ten frames reach -540, and the remaining frames are held at
		// the bound.
		assertEquals(-540, head.getX(), 0);
	}

	@Test
	public void tiltMovesThePartBeyondTheSensitivityAndStopsAtTheBounds()
	{
		GameHost host = new GameHost();
		ScannedObiectActor foot = choose(host, RIGHT_FOOT);
		float x = foot.getX(), y = foot.getY();

		// About half a degree of roll and pitch: inside the default sensitivity of 1.
		host.tilt(-0.09f, 0.09f, 9.8f);
		host.frame();
		assertEquals(x, foot.getX(), 0);
		assertEquals(y, foot.getY(), 0);

		// About 20 degrees of roll: x moves by the roll each frame, within 0 and -540.
		host.tilt(-3.35f, 0, 9.22f);
		host.frame();
		assertEquals(0, foot.getX(), 0);
		host.frame();
		// The move shows from the second frame after the tilt, at about -20.
		assertEquals(-20, foot.getX(), 0.1);
		for (int i = 0; i < 40; i++)
		{
			host.frame();
		}
		// At -20 a frame, the 27th frame reaches -540, and later frames are clamped there.
		assertEquals(-540, foot.getX(), 0);
		assertEquals(y, foot.getY(), 0);

		// About 20 degrees of pitch: y moves within 0 and -220.
		host.tilt(0, -3.35f, 9.22f);
		for (int i = 0; i < 40; i++)
		{
			host.frame();
		}
		// At -20 a frame, y reaches -220 within 11 frames and then holds.
		assertEquals(-220, foot.getY(), 0);
		assertEquals(-540, foot.getX(), 0);
	}

	@Test
	public void backFromAScanShowsTheFullAdUntilItsCloseButtonIsTapped()
	{
		GameHost host = new GameHost();
		choose(host, TERMINATOR);
		AdView fullAd = host.activity.fullAdView;
		AdRequest first = fullAd.getLastAdRequest();
		// The count of managed textures is taken before Back, so the test can check that one
		// texture is freed with the part.
		int textures = Texture.getNumManagedTextures();

		host.press(KeyEvent.KEYCODE_BACK);
		assertNull(host.stage.getRoot().findActor("Hilt"));
		// The part's texture goes with it, so scan after scan holds no more.
		assertEquals(textures - 1, Texture.getNumManagedTextures());
		// Right after the key press the part is sliding out; the thumbnails return once it
		// finishes.
		assertEquals(ScanningStage.SLIDE_OUT, host.game.scanningStage);
		host.framesUntil(() -> host.game.scanningStage == ScanningStage.THUMBS);
		assertEquals(0, icons(host).getX(), 0);

		assertEquals(View.VISIBLE, fullAd.getVisibility());
		assertNotNull(fullAd.getLastAdRequest());
		// Going back loads a fresh request, not the one made at startup.
		assertNotSame(first, fullAd.getLastAdRequest());
		CloseAdsActor close = host.game.closeActor;
		assertTrue(close.isVisible());
		assertEquals(fullAd.getLeft(), close.getX(), 0.5);
		// Android's top edge, measured downward, becomes the game's y measured upward on the
		// 800-pixel-tall surface.
		assertEquals(800 - fullAd.getTop(), close.getY(), 0.5);

		host.tap(close);
		host.frame();
		assertEquals(View.GONE, fullAd.getVisibility());
		assertFalse(close.isVisible());
	}

	private static ScannedObiectActor choose(GameHost host, int icon)
	{
		host.tap(host.button("Scan"));
		// Settles first, so the thumbnails have finished sliding before one is tapped.
		host.settle();
		host.tap(icons(host).getChildren().get(icon));
		assertEquals(ScanningStage.SLIDE_IN, host.game.scanningStage);
		ScannedObiectActor part = host.stage.getRoot().findActor("Hilt");
		host.framesUntil(() -> host.game.scanningStage == ScanningStage.HEATING);
		// While heating, the part is still partly transparent.
		assertTrue(part.alpha < 1);
		host.framesUntil(() -> host.game.scanningStage == ScanningStage.SCANNING);
		return part;
	}

	private static Table icons(GameHost host)
	{
		// The thumbnail table is the parent of the first ImageButton on the stage.
		return (Table) host.all(ImageButton.class).get(0).getParent();
	}
}
