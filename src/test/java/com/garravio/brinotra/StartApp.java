/*
 * Boots MainActivity under Robolectric with native graphics, waits first for the application's
 * mallInfo and then for more than three texts in the window, and then prints those texts and
 * writes a PNG of the decor view. texts walks the view tree depth-first and is also used by
 * TabListsTest. save renders the laid-out root into a bitmap.
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravio.brinotra.backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the backend stand-in with its sample answers and the launcher activity under Robolectric,
 * prints the texts on the screen and saves a picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend.start();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		View root = activity.getWindow().getDecorView();
		// The two waits run in order, and the second uses the same threshold of more than three
		// texts that the final assertion checks.
		Idle.until(() -> BrinotraApplication.getInstance().mallInfo != null);
		Idle.until(() -> texts(root).size() > 3);

		List<String> texts = texts(root);
		System.out.println("Texts on the screen:");
		for (String text : texts) {
			System.out.println("  " + text);
		}
		save(root, new File("target/start-screen.png"));
		assertTrue(texts.size() > 3);
	}

	/**
	 * Collects trimmed, non-blank TextView texts in depth-first order. Any view that is not
	 * VISIBLE (INVISIBLE or GONE) cuts off its whole subtree, so hidden panels add nothing.
	 */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(texts(group.getChildAt(i)));
			}
		}
		return out;
	}

	static void save(View root, File file) throws Exception {
		// Both sizes are clamped to at least 1 because Bitmap.createBitmap rejects a zero width or
		// height, which a root that was never laid out would have.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// getParentFile is non-null only because the path has a directory part, as the
		// "target/start-screen.png" passed by start does.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The quality of 100 has no effect on PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved to " + file.getAbsolutePath());
	}
}
