/*
 * Shows the translated licence text and an Accept button whose tap goes to EulaAcceptListener,
 * given the screen and the LanguageService.
 */
package hu.miraria.guideathand;

import android.widget.TextView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;

/**
 * The licence agreement shown on the first run; accepting it downloads the content.
 */
public class EulaActivity extends GAHActivity {

    @Override
    protected void onSetup() {
        setContentView(R.layout.eula);
        LanguageService languageService = ((GuideAtHandApplication) getApplication()).getService(LanguageService.class);
        ((TextView) findViewById(R.eula.text)).setText(languageService.translate("Eula"));
        TextView accept = (TextView) findViewById(R.eula.accept);
        accept.setText(languageService.translate("Accept"));
        accept.setOnClickListener(new EulaAcceptListener(this, languageService));
    }
}
