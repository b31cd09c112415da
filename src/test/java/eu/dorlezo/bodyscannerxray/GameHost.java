/*
 * Starts MainActivity through Robolectric, then drives the real libGDX Android backend by hand in
 * place of its GL thread. It creates the surface, swaps in a mock GPU and draws frames on demand.
 * Tests reach the app through the activity, the XRayScanner listener and its Stage, and they act
 * as a user would. Taps and key presses are dispatched to the backend's view, and sensor events go
 * to Robolectric's sensor manager. Each of these actions draws at least one frame, so the libGDX
 * side processes its queued input before the test checks any result.
 */
package eu.dorlezo.bodyscannerxray;

import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Starts the app as Android would and does the GL thread's part on the real libGDX backend, with a
 * GPU stand-in; taps actors, presses keys and tilts the phone through the device's own channels.
 */
final class GameHost
{
	final ActivityController<MainActivity> controller;
	final MainActivity activity;
	final XRayScanner game;
	final Stage stage;
	private final AndroidGraphics graphics;
	private final GL10 gl10 = mock(GL10.class, withSettings().stubOnly());
	/**
	 * The same ShadowSensorManager that the activity's SensorManager uses, so events sent through
	 * it reach any listeners the app registered.
	 */
	private final ShadowSensorManager sensors;
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

	GameHost()
	{
		// Both sensors are added before the activity is built, so any lookup the activity makes
		// while starting can find them.
		sensors = shadowOf((SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
		sensors.addSensor(compass);
		// setup() runs the activity through create, start and resume.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		graphics = (AndroidGraphics) Gdx.graphics;
		// onSurfaceCreated reads the GL version through gl10, so every string query is answered
		// with a GL ES 2.0 version.
		when(gl10.glGetString(anyInt())).thenReturn("OpenGL ES 2.0");
		graphics.onSurfaceCreated(gl10, null);
		// This call comes after onSurfaceCreated, so the mock is the GL20 in place for every frame
		// that follows.
		graphics.setGL20(gpu());
		// A 480 by 800 surface. The tests' offsets of 480 and 800 are this width and height.
		graphics.onSurfaceChanged(gl10, 480, 800);
		game = (XRayScanner) activity.getApplicationListener();
		// This relies on the app adding its stage first to the input multiplexer.
		stage = (Stage) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().get(0);
		// Draws one frame, so the scene has been rendered once before any test inspects it.
		frame();
	}

	/** A GPU that names every texture, compiles and links every shader and program and draws nothing. */
	static GL20 gpu()
	{
		// stubOnly keeps Mockito from recording calls, which matters over the many frames a test
		// draws; it also means calls cannot be verified.
		GL20 gpu = mock(GL20.class, withSettings().stubOnly());
		// Shader, program and texture ids are nonzero, because GL uses 0 to mean none.
		when(gpu.glCreateShader(anyInt())).thenReturn(1);
		when(gpu.glCreateProgram()).thenReturn(1);
		when(gpu.glGenTexture()).thenReturn(1);
		when(gpu.glGetString(anyInt())).thenReturn("");
		// Every shader query reads 1, so the compile status always shows success.
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gpu)
				.glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		// Only GL_LINK_STATUS reads 1. Other program queries, such as the counts of active
		// attributes and uniforms, read 0, so nothing is fetched from the program.
		doAnswer(call -> ((IntBuffer) call.getArgument(2))
				.put(0, (int) call.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0)).when(gpu)
				.glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
		return gpu;
	}

	void frame()
	{
		// The main looper is idled before and after the draw. Work that either side posts to the
		// other therefore runs within this call.
		shadowOf(Looper.getMainLooper()).idle();
		graphics.onDrawFrame(gl10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void framesUntil(BooleanSupplier done)
	{
		// The deadline uses System.nanoTime, the real clock, not Robolectric's SystemClock. If
		// five real seconds pass and the condition is still false, the test fails.
		long end = System.nanoTime() + 5_000_000_000L;
		// The condition is checked before each frame, so when it already holds no frame is drawn.
		while (!done.getAsBoolean())
		{
			assertTrue("the awaited state never came", System.nanoTime() < end);
			SystemClock.sleep(10);
			frame();
		}
	}

	/** Lets every running tween end. */
	void settle()
	{
		// Frames are drawn for 0.9 s of real time. A tween longer than that would still be running
		// when this returns.
		long end = System.nanoTime() + 900_000_000L;
		framesUntil(() -> System.nanoTime() > end);
	}

	TextButton button(String text)
	{
		for (TextButton button : all(TextButton.class))
		{
			// The text must match exactly. The first match in stage order wins, and null comes
			// back if none matches.
			if (text.equals(button.getText().toString()))
			{
				return button;
			}
		}
		return null;
	}

	/** Every actor of the type on the stage, in the order the app added them. */
	<T extends Actor> List<T> all(Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		collect(stage.getRoot(), type, found);
		return found;
	}

	private static <T extends Actor> void collect(Group group, Class<T> type, List<T> found)
	{
		for (Actor actor : group.getChildren())
		{
			// A matching Group is not searched further, so a match nested inside a match is not
			// collected.
			if (type.isInstance(actor))
			{
				found.add(type.cast(actor));
			}
			else if (actor instanceof Group)
			{
				collect((Group) actor, type, found);
			}
		}
	}

	void tap(Actor actor)
	{
		// Taps the centre of the actor, in the actor's own coordinates.
		tapAt(actor, actor.getWidth() / 2, actor.getHeight() / 2);
	}

	/** Touch down and touch up at a point of the actor, each taken in a frame of its own. */
	void tapAt(Actor actor, float x, float y)
	{
		// Local coordinates go to stage coordinates and then to screen coordinates, whose y axis
		// points down as in a MotionEvent.
		Vector2 at = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
		touch(MotionEvent.ACTION_DOWN, at);
		frame();
		touch(MotionEvent.ACTION_UP, at);
		frame();
	}

	private void touch(int action, Vector2 at)
	{
		long now = SystemClock.uptimeMillis();
		// A single-pointer event with no meta state, timed at the current uptime.
		MotionEvent event = MotionEvent.obtain(now, now, action, at.x, at.y, 0);
		view().dispatchTouchEvent(event);
		// Returns the event to Android's pool once the view has handled it.
		event.recycle();
	}

	void press(int keyCode)
	{
		// Both down and up are dispatched before a single frame processes them.
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frame();
	}

	/** The phone's gravity as the accelerometer reads it, with a fixed magnetic field. */
	void tilt(float x, float y, float z)
	{
		// Sends a compass event, then an accelerometer event with the given gravity in m/s², for
		// example (0, 0, 9.8) for a phone lying flat.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(compass)
				.setValues(new float[] {0, 20, -40}).setTimestamp(SystemClock.uptimeNanos()).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {x, y, z}).setTimestamp(SystemClock.uptimeNanos()).build());
	}

	View view()
	{
		// The view the backend created for the game; MainActivityTest finds the same view in the
		// layout.
		return graphics.getView();
	}
}
