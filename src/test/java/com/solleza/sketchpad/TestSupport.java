package com.solleza.sketchpad;

import android.app.Dialog;
import android.os.AsyncTask;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared steps of the tests: starting the launcher as Android does and waiting for the work it
 * hands to background threads. Test classes using it run with
 * {@code @Config(qualifiers = TestSupport.LANDSCAPE)}.
 */
public final class TestSupport {
	public static final String LANDSCAPE = "w800dp-h480dp-land";

	/** AsyncTasks queued or running on the tracked executor. */
	private static final AtomicInteger pending = new AtomicInteger();
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "test-async-task");
		thread.setDaemon(true);
		return thread;
	});
	/** One background thread, as AsyncTask's serial executor, that counts what it still has to do. */
	private static final Executor tracked = command -> {
		pending.incrementAndGet();
		worker.execute(() -> {
			try {
				command.run();
			} finally {
				pending.decrementAndGet();
			}
		});
	};

	private TestSupport() {
	}

	/** Creates, starts and resumes SketchPadActivity, then lets its start-up work finish. */
	public static ActivityController<SketchPadActivity> launch() {
		ShadowPausedAsyncTask.overrideExecutor(tracked);
		ActivityController<SketchPadActivity> controller = Robolectric.buildActivity(SketchPadActivity.class).setup();
		settle();
		return controller;
	}

	/**
	 * Runs the main looper until it and the AsyncTasks (those of the tracked executor that launch()
	 * sets, and AsyncTask's own pool) have been idle three times in a row (at most about ten seconds).
	 */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		for (int i = 0; i < 1000 && quiet < 3; i++) {
			ShadowLooper.idleMainLooper();
			boolean busy = pending.get() > 0 || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Dismisses every dialog still showing (the start menu, the welcome dialog). */
	public static void dismissDialogs() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) dialog.dismiss();
		}
		ShadowLooper.idleMainLooper();
	}
}
