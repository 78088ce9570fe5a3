// Stand-in for the ad service's listener: the ad service is not rebuilt here; a() is the callback the app overrides.
package com.google.android.gms.ads;

public class AdListener
{
	public void a()
	{
	}
}
