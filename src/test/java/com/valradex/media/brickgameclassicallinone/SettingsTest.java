/*
 * Covers the options menu and the Settings list: its first entry turns Tetris rotation the other
 * way, its second asks before resetting all five stored bests, and its third shows the version.
 * Each entry is tapped by building a fresh Settings activity and clicking the list row at that
 * position.
 */
package com.valradex.media.brickgameclassicallinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends StartedApp
{
	/**
	 * The five games' names, which are also the preference keys their best scores are stored
	 * under.
	 */
	private static final String[] GAMES = { "TETRIS", "RACING", "SNAKE", "ARKANOID", "FROGGER" };
	private BrickGameActivity activity;

	@Before
	public void setUp()
	{
		// The running activity from the app start shared by every test in these classes.
		activity = Driver.controller.get();
	}

	/** Taps the settings entry at this position, as a finger on the list would. */
	private static Settings tapEntry(int position)
	{
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		ListView list = settings.getListView();
		// The row view comes from the adapter, and the position is used as the id too, so the
		// click goes to the list as a finger's would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Driver.idle();
		return settings;
	}

	@Test
	public void optionsMenuOpensSettings()
	{
		// The menu is filled as the system would fill it; its first item is Settings and selecting
		// it starts the Settings activity.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem item = menu.getItem(0);
		assertEquals("Settings", item.getTitle().toString());
		activity.onOptionsItemSelected(item);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void untickingRotateTurnsTetrisPiecesTheOtherWay()
	{
		// Entry 0 flips the stored rotate_clockwise preference, which defaults to true, to false.
		tapEntry(0);
		assertFalse(BrickGameActivity.prefs.getBoolean("rotate_clockwise", true));

		BrickGameActivity.startGame("TETRIS", 0, 0);
		TetrisGame.Tetromino piece = (TetrisGame.Tetromino) Driver.field(BrickGameActivity.currentGame, "currentPiece");
		int before = piece.rotation;
		Driver.tap(BrickGameActivity.rotateButton);
		// Counterclockwise rotation counts down through 1 to 4 and wraps, so 3 goes to 2 and 1
		// goes to 4.
		assertEquals(before == 1 ? 4 : before - 1, piece.rotation);
	}

	@Test
	public void resetHiScoresAsksThenZeroesAllFive()
	{
		// Each best is set to 500 first, so a 0 afterwards can only come from the reset.
		for (String game : GAMES)
			BrickGameActivity.prefs.edit().putInt(game, 500).commit();
		tapEntry(1);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Reset all high scores?", shadowOf(question).getMessage().toString());
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Driver.idle();
		for (String game : GAMES)
			assertEquals(0, BrickGameActivity.prefs.getInt(game, -1));
		assertEquals("High scores reset", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsTheVersionName()
	{
		tapEntry(2);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		// The about dialog's message is the version name and its title is the app name.
		assertEquals("1.0", shadowOf(about).getMessage().toString());
		assertEquals("Brick Game", shadowOf(about).getTitle().toString());
	}
}
