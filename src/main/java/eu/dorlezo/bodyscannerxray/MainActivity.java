/*
 * Android entry point that hosts the libgdx game in a full-screen window that keeps the screen on.
 * onCreate stacks the game view, a bottom-right banner and a centred medium-rectangle ad in a
 * RelativeLayout. It hands both ad views to a RequestHandler that the game uses to toggle them.
 * The GL surface is made translucent, and its size at creation is kept so that restoreFixedSize
 * can undo setFixedSize.
 */
package eu.dorlezo.bodyscannerxray;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AndroidApplication
{

	private PowerManager.WakeLock wl;

	private ViewGroup.LayoutParams camView;

	private final String ADCODE = "ca-app-pub-0000000000000000/0000000000";
	private final String FULLADCODE = "ca-app-pub-0000000000000000/1111111111";

	protected AdView adView;

	private AdRequest adRequest;

	protected AdView fullAdView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock is acquired in onResume and released in onPause, so each release follows the
		// acquire of the same resume.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// Eight bits per channel, alpha included, give the GL surface the alpha channel that the
		// translucent format below relies on.
		cfg.r = 8;
		cfg.g = 8;
		cfg.b = 8;
		cfg.a = 8;
		cfg.useAccelerometer = true;

		// create the layout
		RelativeLayout layout = new RelativeLayout(this);

		// borderless
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// requestWindowFeature must run before setContentView, which is called at the end of this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		adView = new AdView(this);
		adView.setAdUnitId(ADCODE);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setBackgroundColor(Color.TRANSPARENT);

		fullAdView = new AdView(this);
		fullAdView.setAdUnitId(FULLADCODE);
		fullAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		fullAdView.setBackgroundColor(Color.TRANSPARENT);

		IReqHandler reqHandler = new RequestHandler(adView, fullAdView);

		XRayScanner xrays = new XRayScanner(reqHandler);
		View gameView = initializeForView(xrays, cfg);

		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("883946E3B54B062D6DBAD3E97BD59195")
				.addTestDevice("DD846000F08E6EF3D5A42FB02E497543")
				.addTestDevice("BDAC92FC2DAFFE043779EFF6C7CF4404").build();

		// Add the libgdx view
		layout.addView(gameView);

		camView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		RelativeLayout.LayoutParams fadParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		fadParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Add the AdMob view
		layout.addView(adView, adParams);
		// Both ads are added after the game view, so they are drawn on top of it.
		layout.addView(fullAdView, fadParams);

		// The full ad starts hidden. RequestHandler shows it later and loads it at that moment,
		// while only the banner is loaded here.
		fullAdView.setVisibility(View.GONE);

		adView.loadAd(adRequest);

		setContentView(layout);

		// Only a SurfaceView holder accepts a pixel format. TRANSLUCENT gives the surface alpha,
		// so pixels drawn with alpha below one blend with whatever lies behind the surface.
		if (graphics.getView() instanceof SurfaceView)
		{
			SurfaceView glView = (SurfaceView) graphics.getView();
			glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		graphics.getView().setKeepScreenOn(true);

		origWidth = graphics.getWidth();
		origHeight = graphics.getHeight();

	}

	/**
	 * Runs r through the application's handler, which is tied to the UI thread, for work that must
	 * touch Android views.
	 */
	public void post(Runnable r)
	{
		handler.post(r);
	}

	private int origWidth;
	private int origHeight;

	/**
	 * Forces the surface buffer to the given size, which the system scales to fit the view. The
	 * translucent format is set again each time.
	 */
	public void setFixedSize(int width, int height)
	{
		if (graphics.getView() instanceof SurfaceView)
		{
			SurfaceView glView = (SurfaceView) graphics.getView();
			glView.getHolder().setFixedSize(width, height);
			glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
	}

	public void restoreFixedSize()
	{
		if (graphics.getView() instanceof SurfaceView)
		{
			SurfaceView glView = (SurfaceView) graphics.getView();
			glView.getHolder().setFixedSize(origWidth, origHeight);
			glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		wl.release();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		wl.acquire();
	}
}
