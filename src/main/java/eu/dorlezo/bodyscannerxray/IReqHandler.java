/*
 * Lets game code show or hide ads and ask an ad's position and visibility.
 */
package eu.dorlezo.bodyscannerxray;

public interface IReqHandler
{
	void showAd(boolean show);
	void showFullAd(boolean show);
	int getAdX(int type);
	int getAdY(int type);
	boolean isAdDisplayed(int type);
}
