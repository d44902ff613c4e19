// Stand-in for the Adfonic ad SDK's listener interface, which RalveTroActivity implements.
package com.adfonic.android;

public interface AdfonicAdListener {
	void AdfonicAdFailed();

	void AdfonicAdReturned();
}
