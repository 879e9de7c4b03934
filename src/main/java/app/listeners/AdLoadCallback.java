/*
 * Receives interstitial ad load results and hands them to the activity chosen by kind: 0 for
 * HelpActivity, 1 for LogFilesListActivity, any other kind for MainActivity. A loaded ad is stored
 * in that activity's interstitialAd field with a FullScreenContentCallback numbered 1, 2 or 3 to
 * match. A failed load sets the same field to null.
 */
package app.listeners;

import com.ralvavio.main.torobid.activity.HelpActivity;
import com.ralvavio.main.torobid.activity.LogFilesListActivity;
import com.ralvavio.main.torobid.activity.MainActivity;

import adcallback.AdEventListener;
import adevent.LoadEvent;
import interstitial.InterstitialAd;

public final class AdLoadCallback extends AdEventListener
{
	public final int kind;
	public final BaseActivity owner;

	public AdLoadCallback(BaseActivity in_owner, int in_kind) { super(); kind = in_kind; owner = in_owner; }

	@Override
	public void onLoaded(Object in_ad)
	{
		final InterstitialAd ad = (InterstitialAd) in_ad;
		switch (kind)
		{
			case 0 : ((HelpActivity) owner).interstitialAd = ad; ad.setContentCallback(new FullScreenContentCallback(this, 1)); break;
			case 1 : ((LogFilesListActivity) owner).interstitialAd = ad; ad.setContentCallback(new FullScreenContentCallback(this, 2)); break;
			default: ((MainActivity) owner).interstitialAd = ad; ad.setContentCallback(new FullScreenContentCallback(this, 3));
		}
	}

	@Override
	public void onLoadFailed(LoadEvent adError)
	{
		// Handle the error
		switch (kind)
		{
			case 0 : ((HelpActivity) owner).interstitialAd = null; break;
			case 1 : ((LogFilesListActivity) owner).interstitialAd = null; break;
			default: ((MainActivity) owner).interstitialAd = null;
		}
	}
}
