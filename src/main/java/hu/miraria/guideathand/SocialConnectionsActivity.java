/*
 * Account screen for Twitter and Facebook. For each service it shows whether a user is logged in
 * and turns the button into Login or Logout. onSetup only sets the layout. bindAccounts runs on
 * every resume, so a change in login state made while the screen was in the background shows up on
 * return.
 */
package hu.miraria.guideathand;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.FacebookShare;

public class SocialConnectionsActivity extends GAHActivity {

    /**
     * Each branch installs a new click listener on the button, so the button's action matches the
     * state shown.
     */
    final void bindAccounts() {
        GuideAtHandApplication app = (GuideAtHandApplication)this.getApplication();
        final LanguageService languageService = app.getService(LanguageService.class);
        ActivityUtils.initHeader(this);
        // A null user means not logged in: a status text, a hidden name field and a Login button.
        String user = FacebookShare.getTwitterUser(this);
        if( user == null ) {
            ((TextView)findViewById(R.social_connections.tw_state)).setText(languageService.translate("NotCurrentlyLoggedIn"));
            // INVISIBLE keeps the field's space in the layout, so the row does not shift between
            // states.
            findViewById(R.social_connections.tw_user).setVisibility(View.INVISIBLE);
            ((Button)findViewById(R.social_connections.tw_button)).setText(languageService.translate("Login"));
            findViewById(R.social_connections.tw_button).setOnClickListener(new SocialTwitterLoginListener(this));
        } else {
            ((TextView)findViewById(R.social_connections.tw_state)).setText(languageService.translate("SignedInAs"));
            findViewById(R.social_connections.tw_user).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.social_connections.tw_user)).setText(user);
            ((Button)findViewById(R.social_connections.tw_button)).setText(languageService.translate("Logout"));
            findViewById(R.social_connections.tw_button).setOnClickListener(new SocialTwitterLogoutListener(this));
        }

        // The same variable is reused for the Facebook user, whose getter takes no context.
        user = FacebookShare.getFacebookUser();
        if( user == null ) {
            ((TextView)findViewById(R.social_connections.fb_state)).setText(languageService.translate("NotCurrentlyLoggedIn"));
            findViewById(R.social_connections.fb_user).setVisibility(View.INVISIBLE);
            ((Button)findViewById(R.social_connections.facebook_button)).setText(languageService.translate("Login"));
            findViewById(R.social_connections.facebook_button).setOnClickListener(new SocialFacebookLoginListener(this));
        } else {
            ((TextView)findViewById(R.social_connections.fb_state)).setText(languageService.translate("SignedInAs"));
            findViewById(R.social_connections.fb_user).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.social_connections.fb_user)).setText(user);
            ((Button)findViewById(R.social_connections.facebook_button)).setText(languageService.translate("Logout"));
            findViewById(R.social_connections.facebook_button).setOnClickListener(new SocialFacebookLogoutListener(this));
        }
    }

    @Override
    protected final void onSetup() {
        this.setContentView(R.layout.social_connections);
    }

    @Override
    protected final void onResumeContent() {
        this.bindAccounts();
    }
}
