/*
 * Reads the code typed on the unlock screen and either toggles the ketosz mode preference or
 * passes the code to UnlockActivity.showCode. The toggle applies only to code 3705 when the
 * settings map has a ketosz_enabled key. Every other code goes to showCode. Any exception is
 * logged and the click ends.
 */
package hu.miraria.guideathand;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.utils.MessageHelper;

import java.util.Map;

/**
 * OnClick listener of {@link UnlockActivity} submitting the entered code.
 *
 */
final class UnlockSubmitListener
implements View.OnClickListener {
	final UnlockActivity unlockActivity;

	UnlockSubmitListener (UnlockActivity unlockActivity) {
		this.unlockActivity = unlockActivity;
	}


	@Override
	public final void onClick (View view) {
		try {
			String code = ((EditText) this.unlockActivity.findViewById(R.unlock.code)).getText().toString();

			Map<String, String> settings = GuideAtHandApplication.getInstance().getSettings().settings;
			// Both conditions are needed, so 3705 without the ketosz_enabled key falls through to
			// showCode like any other code.
			if ("3705".equals(code) && settings.containsKey("ketosz_enabled")) {
				PreferenceService prefSvc = GuideAtHandApplication.getInstance().getService(PreferenceService.class);
				LanguageService langSvc = GuideAtHandApplication.getInstance().getService(LanguageService.class);

				// ketoszModeEnabled holds 0 or 1, with 0 as the default. A stored 1 becomes 0 and
				// anything else becomes 1, and each case shows its translated message.
				if (((Integer) prefSvc.getOrDefault("ketoszModeEnabled", Integer.valueOf(0))).intValue() == 1) {
					Log.i("ketosz", "KetoszModeDisabled");
					MessageHelper.showMessage(this.unlockActivity, langSvc.translate("KetoszModeDisabled"));
					prefSvc.put("ketoszModeEnabled", Integer.valueOf(0));
				} else {
					Log.i("ketosz", "KetoszModeEnabled");
					MessageHelper.showMessage(this.unlockActivity, langSvc.translate("KetoszModeEnabled"));
					prefSvc.put("ketoszModeEnabled", Integer.valueOf(1));
				}
			} else {
				// Any code that is not the ketosz toggle, including an empty one, is passed to
				// showCode.
				this.unlockActivity.showCode(code);
			}
		} catch (Exception e) {
			// The error is logged only; no message is shown to the user.
			this.unlockActivity.logger.error("Error in unlock!", e);
			return;
		}
	}
}
