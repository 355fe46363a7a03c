/*
 * A mutable holder for operator settings, mostly int flags plus a QR code, a visitor end time and
 * a nested OperatorConfig. MemoryManager.setOpeartSettingData reads VisitorVersion from it to set
 * its new-visitor flag. isRefreshQrPassage turns the isDynamicRefresh int into a boolean, and
 * toString prints every field, nesting OperatorConfig's own toString.
 */
package org.dramenia.data;

public class OpeartSettingData {
    /**
     * Several fields start with a capital letter, while their getters and setters use bean-style
     * names such as getUseFaceVisitor.
     */
    private int UseFaceVisitor;
    private int useVisitorCar;
    private String ParkingVersion;
    private int isDynamicRefresh;
    private String qrCode;//原型码
    private int visitorEndTimeType;
    /**
     * Read by MemoryManager, where exactly 1 marks a new visitor and any other value, including
     * the default 0, does not.
     */
    private int VisitorVersion;
    private int useQrDiscount;
    private int UseQrVisitor;
    private int isTestFace;
    //访客续约有效期 ,时间戳
    private long visitorEndTime;
    /**
     * Null until set; toString then prints "null" in its place.
     */
    private OperatorConfig operatorConfig;

    public int getUseFaceVisitor() {
        return UseFaceVisitor;
    }

    public void setUseFaceVisitor(int useFaceVisitor) {
        UseFaceVisitor = useFaceVisitor;
    }

    public int getUseVisitorCar() {
        return useVisitorCar;
    }

    public void setUseVisitorCar(int useVisitorCar) {
        this.useVisitorCar = useVisitorCar;
    }

    public String getParkingVersion() {
        return ParkingVersion;
    }

    public void setParkingVersion(String parkingVersion) {
        ParkingVersion = parkingVersion;
    }

    public int getIsDynamicRefresh() {
        return isDynamicRefresh;
    }

    public void setIsDynamicRefresh(int isDynamicRefresh) {
        this.isDynamicRefresh = isDynamicRefresh;
    }

    //判断是否需要动态刷新
    public boolean isRefreshQrPassage() {
        // Only the exact value 1 counts as true; 0, 2 or -1 all give false.
        return isDynamicRefresh == 1;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public int getVisitorEndTimeType() {
        return visitorEndTimeType;
    }

    public void setVisitorEndTimeType(int visitorEndTimeType) {
        this.visitorEndTimeType = visitorEndTimeType;
    }

    public int getVisitorVersion() {
        return VisitorVersion;
    }

    public void setVisitorVersion(int visitorVersion) {
        VisitorVersion = visitorVersion;
    }

    public int getUseQrDiscount() {
        return useQrDiscount;
    }

    public void setUseQrDiscount(int useQrDiscount) {
        this.useQrDiscount = useQrDiscount;
    }

    public int getUseQrVisitor() {
        return UseQrVisitor;
    }

    public void setUseQrVisitor(int useQrVisitor) {
        UseQrVisitor = useQrVisitor;
    }

    public int getIsTestFace() {
        return isTestFace;
    }

    public void setIsTestFace(int isTestFace) {
        this.isTestFace = isTestFace;
    }

    public long getVisitorEndTime() {
        return visitorEndTime;
    }

    public void setVisitorEndTime(long visitorEndTime) {
        this.visitorEndTime = visitorEndTime;
    }

    public OperatorConfig getOperatorConfig() {
        return operatorConfig;
    }

    public void setOperatorConfig(OperatorConfig operatorConfig) {
        this.operatorConfig = operatorConfig;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and print as null when unset; int and long
        // fields print their numbers.
        return "OpeartSettingData{" +
                "UseFaceVisitor=" + UseFaceVisitor +
                ", useVisitorCar=" + useVisitorCar +
                ", ParkingVersion='" + ParkingVersion + '\'' +
                ", isDynamicRefresh=" + isDynamicRefresh +
                ", qrCode='" + qrCode + '\'' +
                ", visitorEndTimeType=" + visitorEndTimeType +
                ", VisitorVersion=" + VisitorVersion +
                ", useQrDiscount=" + useQrDiscount +
                ", UseQrVisitor=" + UseQrVisitor +
                ", isTestFace=" + isTestFace +
                ", visitorEndTime=" + visitorEndTime +
                ", operatorConfig=" + operatorConfig +
                '}';
    }
}
