/*
 * Wraps one list of question entries, each holding an auth id, a global id and the question text,
 * all as strings.
 */
package com.rentezo.peakecloud.bean;

import java.util.List;

public class AuthInfolistBean2 {

    private List<QList> list;

    public void setList(List<QList> list) {
        this.list = list;
    }

    public List<QList> getList() {
        return list;
    }

    /**
     * Unlike the items in AuthInfolistBean, it has authId and no dataStatus or shardingId. It has
     * the same three fields as AuthQuesBean.QusList but is a separate type.
     */
    public static class QList {

        private String authId;
        private String pkGlobalId;
        private String question;

        public void setAuthId(String authId) {
            this.authId = authId;
        }

        public String getAuthId() {
            return authId;
        }

        public void setPkGlobalId(String pkGlobalId) {
            this.pkGlobalId = pkGlobalId;
        }

        public String getPkGlobalId() {
            return pkGlobalId;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getQuestion() {
            return question;
        }
    }
}
