package de.hp24.userdata;

import de.hp24.schema.Checkpoint;
import de.hp24.schema.DataType;
import de.weddian.utils.DateUtils;

import java.text.ParseException;
import java.util.Date;

/** Container for checkpoint and userAnswers objects */
public class UserAnswerContext {

	private Checkpoint checkpoint;

	private UserAnswer userAnswer;

	public UserAnswerContext(Checkpoint checkpoint, UserAnswer userAnswer) {
		this.checkpoint = checkpoint;
		this.userAnswer = userAnswer;
	}

	public Checkpoint getCheckpoint() {
		return checkpoint;
	}

	public UserAnswer getUserAnswer() {
		return userAnswer;
	}

	/** Return a formated string of the user input. Dates will be formated to user format. */
	public String getFormatedUserAnswer() {
		String formatedUserAnswer = "";
		if (checkpoint.getDataType() == DataType.DATE) {
			String answerDate = userAnswer.getAnswer();
			if (answerDate != null && !answerDate.isEmpty()) {
				// The raw text is set first so it is still returned if parsing fails.
				formatedUserAnswer = answerDate;
				try {
					Date date = DateUtils.formatter().parse(userAnswer.getAnswer());
					formatedUserAnswer = DateUtils.userFormatter().format(date);
				} catch (ParseException e) {
					// keep the unformatted answer
				}
			}
		} else {
			formatedUserAnswer = userAnswer.getAnswer();
		}
		return formatedUserAnswer;
	}
}
