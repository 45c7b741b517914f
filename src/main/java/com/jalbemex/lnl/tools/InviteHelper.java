/*
 * Starts a Google app-invite flow and logs its result. It also builds store page addresses from a
 * fixed package list.
 */
package com.jalbemex.lnl.tools;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.jalbemex.babylog.R;
import com.google.android.gms.appinvite.AppInviteInvitation;

public class InviteHelper 
{
    /**
     * Indexed by appIndex in getStoreUrl. An index outside 0..5 throws.
     */
    private static final String[] PACKAGE_NAMES = {"com.example.lnl", "com.example.blgm", "com.example.eia", "com.example.eigi", "com.example.saq", "com.example.ebf"};

	public static void sendInvite(Activity activity) 
	{
		// The invite title joins the i_like and app_name strings directly, with no space added.
		Intent intent = new AppInviteInvitation.IntentBuilder(activity.getString(R.string.i_like) + activity.getString(R.string.app_name))
	        .setMessage(activity.getString(R.string.this_is_g_inv))
	        .setCallToActionText(activity.getString(R.string.invitation_cta))
	        .build();
		try 
		{
			// Request code 912 must match the one checked in handleInviteResult.
			activity.startActivityForResult(intent, 912);
		} 
		catch (Exception e) {e.printStackTrace();}
	}

	public static void handleInviteResult(int requestCode, int resultCode, Intent data)
    {
		// Results with other request codes are ignored.
		if (requestCode == 912) 
		{
			if (resultCode == Activity.RESULT_OK) 
			{
		        // Get the invitation IDs of all sent messages
		        String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
		        // Logs how many invitation IDs came back.
		        Log.d("", "Invitations sent: " + ids.length);
		    } 
			else Log.d("", "Failed to send invitation.");
		}
	}
	
	public static String getStoreUrl(int appIndex)
	{
        // The package name is put into the details address by String.format.
        return String.format("https://play.google.com/store/apps/details?id=%s", PACKAGE_NAMES[appIndex]);
	}

	public static String getDeveloperUrl()
	{
		// Returns a fixed developer page address.
		return "https://play.google.com/store/apps/developer?id=example-developer";
	}

}
