/*
 * Wraps one list of QusList question entries, each with string authId, pkGlobalId and question
 * fields.
 */
package com.rentezo.peakecloud.bean;

import java.util.List;

public class AuthQuesBean {

    private List<QusList> list;

    public void setList(List<QusList> list) {
        this.list = list;
    }

    public List<QusList> getList() {
        return list;
    }

    /**
     * The getters come before the setters here, but each is still plain field access. Since every
     * field is a String, unset values read null.
     */
    public static class QusList {

        private String authId;
        private String pkGlobalId;
        private String question;

        public String getAuthId() {
            return authId;
        }

        public void setAuthId(String authId) {
            this.authId = authId;
        }

        public String getPkGlobalId() {
            return pkGlobalId;
        }

        public void setPkGlobalId(String pkGlobalId) {
            this.pkGlobalId = pkGlobalId;
        }


        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }
    }
}
