/*
 * Implements the ad calls by sending message codes to a Handler created on the constructing
 * thread. Visibility changes therefore run on that thread rather than on the caller's. Each
 * request to show the full ad also sends a fresh load request for it. The position and visibility
 * queries answer only for type 0, which reads the full-ad view; other types give 0 or false.
 */
package eu.dorlezo.bodyscannerxray;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class RequestHandler implements IReqHandler
{
	protected Handler handler;

	protected AdView adV;
	protected AdView fadV;
	protected int adHeight = 10;

	private final int SHOW_ADS = 1;
	private final int HIDE_ADS = 0;
	private final int SHOW_FULLADS = 3;
	private final int HIDE_FULLADS = 4;

	public RequestHandler(AdView adView, AdView fad)
	{

		// The handler reads adV and fadV only when a message arrives. Assigning them after the
		// handler is built works as long as no message is sent before the constructor returns.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Handle the message
				switch (msg.what)
				{
				case HIDE_ADS:
				{
					adV.setVisibility(View.GONE);
					break;
				}
				case SHOW_FULLADS:
				{
					fadV.setVisibility(View.VISIBLE);
					AdRequest adRequest = new AdRequest.Builder()
							.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
							.addTestDevice("883946E3B54B062D6DBAD3E97BD59195")
							.addTestDevice("DD846000F08E6EF3D5A42FB02E497543")
							.addTestDevice("BDAC92FC2DAFFE043779EFF6C7CF4404").build();

					fadV.loadAd(adRequest);
					break;
				}
				case HIDE_FULLADS:
				{
					fadV.setVisibility(View.GONE);
					break;
				}
				case SHOW_ADS:
				{
					adV.setVisibility(View.VISIBLE);

					break;
				}
				}
			}
		};

		adV = adView;
		fadV = fad;
	}

	public int getAdX(int type)
	{
		switch (type)
		{
		case 0:
			return fadV.getLeft();
		default:
			return 0;
		}
	}

	public int getAdY(int type)
	{
		switch (type)
		{
		case 0:
			return fadV.getBottom();
		default:
			return 0;
		}
	}

	public boolean isAdDisplayed(int type)
	{
		switch (type)
		{
		case 0:
			return fadV.getHeight() > 0 && fadV.getVisibility() == View.VISIBLE;
		default:
			return false;
		}
	}

	public void showFullAd(boolean show)
	{
		handler.sendEmptyMessage(show ? SHOW_FULLADS : HIDE_FULLADS);
	}

	public void showAd(boolean show)
	{
		handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
	}
}
