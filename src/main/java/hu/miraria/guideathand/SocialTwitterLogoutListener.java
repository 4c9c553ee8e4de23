/*
 * Calls FacebookShare.logoutTwitter with the screen, then bindAccounts, so the screen rebinds its
 * accounts after the logout.
 */
package hu.miraria.guideathand;

import android.view.View;

import hu.miraria.guideathand.utils.FacebookShare;

/**
 * OnClick listener of {@link SocialConnectionsActivity}.
 *
 */
final class SocialTwitterLogoutListener
implements View.OnClickListener {
	final SocialConnectionsActivity socialActivity;


	SocialTwitterLogoutListener (SocialConnectionsActivity socialActivity) {
		this.socialActivity = socialActivity;
	}


	@Override
	public final void onClick (View view) {
		FacebookShare.logoutTwitter (this.socialActivity);
		this.socialActivity.bindAccounts();
	}
}
