/*
 * Stand-in for yadview's EventLoader (com.google.code.yadview is not served): loads events from
 * the EventResource on a background thread and hands them to the main thread.
 */
package com.google.code.yadview;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Loads wait in a queue until {@link #startBackgroundThread()} runs them.
 */
public class EventLoader {

	private final EventResource eventResource;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LinkedBlockingQueue<Runnable> loaderQueue = new LinkedBlockingQueue<>();
	private Thread loaderThread;

	public EventLoader(EventResource eventResource) {
		this.eventResource = eventResource;
	}

	public void startBackgroundThread() {
		loaderThread = new Thread("EventLoader") {
			@Override
			public void run() {
				try {
					while (true) {
						loaderQueue.take().run();
					}
				} catch (InterruptedException e) {
					// Stopped.
				}
			}
		};
		loaderThread.start();
	}

	public void stopBackgroundThread() {
		if (loaderThread != null) {
			loaderThread.interrupt();
			loaderThread = null;
		}
	}

	/**
	 * Gets the shown events of numDays days from startDay, then on the main thread puts them in
	 * events and runs onLoaded.
	 */
	void loadEventsInBackground(final int numDays, final int startDay, final Predicate predicate,
			final List<Event> events, final Runnable onLoaded) {
		loaderQueue.add(new Runnable() {
			@Override
			public void run() {
				final List<Event> loaded = new ArrayList<>();
				for (Event event : eventResource.get(startDay, startDay + numDays - 1, predicate)) {
					if (predicate.apply(eventResource.getEventAccessLevel(event))) {
						loaded.add(event);
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						events.clear();
						events.addAll(loaded);
						onLoaded.run();
					}
				});
			}
		});
	}
}
