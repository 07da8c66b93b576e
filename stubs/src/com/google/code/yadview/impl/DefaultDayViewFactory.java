/*
 * Stand-in for yadview's DefaultDayViewFactory (com.google.code.yadview is not served): makes the
 * day views of a ViewSwitcher and the parts each view is drawn and scrolled with.
 */
package com.google.code.yadview.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.google.code.yadview.DayView;
import com.google.code.yadview.DayViewRenderer;
import com.google.code.yadview.DayViewResources;
import com.google.code.yadview.DayViewScrollingController;
import com.google.code.yadview.EventLoader;
import com.google.code.yadview.EventRenderer;
import com.google.code.yadview.EventResource;
import com.google.common.eventbus.EventBus;

/**
 * The views share one event loader over the given event resource.
 */
public class DefaultDayViewFactory implements ViewSwitcher.ViewFactory {

	private final Context context;
	private final ViewSwitcher viewSwitcher;
	private final EventLoader eventLoader;
	private final DayViewResources resources;

	/**
	 * @param prefsName yadview reads its settings from these preferences; the stand-in has no
	 *                  settings, so it is not used
	 */
	public DefaultDayViewFactory(Context context, ViewSwitcher viewSwitcher, EventResource eventResource,
			String prefsName, DayViewResources resources) {
		this.context = context;
		this.viewSwitcher = viewSwitcher;
		this.eventLoader = new EventLoader(eventResource);
		this.resources = resources;
	}

	/**
	 * A one-day view filling the switcher.
	 */
	@Override
	public View makeView() {
		DayView view = new DayView(context, viewSwitcher, 1, eventLoader, resources, this);
		view.setLayoutParams(new ViewSwitcher.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	public DayViewScrollingController buildScrollingController(EventBus eventBus) {
		return new DayViewScrollingController(eventBus);
	}

	public EventRenderer buildEventRenderer() {
		return new EventRenderer(resources);
	}

	public DayViewRenderer buildDayViewRenderer() {
		return new DayViewRenderer(resources);
	}

	public Context getContext() {
		return context;
	}

	public ViewSwitcher getViewSwitcher() {
		return viewSwitcher;
	}

	public EventLoader getEventLoader() {
		return eventLoader;
	}

	public DayViewResources getResources() {
		return resources;
	}
}
