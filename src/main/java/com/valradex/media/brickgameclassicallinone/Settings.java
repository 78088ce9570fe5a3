/*
 * Preference screen loaded from R.xml.settings, with three click hooks. "reset_hiscores" opens a
 * confirm dialog whose yes button sets five per-game hi-score keys to 0 and shows a toast. "about"
 * opens a dialog showing the package versionName. The "rotate" checkbox is mirrored into the
 * "rotate_clockwise" key. Dialogs go through showDialog, which calls onCreateDialog with one of
 * the two ids.
 */
package com.valradex.media.brickgameclassicallinone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.Toast;

public class Settings extends PreferenceActivity {

	/**
	 * These are the ids passed to showDialog; onCreateDialog builds the dialog for each.
	 */
	private final int aboutDialogId = 2;
	/**
	 * Final ints set from literals are compile-time constants, which is what lets them serve as
	 * case labels in onCreateDialog.
	 */
	private final int resetDialogId = 1;
	private SharedPreferences prefs;
	/**
	 * Stays null if the package lookup fails, and the about dialog then has no message.
	 */
	String versionName = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is added, so this comes before
		// super.onCreate and addPreferencesFromResource.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Add preferences to activity
		addPreferencesFromResource(R.xml.settings);

		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		Preference preference = findPreference("reset_hiscores");
		preference.setOnPreferenceClickListener(new ResetClickListener());

		preference = findPreference("about");
		preference.setOnPreferenceClickListener(new AboutClickListener());

		final CheckBoxPreference rotateItem = (CheckBoxPreference) findPreference("rotate");
		// The checkbox is shown from "rotate_clockwise" (default true), the key the listener below
		// writes.
		rotateItem.setChecked(prefs.getBoolean("rotate_clockwise", true));
		rotateItem.setOnPreferenceClickListener(new RotateClickListener());

		// Find app version
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case resetDialogId: // "Are you sure", dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name).setMessage(R.string.sure)
					.setPositiveButton(R.string.yes, new ConfirmResetListener())
					.setNegativeButton(android.R.string.cancel, new CancelListener())
					.setCancelable(true);
			dialog = builder.create();
			break;
		case aboutDialogId: // About dialog: the app's name and version
			AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(this);
			aboutBuilder.setTitle(R.string.app_name).setMessage(versionName)
					.setPositiveButton(android.R.string.ok, new CancelListener())
					.setCancelable(true);
			dialog = aboutBuilder.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	// ------------------------- Listeners -------------------------------

	class AboutClickListener implements Preference.OnPreferenceClickListener {
		@Override
		public boolean onPreferenceClick(Preference preference) {

			showDialog(aboutDialogId);
			// Returning false lets the preference's normal click handling continue.
			return false;
		}
	}

	class ResetClickListener implements Preference.OnPreferenceClickListener {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			showDialog(resetDialogId);
			return false;
		}
	}

	class RotateClickListener implements Preference.OnPreferenceClickListener {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			SharedPreferences.Editor editor = prefs.edit();
			CheckBoxPreference rotate = (CheckBoxPreference) findPreference("rotate");
			// The checkbox has already toggled by the time this listener runs, so isChecked gives
			// the new value.
			editor.putBoolean("rotate_clockwise", rotate.isChecked());
			// commit writes synchronously before the listener returns.
			editor.commit();
			return false;
		}
	}

	class ConfirmResetListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int id) {
			SharedPreferences.Editor editor = prefs.edit();
			// Reset all highscores
			editor.putInt("TETRIS", 0);

			editor.putInt("RACING", 0);

			editor.putInt("SNAKE", 0);

			editor.putInt("ARKANOID", 0);

			editor.putInt("FROGGER", 0);
			editor.commit();

			Toast.makeText(getBaseContext(), R.string.reset_hiscores_done, Toast.LENGTH_SHORT).show();
		}
	}

	class CancelListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int id) {
			// Used by both dialogs to close them without changing anything.
			dialog.cancel();
		}
	}
}
