/*
 * Maps touches on the window's root view to BrickGameActivity's on-screen buttons, with support
 * for several fingers at once. When a finger goes down, its pointer id is mapped to the topmost
 * view under it. If that view is a button, the button's held flag is set, the current game's
 * matching handler runs unless there is no game or exit was requested, and a sound plays. After
 * every event, each button's image and held flag are rebuilt from the map, so a button stays
 * pressed while any pointer still maps to it. Moving a finger can only release a button, never
 * press a new one.
 */
package com.valradex.media.brickgameclassicallinone;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MultitouchActivity extends Activity implements View.OnTouchListener {

	private View rootView;

	private int touchSlop = 24;
	/**
	 * Pointer id → view hit at press time; an entry is removed on lift or when the pointer leaves
	 * that view.
	 */
	private final Map<Integer, View> pointerViews = new HashMap<Integer, View>();

	/**
	 * Breadth-first walk from the root. The queue grows while the loop reads it by index, and only
	 * the children of matching views are visited. The result is every shown view whose screen
	 * rectangle contains (x, y), plus every FrameLayout reached.
	 */
	private ArrayList<View> collectViewsAt(final int x, final int y) {
		final ArrayList<View> queue = new ArrayList<View>(); // All Views
															// are pushed
															// here
		final ArrayList<View> ret = new ArrayList<View>(); // Filtered
															// views are
															// returned
															// from this

		if (this.rootView instanceof ViewGroup) {
			queue.add(this.rootView); // Start the search from the root view

			for (int i = 0; i < queue.size(); i++) {
				final View cur = queue.get(i);

				final int[] location = { 0, 0 };
				cur.getLocationOnScreen(location);

				// All four edges come from the screen location, as x and y are screen coordinates.
				// All comparisons are inclusive.
				final boolean hitY = location[1] + cur.getHeight() >= y;
				final boolean hitX = location[0] + cur.getWidth() >= x
						& location[0] <= x;
				// The FrameLayout clause matches regardless of bounds or visibility, so the search
				// always descends through frame containers.
				if ((location[1] <= y & hitY & hitX & cur.isShown())
						|| (cur instanceof FrameLayout)) {
					ret.add(cur);
					queue.addAll(getChildViews(cur));
				}
			}
		}
		return ret;
	}

	/**
	 * Returns only the direct children, and an empty list for any view that is not a ViewGroup.
	 */
	private ArrayList<View> getChildViews(final View parent) {
		final ArrayList<View> ret = new ArrayList<View>();

		if (parent instanceof ViewGroup) {
			final ViewGroup container = (ViewGroup) parent;
			if (container.getChildCount() > 0) {
				for (int i = 0; i < container.getChildCount(); i++) {
					final View cur = container.getChildAt(i);
					ret.add(cur);
				}
			}
		}
		return ret;
	}

	/**
	 * Uses the same walk and predicate as collectViewsAt but keeps a single view. The result is
	 * null when the root is not a ViewGroup, and it can be a FrameLayout.
	 */
	private View findTopViewAt(final int x, final int y) {
		View v = null;
		final ArrayList<View> queue = new ArrayList<View>(); // All Views
		// are pushed
		// here

		if (this.rootView instanceof ViewGroup) {
			queue.add(this.rootView); // Start the search from the root view

			for (int i = 0; i < queue.size(); i++) {
				final View cur = queue.get(i);

				final int[] location = { 0, 0 };
				cur.getLocationOnScreen(location);

				final boolean hitY = location[1] + cur.getHeight() >= y;
				final boolean hitX = location[0] + cur.getWidth() >= x
						& location[0] <= x;
				if ((location[1] <= y & hitY & hitX & cur.isShown())
						|| (cur instanceof FrameLayout)) {
					// The last hit view is the topmost one
					v = cur;
					queue.addAll(getChildViews(cur));
				}
			}
		}
		return v;
	}

	// ------------------ Events ---------------------

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The root is the window's top view, so this listener gets touches that reach it anywhere
		// on the screen.
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		this.rootView = findViewById(android.R.id.content).getRootView();
		this.rootView.setOnTouchListener(this);
		this.touchSlop = ViewConfiguration.get(getApplicationContext())
				.getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent e) {

		final int action = e.getActionMasked();
		// For ACTION_MOVE the action index is 0, so only the first pointer's position is tested on
		// moves.
		final int ptrIndex = e.getActionIndex();
		final int ptrId = e.getPointerId(ptrIndex);

		final int vCoords[] = { 0, 0 };
		v.getLocationOnScreen(vCoords);
		// Converts to screen coordinates to match getLocationOnScreen in the hit tests.
		final int viewX = (int) e.getX(ptrIndex) + vCoords[0];
		final int viewY = (int) e.getY(ptrIndex) + vCoords[1];

		View newView = null;

		switch (action) {

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN: {
			newView = findTopViewAt(viewX, viewY);
			// A null result is stored as well; the containsValue checks below simply never match
			// it.
			pointerViews.put(ptrId, newView);
			
			if (newView == BrickGameActivity.rotateButton) {
				BrickGameActivity.rotateHeld = true;
				if (BrickGameActivity.currentGame != null && !BrickGameActivity.exitRequested)
					BrickGameActivity.currentGame.onActionPressed();
				BrickGameActivity.playSound(2, true);
				
			} else if (newView == BrickGameActivity.leftButton) {
				BrickGameActivity.leftHeld = true;
				if (BrickGameActivity.currentGame != null && !BrickGameActivity.exitRequested)
					BrickGameActivity.currentGame.onLeftPressed();
				BrickGameActivity.playSound(2, true);
				
			} else if (newView == BrickGameActivity.rightButton) {
				BrickGameActivity.rightHeld = true;
				if (BrickGameActivity.currentGame != null && !BrickGameActivity.exitRequested)
					BrickGameActivity.currentGame.onRightPressed();
				BrickGameActivity.playSound(2, true);
				
			} else if (newView == BrickGameActivity.upButton) {
				BrickGameActivity.upHeld = true;
				if (BrickGameActivity.currentGame != null && !BrickGameActivity.exitRequested) {
					Log.e("MultitouchActivity", "BrickGameActivity.currentGame.onUpPressed() duoc goi");
					BrickGameActivity.currentGame.onUpPressed();
				}
				BrickGameActivity.playSound(2, true);
				
			} else if (newView == BrickGameActivity.downButton) {
				BrickGameActivity.downHeld = true;
				if (BrickGameActivity.currentGame != null && !BrickGameActivity.exitRequested)
					BrickGameActivity.currentGame.onDownPressed();
				BrickGameActivity.playSound(2, true);
				
			}
			break;
		}

		case MotionEvent.ACTION_MOVE:
			final ArrayList<View> current =  collectViewsAt(viewX, viewY);

			// If the stored view is no longer under the pointer, the mapping is dropped and the
			// refresh below releases the button.
			if (!current.contains(pointerViews.get(ptrId))) {
				// Release the view if the pointer has been moved out of it
				pointerViews.remove(ptrId);
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {
			pointerViews.remove(ptrId);
			break;
		}

		}

		// Held state is recomputed from the map after every event, so releasing one pointer keeps
		// a button held while another pointer still maps to it.
		if (pointerViews.containsValue(BrickGameActivity.rotateButton)) {
			BrickGameActivity.rotateButton.setImageResource(R.drawable.rotatebutton_up);
			BrickGameActivity.rotateHeld = true;
		} else {
			BrickGameActivity.rotateButton.setImageResource(R.drawable.rotatebutton);
			BrickGameActivity.rotateHeld = false;
		}

		if (pointerViews.containsValue(BrickGameActivity.leftButton)) {
			BrickGameActivity.leftButton.setImageResource(R.drawable.leftbutton_up);
			BrickGameActivity.leftHeld = true;
		} else {
			BrickGameActivity.leftButton.setImageResource(R.drawable.leftbutton);
			BrickGameActivity.leftHeld = false;
		}

		if (pointerViews.containsValue(BrickGameActivity.rightButton)) {
			BrickGameActivity.rightButton.setImageResource(R.drawable.rightbutton_up);
			BrickGameActivity.rightHeld = true;
		} else {
			BrickGameActivity.rightButton.setImageResource(R.drawable.rightbutton);
			BrickGameActivity.rightHeld = false;
		}
		if (pointerViews.containsValue(BrickGameActivity.upButton)) {
			BrickGameActivity.upButton.setImageResource(R.drawable.button_up);
			BrickGameActivity.upHeld = true;
		} else {
			BrickGameActivity.upButton.setImageResource(R.drawable.button);
			BrickGameActivity.upHeld = false;
		}
		if (pointerViews.containsValue(BrickGameActivity.downButton)) {
			BrickGameActivity.downButton.setImageResource(R.drawable.downbutton_up);
			BrickGameActivity.downHeld = true;
		} else {
			BrickGameActivity.downButton.setImageResource(R.drawable.downbutton);
			BrickGameActivity.downHeld = false;
		}

		return true;
	}
}
