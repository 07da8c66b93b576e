/*
 * Supplies the pages of a calendar day view for a ViewSwitcher and routes their events back to the
 * app. makeView builds each DayView and subscribes this factory to that view's event bus. The
 * subscribed handlers forward event taps, day changes and new-event requests to
 * OnCalendarDayViewEvents. Selecting a date outside the visible range switches to the other page
 * with a slide animation matching the direction of travel.
 */
package com.velviza.calendarview;

import android.app.Activity;
import android.text.format.Time;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.velviza.apptivobase.R;
import com.google.code.yadview.DayView;
import com.google.code.yadview.DayViewRenderer;
import com.google.code.yadview.DayViewScrollingController;
import com.google.code.yadview.EventRenderer;
import com.google.code.yadview.EventResource;
import com.google.code.yadview.events.ShowDateInCurrentViewEvent;
import com.google.code.yadview.events.ShowDateInDayViewEvent;
import com.google.code.yadview.events.ViewEventEvent;
import com.google.code.yadview.impl.DefaultDayViewFactory;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

/**
 * The build methods supply the alternate renderers used to draw each page.
 */
public class CalendarDayView extends DefaultDayViewFactory {

	/**
	 * Loaded once in the constructor and reused on every page switch; the "Forward" pair slides
	 * left, the "Backward" pair slides right.
	 */
	private Animation mInAnimationForward;
	private Animation mOutAnimationForward;
	private Animation mInAnimationBackward;
	private Animation mOutAnimationBackward;
	private Activity mActivity;
	private OnCalendarDayViewEvents onCalendarDayViewEvents;
	
    /**
     * Preferences are kept in "yadview_harness.prefs". The activity is also kept for registering
     * context menus on each page.
     */
    CalendarDayView(ViewSwitcher switcher, EventResource eventResource, final Activity mActivity, OnCalendarDayViewEvents onCalendarDayViewEvents) {
        super(mActivity, switcher, eventResource, "yadview_harness.prefs", new AlternateEventRenderer.AlternateRendererDayViewResources(mActivity));

        this.mActivity=mActivity;
        this.onCalendarDayViewEvents=onCalendarDayViewEvents;
        mInAnimationForward = AnimationUtils.loadAnimation(mActivity, R.anim.slide_left_in);
        mOutAnimationForward = AnimationUtils.loadAnimation(mActivity, R.anim.slide_left_out);
        mInAnimationBackward = AnimationUtils.loadAnimation(mActivity, R.anim.slide_right_in);
        mOutAnimationBackward = AnimationUtils.loadAnimation(mActivity, R.anim.slide_right_out);
    }

    @Override
    public View makeView() {

        // Every page shares the factory's switcher, event loader and resources, and this factory
        // is passed in as the view's factory.
        final DayView view = new DayView(getContext(), getViewSwitcher(), 1, getEventLoader(), getResources(), this);
        view.setLayoutParams(new ViewSwitcher.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        // Without this registration the @Subscribe handlers below would never receive this page's
        // events.
        view.getEventBus().register(this);

        // Long-pressing a page can open the activity's context menu.
        mActivity.registerForContextMenu(view);

        return view;
    }

    /**
     * Uses the default {@link DayViewScrollingController}.
     */
    @Override
    public DayViewScrollingController buildScrollingController(EventBus eventBus) {
        return super.buildScrollingController(eventBus);
    }

    /**
     * Renders events on the day view with an {@link AlternateEventRenderer}.
     */
    @Override
    public EventRenderer buildEventRenderer() {
        return new AlternateEventRenderer(getContext(), getResources());
    }

    @Override
    public DayViewRenderer buildDayViewRenderer() {
        // Day grids are drawn by AlternateDayViewRenderer rather than the default renderer.
        return new AlternateDayViewRenderer(getResources());
    }

    /**
     * The three handlers share a name; the event bus dispatches to each by its parameter type.
     */
    @Subscribe public void handleShowDateEvent(ViewEventEvent event) {
        onCalendarDayViewEvents.onViewEvent(event.getEvent());
    }

    @Subscribe public void handleShowDateEvent(ShowDateInCurrentViewEvent event) {
        Time showDate = event.getShowDate();
        Time showTime = event.getShowTime();
        long showDateMillis = showDate.toMillis(false);
        long showTimeMillis = showTime.toMillis(false);

        // Equal date and time millis are reported as a day change; otherwise the time is passed on
        // as the start for a new event. For example, 09:00 on a day at 00:00 yields
        // onCreateEvent(dayStart, nineAm).
        if (showDateMillis == showTimeMillis) {
            onCalendarDayViewEvents.onDayChange(showDateMillis);
        } else {
            onCalendarDayViewEvents.onCreateEvent(showDateMillis, showTimeMillis);
        }
    }

    @Subscribe public void handleShowDateEvent(ShowDateInDayViewEvent event) {
        // The selected time is passed as both arguments.
        goTo(event.getSelectedTime(), event.getSelectedTime());
    }

    private void goTo(Time startingTime, Time selectedTime) {

        ViewSwitcher viewSwitcher = getViewSwitcher();

        // Before the switcher exists there is no page to move.
        if (viewSwitcher == null) {
            return;
        }

        DayView currentView = (DayView) viewSwitcher.getCurrentView();
        // The result is zero when selectedTime is already on screen, positive when it lies later
        // and negative when it lies earlier.
        int diff = currentView.compareToVisibleTimeRange(selectedTime);

        if (diff == 0) {
            // in visible range: change the selected time but don't
            // change the view start time.
            currentView.setSelected(selectedTime, false, false);
        } else {
            if (diff > 0) {
                // Moving forward
                viewSwitcher.setInAnimation(mInAnimationForward);
                viewSwitcher.setOutAnimation(mOutAnimationForward);
            } else {
                // Moving backward
                viewSwitcher.setInAnimation(mInAnimationBackward);
                viewSwitcher.setOutAnimation(mOutAnimationBackward);
            }

            // A ViewSwitcher holds two pages, so the hidden one is prepared with the new selection
            // and events before it is shown.
            DayView nextView = (DayView) viewSwitcher.getNextView();
            nextView.setSelected(selectedTime, false, false);
            nextView.reloadEvents();
            // Plays the in and out animations chosen above, then the new page takes focus and
            // refreshes its title and current-time updates.
            viewSwitcher.showNext();
            nextView.requestFocus();
            nextView.updateTitle();
            nextView.restartCurrentTimeUpdates();
        }
    }

}
