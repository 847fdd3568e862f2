// Stand-in for the ad service's request (com.google.android.gms.ads), which no registry here serves.
package com.google.android.gms.ads;

public class AdRequest {

	/** The request went through, but there is no ad to give. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
