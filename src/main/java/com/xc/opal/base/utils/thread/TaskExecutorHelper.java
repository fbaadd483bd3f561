/*
 * Hands tasks to one shared cached thread pool, which starts threads as needed and reuses idle
 * ones. execute returns at once.
 */
package com.xc.opal.base.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks in the background.
 */
public class TaskExecutorHelper {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public static void execute(Runnable task) {
		EXECUTOR.execute(task);
	}

}
