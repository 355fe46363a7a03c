/*
 * Holds one boolean, enableRemoteOpenDoor, false until set; OpeartSettingData nests it, and its
 * toString output appears inside OpeartSettingData's toString.
 */
package org.dramenia.data;

public class OperatorConfig {
    private boolean enableRemoteOpenDoor;

    public boolean isEnableRemoteOpenDoor() {
        return enableRemoteOpenDoor;
    }

    public void setEnableRemoteOpenDoor(boolean enableRemoteOpenDoor) {
        this.enableRemoteOpenDoor = enableRemoteOpenDoor;
    }

    @Override
    public String toString() {
        return "OperatorConfig{" +
                "enableRemoteOpenDoor=" + enableRemoteOpenDoor +
                '}';
    }
}
