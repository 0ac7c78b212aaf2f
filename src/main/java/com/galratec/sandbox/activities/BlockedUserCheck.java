/*
 * Callback passed to the profile-active check; when its flag is false, it warns on the main
 * activity that the user is blocked, then signs out.
 */
package com.galratec.sandbox.activities;

import com.google.firebase.auth.FirebaseAuth;
import com.galratec.sandbox.utils.FlaggedRunnable;

class BlockedUserCheck extends FlaggedRunnable {
	final MainActivity activity;
	BlockedUserCheck(MainActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		if (!flag) {
			activity.showWarningDialog("User is blocked");
			FirebaseAuth.getInstance().signOut();
		}
	}
}
