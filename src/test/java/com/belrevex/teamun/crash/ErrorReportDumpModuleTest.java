package com.belrevex.teamun.crash;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crash report installed where the app starts: the dialog and the dumped report. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportDumpModuleTest {

	/**
	 * The two constants are joined with no separator, so the path constant has to end in one for
	 * err.log to land inside the folder.
	 */
	private static File report() {
		return new File(Environment.getExternalStorageDirectory(), ErrorReportDumpModule.DEFAULT_REPORT_FILE_PATH
				+ ErrorReportDumpModule.DEFAULT_REPORT_PREFIX);
	}

	/**
	 * An exception nothing catches, on any thread, opens the report dialog in a new task with the
	 * throwable; its detail button shows the stack trace.
	 */
	@Test
	public void uncaughtExceptionOpensReportDialog() throws Exception {
		// The throw happens on a thread of its own, so the default handler deals with it and the
		// test thread keeps running.
		Thread worker = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("boom in worker");
			}
		});
		worker.start();
		// join() lets the handler finish before the started activity is read.
		worker.join();
		Intent intent = shadowOf(MainApplication.Instance()).getNextStartedActivity();
		assertEquals(ErrorReportDialogActivity.class.getName(), intent.getComponent().getClassName());
		// The dialog is started from the application context, and Android requires
		// FLAG_ACTIVITY_NEW_TASK for a start from a context that is not an activity.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Activity dialog = StartApp.start(intent.putExtra(ErrorReportDialogActivity.KEY_PID, 0));
		dialog.findViewById(R.id.error_report_detail).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.exception_scroll_view).getVisibility());
		assertTrue(((TextView) dialog.findViewById(R.id.exception_context)).getText().toString()
				.contains("boom in worker"));
		dialog.findViewById(R.id.error_report_cancel).performClick();
		assertTrue(dialog.isFinishing());
	}

	/**
	 * The report is appended to err.log under the report folder: the time in hex, each throwable
	 * of the cause chain, then the memory info; a second crash is appended to the same file.
	 */
	@Test
	public void reportDumpsCauseChainAndMemory() throws Exception {
		// Deleting first makes the file hold only this test's reports and keeps the size check
		// below meaningful.
		report().delete();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Relies on the app having installed the module as the default handler at startup.
		assertTrue(handler instanceof ErrorReportDumpModule);
		handler.uncaughtException(Thread.currentThread(),
				new RuntimeException("outer", new IllegalArgumentException("inner cause")));
		String text = new String(Files.readAllBytes(report().toPath()), StandardCharsets.UTF_8);
		// (?s) lets . span newlines; the first line must consist of lowercase hex digits only.
		assertTrue(text.matches("(?s)[0-9a-f]+\n.*"));
		assertTrue(text.contains("java.lang.RuntimeException: outer"));
		// The search starts at "outer", so the cause must follow the outer throwable.
		assertTrue(text.indexOf("java.lang.IllegalArgumentException: inner cause", text.indexOf("outer")) > 0);
		// Memory info comes after the whole cause chain.
		assertTrue(text.indexOf("MemTotal") > text.indexOf("inner cause"));
		long size = report().length();
		handler.uncaughtException(Thread.currentThread(), new RuntimeException("second"));
		// A growing file shows the second report was appended, not written over the first.
		assertTrue(report().length() > size);
	}
}
