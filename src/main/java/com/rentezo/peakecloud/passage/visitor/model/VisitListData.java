/*
 * Holds one page of the visit list together with its paging fields, as plain getters and setters.
 */
package com.rentezo.peakecloud.passage.visitor.model;

import com.rentezo.peakecloud.passage.visitor.home.model.VisitListItemData;

import java.util.List;

public class VisitListData {
    /**
     * sys_id : 来访机构id
     * row_index : 当前页的页号
     * has_more : 是否有下一页
     */

    private int row_index;
    /**
     * The next-page flag is an int, not a boolean, so callers compare it to a number. It reads 0
     * until it is set.
     */
    private int has_more;
    /**
     * Stays null until setList is called. The getter returns this same list, not a copy.
     */
    private List<VisitListItemData> list;
    private String sys_id;
    private int faceList;

    public void setSys_id(String sys_id) {
        this.sys_id = sys_id;
    }

    public String getSys_id() {
        return sys_id;
    }

    public void setRow_index(int row_index) {
        this.row_index = row_index;
    }

    public int getRow_index() {
        return row_index;
    }

    public void setHas_more(int has_more) {
        this.has_more = has_more;
    }

    public int getHas_more() {
        return has_more;
    }

    public void setList(List<VisitListItemData> list) {
        this.list = list;
    }

    public List<VisitListItemData> getList() {
        return list;
    }

    public int getFaceList() {
        return faceList;
    }

    public void setFaceList(int faceList) {
        this.faceList = faceList;
    }
}
