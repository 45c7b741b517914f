package com.jalbemex.babylog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Screen that signs the user in and keeps a database listener on the user's node while auto sync
 * is on; RESULT_OK is returned on finish only when auto sync ended up enabled.
 */
public class ActivityAutoSync extends Activity {
	final AppSettings settings = new AppSettings();

	private FirebaseAuth auth;
	FirebaseUser currentUser;

	private Button loginButton;
	private TextView subtitleView;
	private TextView emailView;
	private TextView logView;

	private DatabaseReference userRef;
	private ChildEventListener userListener;

	final void refreshState() {
		currentUser = auth.getCurrentUser();
		// Auto sync stays on only with a signed-in user; any other case forces the flag off and
		// signs out so the stored state and the UI agree.
		if (currentUser == null || !settings.autoSync3) {
			settings.autoSync3 = false;
			// change action button
			AuthUI.getInstance(FirebaseApp.getInstance()).signOut(this);
			currentUser = null;
			loginButton.setText(R.string.login);
			emailView.setText(R.string.no_logged);
			detachUserListener();
		} else {
			// change action button
			loginButton.setText(R.string.log_out);
			emailView.setText(String.format(getString(R.string.user__), currentUser.getEmail()));
			// A sync id is created once per install: a new child key is generated under the user's
			// node and the device name is written beneath it.
			if (TextUtils.isEmpty(settings.syncId)) {
				DatabaseReference deviceRef = FirebaseDatabase.getInstance().getReference("users").child(currentUser.getUid()).push();
				settings.syncId = deviceRef.getKey();
				deviceRef.child("device").setValue(ActivityUtils.getDeviceName());
			}
			// Detach before attaching so a repeated refresh never leaves two listeners on the same
			// reference.
			detachUserListener();
			attachUserListener();
		}
	}

	final void appendLog(String s) {
		// Separates entries with a newline, but not before the first one, so the log never starts
		// with a blank line.
		if (!TextUtils.isEmpty(logView.getText()))
			logView.append("\n");
		logView.append(s);
	}

	private void attachUserListener() {
		userRef = FirebaseDatabase.getInstance().getReference().child("users").child(currentUser.getUid());
		userListener = new AutoSyncDatabaseListener(this);
		userRef.addChildEventListener(userListener);
	}

	private void detachUserListener() {
		// Does nothing before the first attach; afterwards it also clears the log shown for the
		// old listener.
		if (userRef != null) {
			userRef.removeEventListener(userListener);
			logView.setText("");
		}
	}

	/**
	 * Request code 100 must match the check in onActivityResult; only password sign-in is offered,
	 * styled by the current theme index.
	 */
	final void startLogin() {
		Intent intent = AuthUI.getInstance(FirebaseApp.getInstance()).createSignInIntentBuilder()
				.setProviders(new String[]{"password"})
				.setTheme(ResourceIdArrays.mainThemeIds[settings.themeIndex]).build();
		startActivityForResult(intent, 100);
	}

	@Override
	public void finish() {
		settings.saveAutoSync(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
		if (settings.autoSync3) setResult(RESULT_OK);
		super.finish();
	}

	/**
	 * Called when an activity you launched exits, giving you the requestCode you started it with,
	 * the resultCode it returned, and any additional data from it.  The <var>resultCode</var> will be
	 * {@link #RESULT_CANCELED} if the activity explicitly returned that, didn't return any
	 * result, or crashed during its operation.
	 * <p>You will receive this call immediately before onResume() when your
	 * activity is re-starting.
	 *
	 * @param requestCode The integer request code originally supplied to
	 *                    startActivityForResult(), allowing you to identify who this
	 *                    result came from.
	 * @param resultCode  The integer result code returned by the child activity
	 *                    through its setResult().
	 * @param data        An Intent, which can return result data to the caller
	 *                    (various data can be attached to Intent "extras").
	 * @see #startActivityForResult
	 * @see #createPendingResult
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful sign-in turns auto sync on before refreshState, which would otherwise
		// switch it off again.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				settings.autoSync3 = true;
				refreshState();
			} else {
				DialogHelper.showMessageDialog(this, ResourceIdArrays.themeStyleIds[settings.themeIndex], R.string.login_fail);
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		android.view.Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Settings must be loaded before setTheme, and setTheme must run before super.onCreate for
		// the theme to take effect.
		settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
		setTheme(ResourceIdArrays.screenThemeIds[settings.themeIndex]);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync);

		// Pins the orientation the screen opened in, so rotation does not recreate the activity
		// and drop the listener.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		ActivityUtils.setActionHeaderSimple(this, R.drawable.ic_action_refresh, R.string.auto_sync, true);

		auth = FirebaseAuth.getInstance();

		subtitleView = findViewById(R.id.actionSubtitle);
		subtitleView.setText("");

		emailView = findViewById(R.id.user);
		logView = findViewById(R.id.log);
		findViewById(R.id.titleHelp).setOnClickListener(new AutoSyncHelpClickListener(this));

		loginButton = findViewById(R.id.login);
		loginButton.setOnClickListener(new AutoSyncSignInClickListener(this));

		refreshState();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Saves the flag and detaches on stop so no listener keeps running while the screen is
		// hidden.
		settings.saveAutoSync(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
		detachUserListener();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Attaches again what onStop detached, while a user is signed in with auto sync on.
		if (currentUser != null) attachUserListener();
	}

}
