package com.zalvora.far.subluego.network.netSupport.data;

/**
 * One question and answer of a FAQ category. showAnswer is the row's expanded state on screen; it
 * is not sent by the server.
 */
public class FaqAnswer {

    private String question;
    private String answer;
    private boolean showAnswer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }
}
