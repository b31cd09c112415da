/*
 * Checks getScreenshot's row order against a GPU whose glReadPixels fills every byte of GL row r
 * with r + 1, where row 0 is the bottom row. With flipping off the rows stay in GL order. With
 * flipping on the top row comes first.
 */
package eu.dorlezo.bodyscannerxray;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest
{
	@Test
	public void screenshotKeepsGlRowOrderOrPutsTheTopRowFirst()
	{
		GameHost host = new GameHost();
		GL20 gpu = GameHost.gpu();
		// GL reads bottom-up: every byte of the row at GL height r holds r + 1.
		doAnswer(call -> {
			int w = call.getArgument(2), h = call.getArgument(3);
			ByteBuffer pixels = call.getArgument(6);
			for (int i = 0; i < w * h * 4; i++)
			{
				pixels.put(i, (byte) (i / (w * 4) + 1));
			}
			return null;
		}).when(gpu).glReadPixels(anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(),
				any(Buffer.class));
		// Set after the host is built, so only the screenshot reads use this GPU.
		Gdx.gl = gpu;

		Pixmap kept = host.game.getScreenshot(0, 0, 2, 3, false);
		assertEquals(1, kept.getPixels().get(0));
		// Each row of 2 pixels is 8 bytes, so byte 16 starts row 2, which holds 3.
		assertEquals(3, kept.getPixels().get(2 * 2 * 4));

		Pixmap flipped = host.game.getScreenshot(0, 0, 2, 3, true);
		assertEquals(3, flipped.getPixels().get(0));
		assertEquals(2, flipped.getPixels().get(2 * 4));
		// Flipped, byte 0 begins the GL top row (3), byte 8 the middle row (2) and byte 16 the
		// bottom row (1).
		assertEquals(1, flipped.getPixels().get(2 * 2 * 4));
	}
}
