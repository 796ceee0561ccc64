// Stand-in for the ad service's AdRequest, which no registry here serves: it carries nothing and fetches no ad.
package com.google.android.gms.ads;

public class AdRequest
{
	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
