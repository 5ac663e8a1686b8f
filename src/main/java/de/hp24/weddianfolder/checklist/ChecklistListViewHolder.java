/*
 * Binds one Checklist to a list row, showing its name, a progress line and, when a reminder date
 * parses, a countdown or date label. The adapter calls update on each bind. editButton is
 * package-visible so the adapter can attach its click listener.
 */
package de.hp24.weddianfolder.checklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.utils.CalendarUtils;
import de.hp24.utils.Countdown;
import de.hp24.utils.FirebaseUtils;

public class ChecklistListViewHolder extends RecyclerView.ViewHolder {

    ImageButton editButton;

    private TextView listName;
    private TextView progressView;
    private TextView reminderView;

    public ChecklistListViewHolder(View itemView) {
        super(itemView);
        listName = (TextView) itemView.findViewById(R.id.checklistName);
        progressView = (TextView) itemView.findViewById(R.id.checklistProgress);
        reminderView = (TextView) itemView.findViewById(R.id.checklistReminder);
        editButton = (ImageButton) itemView.findViewById(R.id.iconEdit);
    }

    public void update(Checklist model) {
        Context context = itemView.getContext();

        listName.setText(model.getName());

        Progress progress = model.getProgress();
        // A null progress or a total of 0 shows "Keine Checkpunkte", and checked equal to total
        // shows "Alles erledigt". Otherwise, for example 3 checked of 5 gives "3 von 5 erledigt".
        if (progress != null && progress.getTotal() > 0) {
            if (progress.getChecked() == progress.getTotal()) {
                progressView.setText("Alles erledigt");
            } else {
                progressView.setText(progress.getChecked() + " von " + progress.getTotal() + " erledigt");
            }
        } else {
            progressView.setText("Keine Checkpunkte");
        }

        Reminder reminder = model.getReminder();
        // Every branch sets the visibility explicitly because rows are recycled; a row that once
        // showed a reminder would otherwise keep it for a checklist without one.
        if (reminder != null) {
            if (!TextUtils.isEmpty(reminder.getReminderDate())) {
                Long timestamp = FirebaseUtils.parseDate(reminder.getReminderDate());
                if (timestamp != null) {
                    // Positive days, for example 4, pick the plural form for 4 and show the date
                    // with the count. A value of 0 or less, meaning today or past, shows only the
                    // date through the schedule subtitle string.
                    int daysRemaining = Countdown.getDaysRemaining(timestamp, System.currentTimeMillis());
                    if (daysRemaining > 0) {
                        reminderView.setText(context.getResources().getQuantityString(R.plurals.reminder_label_countdown, daysRemaining, CalendarUtils.formatDayMonthYear(timestamp), daysRemaining));
                    } else {
                        reminderView.setText(context.getString(R.string.day_schedule_subtitle, CalendarUtils.formatDayMonthYear(timestamp)));
                    }
                    reminderView.setVisibility(View.VISIBLE);
                } else {
                    reminderView.setVisibility(View.GONE);
                }
            } else {
                reminderView.setVisibility(View.GONE);
            }
        } else {
            reminderView.setVisibility(View.GONE);
        }
    }

}
