/*
 * Stand-in for the customer-service SDK core (com.quavenia.im), whose server can't be had: one common
 * question with its answer, as the backend lists them for a suborg.
 */
package com.quavenia.im.chat.common.entity;

import java.io.Serializable;

public class JXCommonQuestion implements Serializable {
    private final String id;
    private final String question;
    private final String answer;

    public JXCommonQuestion(String id, String question, String answer) {
        this.id = id;
        this.question = question;
        this.answer = answer;
    }

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
