package hu.miraria.guideathand;

import android.view.View;

import hu.miraria.guideathand.utils.FacebookShare;

/**
 * OnClick listener of {@link SocialConnectionsActivity}.
 *
 */
final class SocialLogoutListener
implements View.OnClickListener {
	final SocialConnectionsActivity socialActivity;


	SocialLogoutListener (SocialConnectionsActivity socialActivity) {
		this.socialActivity = socialActivity;
	}


	@Override
	public final void onClick (View view) {
		FacebookShare.logout ();
		this.socialActivity.bindAccounts();
	}
}
