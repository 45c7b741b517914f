/*
 * Returns the signed-in Firebase user's id, or a fixed fallback id when no user is signed in or
 * the lookup throws.
 */
package com.jalbemex.lnl.tools;

import com.google.firebase.auth.FirebaseAuth;

public class UserIdProvider {
	public static final String getUserId(){
		String uid = "unk3";
		try{uid = FirebaseAuth.getInstance().getCurrentUser().getUid();}catch(Exception e){}
		return uid;
	}
}
