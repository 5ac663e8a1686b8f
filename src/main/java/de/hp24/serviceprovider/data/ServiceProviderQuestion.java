package de.hp24.serviceprovider.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A question the provider answers on its profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceProviderQuestion {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
