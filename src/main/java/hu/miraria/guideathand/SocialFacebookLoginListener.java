/*
 * Starts the Facebook login through FacebookShare when the login control is clicked, with the
 * social connections activity as context.
 */
package hu.miraria.guideathand;

import android.view.View;

import hu.miraria.guideathand.utils.FacebookShare;

/**
 * OnClick listener of {@link SocialConnectionsActivity} which starts the Facebook login.
 *
 */
final class SocialFacebookLoginListener
implements View.OnClickListener {
	final SocialConnectionsActivity socialActivity;


	SocialFacebookLoginListener (SocialConnectionsActivity socialActivity) {
		this.socialActivity = socialActivity;
	}


	@Override
	public final void onClick (View view) {
		// The second argument is passed as null.
		FacebookShare.login (this.socialActivity, null);
	}
}
