/*
 * The start: Robolectric stands in for the phone (the host), this class does the host's part and
 * no more. It starts the cloud stand-in, launches the manifest's launcher activity, lets the main
 * looper and the app's delays run, follows each activity the app starts, and prints each screen
 * that shows (the activity, then the ids and texts of its visible views, dialogs and popups, and
 * the frames drawn on each video view).
 * A user's actions come from standard input, one a line:
 *   click ID | text ID WORDS | item ID POSITION | swipe ID POSITION | tap ID X [TIMES] | drag ID DX [DY] | back | open ACTIVITY | rotate | wait MS | screen | quit
 * Tests drive the app the same way through launch() and the methods below.
 */
package com.prisania.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class Start {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private Activity shown = null;
	private Toast toast = null;
	public boolean quiet = false;

	public static void main(String[] args) throws Exception {
		Result r = new JUnitCore().run(Run.class);
		for (Failure f : r.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	/** The run itself, inside Robolectric's sandbox. */
	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() throws Exception {
			Start app = launch();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
				try {
					app.command(line.trim());
				} catch (RuntimeException e) {
					System.out.println("! " + e);
				}
			}
		}
	}

	/** Starts the launcher activity that the manifest names and lets the app run. */
	public static Start launch() {
		try {
			CloudServer.start(0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Application a = RuntimeEnvironment.getApplication();
		// As on a phone, external storage is mounted (the app's folder lies there).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// As on a phone, the app's sounds play (half a second each).
		ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(a.getPackageName());
		ResolveInfo info = a.getPackageManager().resolveActivity(main, 0);
		Start app = new Start();
		app.open(main.setClassName(a, info.activityInfo.name));
		app.settle(2500);
		return app;
	}

	public void command(String line) {
		String[] w = line.split("\\s+", 3);
		switch (w[0]) {
		case "click": click(w[1]); break;
		case "text": text(w[1], w.length > 2 ? w[2] : ""); break;
		case "item": item(w[1], Integer.parseInt(w[2])); break;
		case "swipe": swipe(w[1], Integer.parseInt(w[2])); break;
		case "back": back(); break;
		case "tap": String[] x = w[2].split("\\s+"); tap(w[1], Float.parseFloat(x[0]), x.length > 1 ? Integer.parseInt(x[1]) : 1); break;
		case "drag": String[] d = w[2].split("\\s+"); drag(w[1], Integer.parseInt(d[0]), d.length > 1 ? Integer.parseInt(d[1]) : 0); break;
		case "open": RuntimeEnvironment.getApplication().startActivity(new Intent().setClassName(RuntimeEnvironment.getApplication(), w[1]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); break;
		case "rotate": rotate(); break;
		case "wait": settle(Long.parseLong(w[1])); break;
		case "screen": print(); return;
		case "": return;
		default: System.out.println("? click ID | text ID WORDS | item ID POSITION | swipe ID POSITION | tap ID X [TIMES] | drag ID DX [DY] | back | open ACTIVITY | rotate | wait MS | screen | quit"); return;
		}
		settle(1500);
	}

	private void open(Intent intent) {
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, intent);
			stack.add(ac);
			ac.create();
			// As on a phone, an activity that finishes in onCreate is not shown.
			if (!ac.get().isFinishing()) {
				ac.start().postCreate(null).resume().visible();
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper in step with real time, so that the app's threads and delays go on. */
	public void settle(long ms) {
		long end = System.nanoTime() + ms * 1000000L;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			follow();
			draw();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.nanoTime() < end);
		shadowOf(Looper.getMainLooper()).idle();
		follow();
		if (current() != shown) {
			print();
		}
		if (ShadowToast.getLatestToast() != toast) {
			toast = ShadowToast.getLatestToast();
			say("tip: " + tip());
		}
	}

	/** Draws the shown activity, as a phone's screen does each frame (scrolls and flings go on as they draw). */
	private void draw() {
		View decor = current() == null ? null : current().getWindow().getDecorView();
		if (decor != null && decor.getWidth() > 0 && decor.getHeight() > 0) {
			decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	/** The text of the latest tip (toast) shown, or null. */
	public static String tip() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		texts(t.getView(), sb);
		return sb.toString().trim();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append(' ');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Opens what the app started, and closes what it finished. */
	private void follow() {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				say("intent " + next.getAction() + " " + next.getDataString());
				continue;
			}
			if (!stack.isEmpty()) {
				top().pause().stop();
			}
			// As on a phone, REORDER_TO_FRONT brings a running instance forward instead of a new one.
			ActivityController<? extends Activity> old = null;
			for (ActivityController<? extends Activity> ac : stack) {
				if ((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 && !ac.get().isFinishing()
						&& ac.get().getClass().getName().equals(next.getComponent().getClassName())) {
					old = ac;
				}
			}
			if (old == null) {
				open(next);
			} else {
				stack.remove(old);
				stack.add(old);
				old.newIntent(next).restart().start().resume();
			}
		}
		// The app's services run as the phone would run them.
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		boolean topGone = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				ActivityController<? extends Activity> done = stack.remove(i);
				if (i == stack.size()) {
					topGone = true;
					done.pause().stop();
				}
				done.destroy();
			}
		}
		if (topGone && !stack.isEmpty()) {
			top().restart().start().resume();
		}
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	public Activity current() {
		return stack.isEmpty() ? null : top().get();
	}

	/** The shown views, topmost window first: a popup, a dialog, then the activity. */
	private List<View> roots() {
		List<View> roots = new ArrayList<>();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (p != null && p.isShowing()) {
			roots.add(p.getContentView());
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// A dialog's context wraps the activity it was made with.
			if (d.isShowing() && (d.getOwnerActivity() == current() || ((ContextWrapper) d.getContext()).getBaseContext() == current())) {
				roots.add(0, d.getWindow().getDecorView());
			}
		}
		if (current() != null) {
			roots.add(current().getWindow().getDecorView());
		}
		return roots;
	}

	/** The visible view with this id name, in the topmost window that has one; PARENT/ID where ids repeat. */
	public View view(String name) {
		int slash = name.lastIndexOf('/');
		int id = current().getResources().getIdentifier(name.substring(slash + 1), "id", current().getPackageName());
		if (id == 0) { // a system dialog's button: button1 (OK), button2 (Cancel)
			id = current().getResources().getIdentifier(name.substring(slash + 1), "id", "android");
		}
		for (View root : slash < 0 ? roots() : Collections.singletonList(view(name.substring(0, slash)))) {
			View v = find(root, id);
			if (v != null) {
				return v;
			}
		}
		throw new IllegalArgumentException("no visible view " + name);
	}

	private View find(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == id && id != 0) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	public void click(String name) {
		if (!view(name).performClick()) {
			say("(no click listener on " + name + ")");
		}
	}

	/**
	 * Touches a view at X (0 its left edge, 1 its right edge) halfway down, and lets go; TIMES times in
	 * quick succession. As on a screen, the touch goes to the window at that point.
	 */
	public void tap(String name, float x, int times) {
		View v = view(name);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float px = at[0] + x * v.getWidth(), py = at[1] + v.getHeight() / 2f;
		for (long t = SystemClock.uptimeMillis(), i = 0; i < times; i++, t += 150) {
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, px, py, 0));
		}
	}

	/** Puts a finger on the middle of a view, moves it by DX, DY pixels, holds it still, and lets go. */
	public void drag(String name, int dx, int dy) {
		View v = view(name);
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
		}
		// Held still before it lifts, so that no fling follows.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 480, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	public void text(String name, String text) {
		((TextView) view(name)).setText(text);
	}

	public void item(String name, int position) {
		View row = row(name, position);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		position = list.getPositionForView(row);
		// With no item listener the row itself takes the finger's tap.
		if (!list.performItemClick(row, position, list.getItemIdAtPosition(position))) {
			finger(row, 0);
		}
	}

	/** Moves a finger from right to left over half of row POSITION of a list. */
	public void swipe(String name, int position) {
		View row = row(name, position);
		finger(row, -row.getWidth() / 2);
	}

	private View row(String name, int position) {
		View v = view(name);
		// A pull-to-refresh list holds its ListView as android.R.id.list.
		AdapterView<?> list = (AdapterView<?>) (v instanceof AdapterView ? v : v.findViewById(android.R.id.list));
		// Laid out rows stay where the finger finds them.
		if (list.getChildCount() == 0) {
			shadowOf(list).populateItems();
		}
		// POSITION counts the list's own rows, after its headers.
		position += list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private void finger(View v, int dx) {
		float x = v.getWidth() * 3 / 4f, y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	public void back() {
		Activity a = current();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Turns the phone between portrait and landscape. */
	public void rotate() {
		Configuration c = new Configuration(current().getResources().getConfiguration());
		c.orientation = c.orientation == Configuration.ORIENTATION_LANDSCAPE
				? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
		top().configurationChange(c);
	}

	/** Prints the screen: the activity, then each visible view that has an id or a text. */
	public void print() {
		shown = current();
		if (quiet || shown == null) {
			return;
		}
		StringBuilder sb = new StringBuilder("== " + shown.getClass().getName() + "\n");
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			describe(roots.get(i), sb, "  ");
		}
		System.out.print(sb);
	}

	private void describe(View v, StringBuilder sb, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = v.getId() > 0 && ((v.getId() >>> 24) == 0x7f || v instanceof Button && (v.getId() >>> 24) == 1) ? v.getResources().getResourceEntryName(v.getId()) : null;
		CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
		boolean has = name != null || (text != null && text.length() > 0);
		if (has) {
			sb.append(indent).append(name == null ? "-" : name).append(' ').append(v.getClass().getSimpleName());
			if (text != null && text.length() > 0) {
				sb.append(" \"").append(text).append('"');
			}
			if (v instanceof SurfaceView) {
				sb.append(" (").append(((ShadowDisplaySurfaceView) Shadow.extract(v)).posted()).append(" frames drawn)");
			}
			sb.append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				describe(g.getChildAt(i), sb, has ? indent + "  " : indent);
			}
		}
	}

	private void say(String s) {
		if (!quiet) {
			System.out.println(s);
		}
	}
}
