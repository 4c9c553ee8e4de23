/*
 * Logs out through FacebookShare.logout, then calls bindAccounts, so the screen rebinds its
 * accounts only after the logout has run.
 */
package hu.miraria.guideathand;

import android.view.View;

import hu.miraria.guideathand.utils.FacebookShare;

/**
 * OnClick listener of {@link SocialConnectionsActivity}.
 *
 */
final class SocialFacebookLogoutListener
implements View.OnClickListener {
	final SocialConnectionsActivity socialActivity;


	SocialFacebookLogoutListener (SocialConnectionsActivity socialActivity) {
		this.socialActivity = socialActivity;
	}


	@Override
	public final void onClick (View view) {
		FacebookShare.logout ();
		this.socialActivity.bindAccounts();
	}
}
