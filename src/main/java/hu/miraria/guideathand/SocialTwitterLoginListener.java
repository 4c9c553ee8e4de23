/*
 * Starts the Twitter login through FacebookShare, handing it the screen and an intent for
 * SocialConnectionsActivity.
 */
package hu.miraria.guideathand;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.utils.FacebookShare;

/**
 * OnClick listener of {@link SocialConnectionsActivity}.
 *
 */
final class SocialTwitterLoginListener
implements View.OnClickListener {
	final SocialConnectionsActivity socialActivity;


	SocialTwitterLoginListener (SocialConnectionsActivity socialActivity) {
		this.socialActivity = socialActivity;
	}


	@Override
	public final void onClick (View view) {
		Intent i = new Intent(this.socialActivity, SocialConnectionsActivity.class);
		// With CLEAR_TOP, the screens above an existing SocialConnectionsActivity are closed
		// instead of a second copy being stacked on them.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		FacebookShare.startAfterTwitterLogin (this.socialActivity, i);
	}
}
