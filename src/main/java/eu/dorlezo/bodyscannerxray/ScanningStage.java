/*
 * Names the app's screens and scan phases: menu, thumbnails, slide transitions, scanning, heating,
 * options and help.
 */
package eu.dorlezo.bodyscannerxray;

public enum ScanningStage
{
	MAINMENU,
	THUMBS,
	SLIDE_IN,
	SLIDE_OUT,
	SCANNING,
	HEATING,
	OPTIONS,
	HELP
}
