// Stand-in for the old ad service's request (com.google.ads), which no registry here serves.
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		NO_FILL
	}
}
