/*
 * Holds operator, parking and visitor settings as plain int flags and version numbers, plus a QR
 * code string and a nested OperatorConfigBean with two boolean switches and a numeric start and
 * end pair. There is no logic: each getter returns its field and each setter stores its argument
 * unchanged. Values are not checked, so an unset instance reports 0 for every int, false for every
 * boolean and null for qrCode and operatorConfig.
 */
package com.rentezo.peakecloud.mine.model;

public class OperatData {

    /**
     * Some fields start with a capital letter and others do not; if instances are filled or
     * written by a name-based mapper, each key must match that exact spelling, so renaming a field
     * changes what it maps to.
     */
    private int UseFaceVisitor;
    private int useVisitorCar;
    private int ParkingVersion;
    private String qrCode;
    private int visitorEndTimeType;
    private int CenterFeeDelay;
    private int VisitorVersion;
    /**
     * Stays null until setOperatorConfig is called, so callers of getOperatorConfig must handle
     * null before reading its switches.
     */
    private OperatorConfigBean operatorConfig;
    private int isDynamicRefresh;

    private int useQrDiscount;// 是否开启二维码减免
    private int UseQrVisitor; //是否开启二维码开临时车
    private int isTestFace;



    public int getUseFaceVisitor() {
        return UseFaceVisitor;
    }

    public void setUseFaceVisitor(int UseFaceVisitor) {
        this.UseFaceVisitor = UseFaceVisitor;
    }

    public int getUseVisitorCar() {
        return useVisitorCar;
    }

    public void setUseVisitorCar(int useVisitorCar) {
        this.useVisitorCar = useVisitorCar;
    }

    public int getParkingVersion() {
        return ParkingVersion;
    }

    public void setParkingVersion(int ParkingVersion) {
        this.ParkingVersion = ParkingVersion;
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

    public int getCenterFeeDelay() {
        return CenterFeeDelay;
    }

    public void setCenterFeeDelay(int CenterFeeDelay) {
        this.CenterFeeDelay = CenterFeeDelay;
    }

    public OperatorConfigBean getOperatorConfig() {
        return operatorConfig;
    }

    public void setOperatorConfig(OperatorConfigBean operatorConfig) {
        this.operatorConfig = operatorConfig;
    }

    public int getIsDynamicRefresh() {
        return isDynamicRefresh;
    }

    public void setIsDynamicRefresh(int isDynamicRefresh) {
        this.isDynamicRefresh = isDynamicRefresh;
    }

    public int getVisitorVersion() {
        return VisitorVersion;
    }

    public void setVisitorVersion(int VisitorVersion) {
        this.VisitorVersion = VisitorVersion;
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

    public void setUseQrVisitor(int UseQrVisitor) {
        this.UseQrVisitor = UseQrVisitor;
    }

    public int getIsTestFace() {
        return isTestFace;
    }

    public void setIsTestFace(int isTestFace) {
        this.isTestFace = isTestFace;
    }

    /**
     * Nested settings group kept static so it can be created without an enclosing OperatData
     * instance.
     */
    public static class OperatorConfigBean {

        private boolean enableParkOpenIntegral;
        private boolean enableRemoteOpenDoor;
        /**
         * numValEnd and numValStart are stored independently; nothing here keeps start at or below
         * end.
         */
        private int numValEnd;
        private int numValStart;

        public boolean isEnableParkOpenIntegral() {
            return enableParkOpenIntegral;
        }

        public void setEnableParkOpenIntegral(boolean enableParkOpenIntegral) {
            this.enableParkOpenIntegral = enableParkOpenIntegral;
        }

        public boolean isEnableRemoteOpenDoor() {
            return enableRemoteOpenDoor;
        }

        public void setEnableRemoteOpenDoor(boolean enableRemoteOpenDoor) {
            this.enableRemoteOpenDoor = enableRemoteOpenDoor;
        }

        public int getNumValEnd() {
            return numValEnd;
        }

        public void setNumValEnd(int numValEnd) {
            this.numValEnd = numValEnd;
        }

        public int getNumValStart() {
            return numValStart;
        }

        public void setNumValStart(int numValStart) {
            this.numValStart = numValStart;
        }
    }


}
