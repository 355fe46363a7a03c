/*
 * Wraps a list of permission groups, each with a name, an id, a default flag and a selected state
 * that the selection dialog toggles.
 */
package com.rentezo.peakecloud.passage.visitor.model;

import java.util.List;

public class VisitorPermitData {

    private List<VisitorPermitItem> resultList;

    public List<VisitorPermitItem> getResultList() {
        return resultList;
    }

    public void setResultList(List<VisitorPermitItem> resultList) {
        this.resultList = resultList;
    }

    public static class VisitorPermitItem {
        private String groupName;
        private String isDefault;   // 0-1 默认选择
        private String groupId;
        /**
         * Starts false and changes only through setIsDefault, setSelected or the dialog's row
         * clicks.
         */
        private boolean selected;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public boolean isDefSelect() {
            // Parses the stored string on each call, so it reflects the default flag rather than
            // the current selection. It throws NumberFormatException for a null or non-numeric
            // value.
            return Integer.parseInt(isDefault) == 1;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
            // Setting the default also sets the selection: "1" selects the item, while "0" or any
            // other number clears it. This overwrites any earlier setSelected call.
            setSelected(Integer.parseInt(isDefault) == 1);
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public String toString() {
            return "VisitorPermitItem{" +
                    "groupName='" + groupName + '\'' +
                    ", isDefault='" + isDefault + '\'' +
                    ", groupId='" + groupId + '\'' +
                    ", selected=" + selected +
                    '}';
        }
    }


}
