package com.priritro.mydrawuguesspaire;

/**
 * Sizes shared by the screens: vWidth and vHeight are the screen in pixels (set by
 * Menu1Activity), rWidth and rHeight the drawing area that a playback maps its thousandths on.
 * advindex is the banner slot Menu1Activity shows.
 */
public class globalC {
	static int vWidth, vHeight;
	static int rWidth, rHeight;
	static int advindex;
}
