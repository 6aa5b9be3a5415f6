/*
 * The start: Robolectric stands in for the phone (the host), this class does the host's part and
 * no more. It starts the cloud stand-in, launches the manifest's launcher activity, lets the main
 * looper and the app's delays run, follows each activity the app starts, and prints each screen
 * that shows (the activity, then the ids and texts of its visible views, dialogs and popups).
 * A user's actions come from standard input, one a line:
 *   click ID | text ID WORDS | item ID POSITION | back | rotate | wait MS | screen | quit
 * Tests drive the app the same way through launch() and the methods below.
 */
package com.prisania.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDialog;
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
		case "back": back(); break;
		case "rotate": rotate(); break;
		case "wait": settle(Long.parseLong(w[1])); break;
		case "screen": print(); return;
		case "": return;
		default: System.out.println("? click ID | text ID WORDS | item ID POSITION | back | rotate | wait MS | screen | quit"); return;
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
			open(next);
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
			if (d.isShowing() && d.getOwnerActivity() == current()) {
				roots.add(0, d.getWindow().getDecorView());
			}
		}
		if (current() != null) {
			roots.add(current().getWindow().getDecorView());
		}
		return roots;
	}

	/** The visible view with this id name, in the topmost window that has one. */
	public View view(String name) {
		int id = current().getResources().getIdentifier(name, "id", current().getPackageName());
		for (View root : roots()) {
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

	public void text(String name, String text) {
		((TextView) view(name)).setText(text);
	}

	public void item(String name, int position) {
		AdapterView<?> list = (AdapterView<?>) view(name);
		shadowOf(list).populateItems();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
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
		String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
		CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
		boolean has = name != null || (text != null && text.length() > 0);
		if (has) {
			sb.append(indent).append(name == null ? "-" : name).append(' ').append(v.getClass().getSimpleName());
			if (text != null && text.length() > 0) {
				sb.append(" \"").append(text).append('"');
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
