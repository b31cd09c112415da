/*
 * Drives the menu screens of the real app. It checks the main menu's four buttons over the theme,
 * the Help screen sliding in and out, and that both Ok and Back on Options save all five sliders
 * to preferences that a freshly started app reads back. It also checks that Exit and Back on the
 * main menu finish the activity.
 */
package eu.dorlezo.bodyscannerxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	/**
	 * Listed in the same order as the sliders appear on the stage; assertSaved pairs each key with
	 * the slider at the same index.
	 */
	private static final String[] KEYS = {"xSpeedValue", "ySpeedValue", "xSensitivityValue",
			"ySensitivityValue", "zoomValue"};

	@Test
	public void mainMenuShowsItsFourButtonsOverTheTheme()
	{
		GameHost host = new GameHost();
		host.frame();

		assertEquals(ScanningStage.MAINMENU, host.game.scanningStage);
		Actor theme = host.stage.getRoot().findActor("theme");
		Group menu = host.button("Scan").getParent();
		// A lower z-index means the theme is drawn beneath the menu.
		assertTrue(theme.getZIndex() < menu.getZIndex());
		assertEquals(0, menu.getX(), 0);
		assertEquals(0, menu.getY(), 0);
		for (String text : new String[] {"Scan", "Options", "Help", "Exit"})
		{
			TextButton button = host.button(text);
			assertSame(menu, button.getParent());
			assertTrue(text, button.isVisible() && button.getWidth() > 0);
		}
	}

	@Test
	public void helpSlidesInAndOkOrBackBringsTheMenuBack()
	{
		GameHost host = new GameHost();
		Group menu = host.button("Scan").getParent();
		TextButton gotIt = host.button("Ok, I got it");
		Actor help = host.stage.getRoot().findActor("help");

		host.tap(host.button("Help"));
		host.framesUntil(() -> host.game.scanningStage == ScanningStage.HELP);
		// The menu moves up by the 800-pixel screen height while Help takes its place.
		assertEquals(-800, menu.getY(), 0);
		assertEquals(0, help.getY(), 0);
		assertEquals(100, gotIt.getY(), 0);

		host.tap(gotIt);
		host.framesUntil(() -> host.game.scanningStage == ScanningStage.MAINMENU);
		assertEquals(0, menu.getY(), 0);
		assertEquals(800, help.getY(), 0);

		host.tap(host.button("Help"));
		host.framesUntil(() -> host.game.scanningStage == ScanningStage.HELP);
		host.press(KeyEvent.KEYCODE_BACK);
		host.framesUntil(() -> host.game.scanningStage == ScanningStage.MAINMENU);
		assertEquals(0, menu.getY(), 0);
		// After Back the button rests at 900, 100 above the help screen's resting y of 800, the
		// same offset it has on screen.
		assertEquals(900, gotIt.getY(), 0);
	}

	@Test
	public void optionsOkOrBackSaveTheSlidersForTheNextStart()
	{
		GameHost host = new GameHost();
		Group menu = host.button("Scan").getParent();
		List<Slider> sliders = host.all(Slider.class);
		assertEquals(5, sliders.size());

		openOptions(host);
		for (Slider slider : sliders)
		{
			float before = slider.getValue();
			// A tap at 80 % of the width. The assertion below only guards that the tap really
			// moved each slider.
			host.tapAt(slider, slider.getWidth() * 0.8f, slider.getHeight() / 2);
			assertNotEquals(before, slider.getValue(), 0);
		}
		// Touch down and touch up fall in different frames, as tap does.
		host.tap(host.button("Ok"));
		host.framesUntil(() -> host.game.scanningStage == ScanningStage.MAINMENU);
		// Settles so the menu tween has finished before its position is checked.
		host.settle();
		assertEquals(0, menu.getY(), 0);
		assertSaved(sliders);

		openOptions(host);
		// Moves the last slider, the zoom, and leaves with Back, showing that Back saves as well.
		host.tapAt(sliders.get(4), sliders.get(4).getWidth() * 0.3f, sliders.get(4).getHeight() / 2);
		host.press(KeyEvent.KEYCODE_BACK);
		host.framesUntil(() -> host.game.scanningStage == ScanningStage.MAINMENU);
		assertEquals(0, menu.getY(), 0);
		assertSaved(sliders);

		// A second host in the same test reads the same stored preferences, so its sliders start
		// at the saved values.
		List<Slider> restarted = new GameHost().all(Slider.class);
		for (int i = 0; i < sliders.size(); i++)
		{
			assertEquals(sliders.get(i).getValue(), restarted.get(i).getValue(), 0);
		}
	}

	@Test
	public void exitButtonEndsTheApp()
	{
		GameHost host = new GameHost();
		host.tap(host.button("Exit"));
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void backKeyOnTheMainMenuEndsTheApp()
	{
		GameHost host = new GameHost();
		host.press(KeyEvent.KEYCODE_BACK);
		assertTrue(host.activity.isFinishing());
	}

	private static void openOptions(GameHost host)
	{
		host.tap(host.button("Options"));
		host.framesUntil(() -> host.game.scanningStage == ScanningStage.OPTIONS);
	}

	private static void assertSaved(List<Slider> sliders)
	{
		Preferences prefs = Gdx.app.getPreferences("cray-afp-preferences");
		for (int i = 0; i < KEYS.length; i++)
		{
			// The default of -1 makes a missing key fail.
			assertEquals(KEYS[i], sliders.get(i).getValue(), prefs.getFloat(KEYS[i], -1), 0);
		}
	}
}
