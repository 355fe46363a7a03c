/*
 * Holds a list of area records, each with an area id, a local name, a full path string, and parent
 * and root ids, accessed through plain getters and setters.
 */
package com.rentezo.peakecloud.bean;

import java.util.List;

public class ArealistBean {

    /**
     * getList returns the stored reference itself, so changes to the returned list show up in the
     * bean.
     */
    private List<AreaList> list;

    public void setList(List<AreaList> list) {
        this.list = list;
    }

    public List<AreaList> getList() {
        return list;
    }
    /**
     * A non-static inner class, so each AreaList needs an enclosing ArealistBean instance to be
     * created with new. The other beans here use static nested classes instead. Unset int ids read
     * 0 and unset strings read null.
     */
    public class AreaList {

            private int areaId;
            private String fullPath;
            private String localName;
            private int parentId;
            private int rootId;

            public void setAreaId(int areaId) {
                this.areaId = areaId;
            }

            public int getAreaId() {
                return areaId;
            }

            public void setFullPath(String fullPath) {
                this.fullPath = fullPath;
            }

            public String getFullPath() {
                return fullPath;
            }

            public void setLocalName(String localName) {
                this.localName = localName;
            }

            public String getLocalName() {
                return localName;
            }

            public void setParentId(int parentId) {
                this.parentId = parentId;
            }

            public int getParentId() {
                return parentId;
            }

            public void setRootId(int rootId) {
                this.rootId = rootId;
            }

            public int getRootId() {
                return rootId;
            }
        }
}
