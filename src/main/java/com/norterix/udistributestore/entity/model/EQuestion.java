package com.norterix.udistributestore.entity.model;

/** 常见问题: a FAQ title and the page that answers it. */
public class EQuestion {

    /**
     * Both fields are final, so a question cannot change once built. Null is not checked.
     */
    private final String questionName;
    private final String questionUrl;

    public EQuestion(String questionName, String questionUrl) {
        this.questionName = questionName;
        this.questionUrl = questionUrl;
    }

    public String getQuestionName() {
        return questionName;
    }

    public String getQuestionUrl() {
        return questionUrl;
    }
}
