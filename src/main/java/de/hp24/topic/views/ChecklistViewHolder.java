/*
 * Binds a Checklist row whose description is either its own text or, when a deadline is set, a
 * countdown derived from the wedding date; taps go through handleClick.
 */
package de.hp24.topic.views;

import android.text.TextUtils;
import android.view.View;

import de.teldalia.hp24.R;
import de.hp24.schema.Checklist;
import de.hp24.topic.ActivityTopicClickListener;
import de.hp24.utils.CalendarUtils;
import de.hp24.utils.Countdown;

import java.util.Calendar;

public class ChecklistViewHolder extends ItemBaseViewHolder {
    public ChecklistViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(final Object model, final ActivityTopicClickListener topicClickListener) {
        if (model instanceof Checklist) {
            label.setText(((Checklist) model).getLabel());
            if (TextUtils.isEmpty(((Checklist) model).getDeadline())) {
                setDescription(((Checklist) model).getDescription());
            } else {
                setDescription(createCountdownDescription(((Checklist) model).getDeadline(), topicClickListener.getWeddingDate()));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(model, topicClickListener);
                }
            });
        } else {
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Returns null when either argument is null, which setDescription turns into a hidden line.
     */
    private String createCountdownDescription(String deadline, Calendar weddingDate) {
        String description = null;
        if (deadline != null && weddingDate != null) {
            // The deadline is a signed integer followed by one unit letter: "-2w" parses -2 here
            // and moves the date two weeks back. A prefix that isn't an integer, such as a lone
            // "w", makes parseInt throw NumberFormatException.
            int value = Integer.parseInt(deadline.substring(0, deadline.length() - 1));
            // Cloned so the offset doesn't change the wedding date shared through the click
            // listener.
            Calendar calendar = (Calendar) weddingDate.clone();
            // A unit other than m, w or d leaves the date at the wedding date itself.
            if (deadline.endsWith("m")) {
                calendar.add(Calendar.MONTH, value);
            } else if (deadline.endsWith("w")) {
                calendar.add(Calendar.WEEK_OF_YEAR, value);
            } else if (deadline.endsWith("d")) {
                calendar.add(Calendar.DAY_OF_YEAR, value);
            }
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String dayDescription;
            // Days 1 to 10 give "Anfang", 11 to 20 "Mitte", 21 onward "Ende"; day 15 yields
            // "Mitte".
            if (day <= 10) {
                dayDescription = "Anfang";
            } else if (day > 10 && day <= 20) {
                dayDescription = "Mitte";
            } else {
                dayDescription = "Ende";
            }
            int days = Countdown.getDaysRemaining(calendar.getTimeInMillis(), System.currentTimeMillis());
            // With days remaining, the plural countdown gets part of month, month and year, and
            // the count; zero or fewer days falls back to the full date.
            if (days > 0) {
                description = context.getResources().getQuantityString(R.plurals.reminder_checklist_countdown,
                        days,
                        dayDescription,
                        CalendarUtils.formatMonthYear(calendar.getTimeInMillis()),
                        days);
            } else {
                description = context.getString(R.string.day_schedule_subtitle, CalendarUtils.formatDayMonthYear(calendar.getTimeInMillis()));
            }
        }
        return description;
    }
}
