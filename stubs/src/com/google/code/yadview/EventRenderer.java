/*
 * Stand-in for yadview's EventRenderer (com.google.code.yadview is not served): draws one event
 * as a box of its colour with its title wrapped inside.
 */
package com.google.code.yadview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class EventRenderer {

	protected final DayViewResources resources;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	public EventRenderer(DayViewResources resources) {
		this.resources = resources;
	}

	public void drawEvent(Canvas canvas, Event event, Rect rect) {
		paint.setColor(event.getColor());
		canvas.drawRect(rect, paint);
		CharSequence title = event.getTitle();
		int padding = resources.dp(2);
		int textWidth = rect.width() - 2 * padding;
		if (title == null || textWidth <= 0) {
			return;
		}
		textPaint.setColor(event.getTextColor());
		textPaint.setTextSize(resources.getEventTextSize());
		StaticLayout layout = StaticLayout.Builder.obtain(title, 0, title.length(), textPaint, textWidth)
				.setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
		canvas.save();
		canvas.clipRect(rect);
		canvas.translate(rect.left + padding, rect.top + padding);
		layout.draw(canvas);
		canvas.restore();
	}
}
