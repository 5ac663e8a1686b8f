/*
 * Binds one frequently asked question and its answer into two text views. addIfValid expands a
 * provider's question list into a section header followed by one Question element per entry, in
 * list order. update casts its element to Question, so it must only receive elements built that
 * way.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.serviceprovider.data.ServiceProviderQuestion;
import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.Question;
import de.hp24.serviceprovider.details.elements.Section;

import java.util.List;

public class QuestionViewHolder extends BaseViewHolder {
    private TextView question;
    private TextView answer;

    public QuestionViewHolder(View itemView) {
        super(itemView);
        question = (TextView) itemView.findViewById(R.id.question);
        answer = (TextView) itemView.findViewById(R.id.answer);
    }

    @Override
    public void update(BaseElement element, ServiceProviderActions serviceProviderActions) {
        ServiceProviderQuestion spQuestion = ((Question) element).getQuestion();
        question.setText(spQuestion.getQuestion());
        answer.setText(spQuestion.getAnswer());
    }

    public static void addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        // Null extra data, a null list and an empty list are each checked before use. In any of
        // these cases nothing is added, not even the header.
        if (sp.getExtraData() != null && sp.getExtraData().getQuestions() != null && !sp.getExtraData().getQuestions().isEmpty()) {
            elements.add(new Section(sp, "Häufige Fragen"));
            // Each question, duplicates included, becomes its own element and row, and all of them
            // share the same provider reference.
            for (ServiceProviderQuestion question : sp.getExtraData().getQuestions()) {
                elements.add(new Question(sp, question));
            }
        }
    }
}
