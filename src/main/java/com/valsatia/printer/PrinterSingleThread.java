/*
 * Runs submitted tasks one at a time, in submission order, on one shared background thread,
 * returning each result through a Future.
 */
package com.valsatia.printer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PrinterSingleThread {

    private static ExecutorService fixedThreadPool = Executors.newSingleThreadExecutor();

    public static <T> Future<T> execute(Callable<T> task) {
        return fixedThreadPool.submit(task);
    }
}
