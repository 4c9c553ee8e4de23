package hu.miraria.guideathand;

import android.content.DialogInterface;

/**
 * An onClick listener for the alert dialog built in {@link BuyWebViewClient}.
 *
 */
final class BuyErrorDialogListener
implements DialogInterface.OnClickListener {
	final BuyWebViewClient buyClient;


	BuyErrorDialogListener (BuyWebViewClient buyClient) {
		this.buyClient = buyClient;
	}


	@Override
	public final void onClick (DialogInterface dialog, int which) {
		this.buyClient.activity.finish();
	}
}
