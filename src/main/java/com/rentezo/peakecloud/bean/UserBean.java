/*
 * Holds login data: a login time, member and session ids, a timeout, a virtual id, a phone number
 * and a list of CodeList entries. Each entry names a code, a company name, an id and two sharding
 * numbers. toString walks the list and joins the toString of each entry into one string.
 */
package com.rentezo.peakecloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 返回用户登录数据实体
 */
public class UserBean implements Serializable{
    /**
     * Fixed at 1, so the serialization version check does not change when fields are added or
     * removed.
     */
    private static final long serialVersionUID = 1L;

    private long login_date;
    private String member_id;
    private String session_id;
    /**
     * time_out is an int; this class neither states nor checks its unit.
     */
    private int time_out;
    private String virtual_id;
    private String phone;

    /**
     * Null until setCodeList runs. toString needs it set, because its loop reads codeList.size()
     * first.
     */
    private List<CodeList> codeList;



    public void setCodeList(List<CodeList> codeList) {
        this.codeList = codeList;
    }

    public List<CodeList> getCodeList() {
        return codeList;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Takes a long like the field, so a login time in milliseconds is kept whole.
     */
    public void setLogin_date(long login_date) {
        this.login_date = login_date;
    }

    public long getLogin_date() {
        return login_date;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setTime_out(int time_out) {
        this.time_out = time_out;
    }

    public int getTime_out() {
        return time_out;
    }

    public void setVirtual_id(String virtual_id) {
        this.virtual_id = virtual_id;
    }

    public String getVirtual_id() {
        return virtual_id;
    }

    /**
     * Builds the list part by appending "index : i" and two spaces, then the entry text, with no
     * separator between entries. Two entries give index : 0  CodeList{...}index : 1
     * CodeList{...}. An empty list gives codeList= with nothing after it.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < codeList.size(); i++) {
            sb.append("index : " + i + "  " + codeList.get(i).toString());
        }
        return "UserBean{" +
                "login_date=" + login_date +
                ", member_id='" + member_id + '\'' +
                ", session_id='" + session_id + '\'' +
                ", time_out=" + time_out +
                ", virtual_id='" + virtual_id + '\'' +
                ", phone='" + phone + '\'' +
                ", codeList=" + sb.toString() +
                '}';
    }

    /**
     * Static nested class, separate from InviteCodeBean.CodeList despite the same simple name, and
     * with different fields.
     */
    public static class CodeList {
        private String code;
        /**
         * compShardingId and shardingId are independent ints that default to 0.
         */
        private int compShardingId;
        private String opCompName;
        private String pkGlobalId;
        private int shardingId;


        public void setCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public void setCompShardingId(int compShardingId) {
            this.compShardingId = compShardingId;
        }

        public int getCompShardingId() {
            return compShardingId;
        }

        public void setOpCompName(String opCompName) {
            this.opCompName = opCompName;
        }

        public String getOpCompName() {
            return opCompName;
        }

        public void setPkGlobalId(String pkGlobalId) {
            this.pkGlobalId = pkGlobalId;
        }

        public String getPkGlobalId() {
            return pkGlobalId;
        }

        public void setShardingId(int shardingId) {
            this.shardingId = shardingId;
        }

        public int getShardingId() {
            return shardingId;
        }
            /**
             * Called by UserBean.toString for each list entry; prints all five fields.
             */
            @Override
            public String toString() {
                return "CodeList{" +
                        "code='" + code + '\'' +
                        ", compShardingId=" + compShardingId +
                        ", opCompName='" + opCompName + '\'' +
                        ", pkGlobalId='" + pkGlobalId + '\'' +
                        ", shardingId=" + shardingId +
                        '}';
            }


    }


}
