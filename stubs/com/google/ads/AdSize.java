// Stand-in for the ad SDK's banner sizes: only the 320x50 banner that the game reserves room for.
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize(50);

	private final int height;

	private AdSize(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
}
