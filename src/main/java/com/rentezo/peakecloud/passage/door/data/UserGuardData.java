/*
 * Data holder for one door key record as shown by MyDoorAdapter. It has eighteen fields, all
 * strings except the int isDefault. Every field has a plain getter and setter with no checks, so
 * unset strings stay null and isDefault stays 0. MyDoorAdapter reads the name, the entry number
 * and the two start and end pairs; the other fields are only carried and printed by toString.
 */
package com.rentezo.peakecloud.passage.door.data;

public class UserGuardData
{
    private String DoorName;  //门禁名称
    private String building;
    private String open_type;   //开锁方式
    /**
     * time_start and time_end are kept as raw strings. MyDoorAdapter joins them with -- without
     * parsing, so any format passes through unchanged.
     */
    private String time_start;
    /**
     * useful_start and useful_end form the second range shown in a row, and are handled the same
     * way.
     */
    private String useful_start;
    /**
     * door_id and doorId are two separate fields with their own accessors; nothing here keeps them
     * equal.
     */
    private String door_id;  //门禁id
    private String DoorMemo;   //备注
    private String sys_id;
    private String record_id;
    /**
     * An int, not a boolean, so any number can be stored; no code here checks the value.
     */
    private int isDefault;      //是否是默认钥匙
    private String useful_end;
    private String sys_name;
    /**
     * A string, not a boolean, stored exactly as given.
     */
    private String is_Enable;
    /**
     * Shown as the entry number in MyDoorAdapter rows; a null value reaches setText as is.
     */
    private String entry_no;
    private String time_end;
    private String entry_type;
    private String pk_global_id;
    private String doorId;

    public String getDoorName()
    {
        return DoorName;
    }

    /**
     * The parameter and the field share the name DoorName, so the this qualifier is needed.
     */
    public void setDoorName(String DoorName)
    {
        this.DoorName = DoorName;
    }

    public String getBuilding()
    {
        return building;
    }

    public void setBuilding(String building)
    {
        this.building = building;
    }

    public String getOpen_type()
    {
        return open_type;
    }

    public void setOpen_type(String open_type)
    {
        this.open_type = open_type;
    }

    public String getTime_start()
    {
        return time_start;
    }

    public void setTime_start(String time_start)
    {
        this.time_start = time_start;
    }

    public String getUseful_start()
    {
        return useful_start;
    }

    public void setUseful_start(String useful_start)
    {
        this.useful_start = useful_start;
    }

    public String getDoor_id()
    {
        return door_id;
    }

    public void setDoor_id(String door_id)
    {
        this.door_id = door_id;
    }

    public String getDoorMemo()
    {
        return DoorMemo;
    }

    public void setDoorMemo(String DoorMemo)
    {
        this.DoorMemo = DoorMemo;
    }

    public String getSys_id()
    {
        return sys_id;
    }

    public void setSys_id(String sys_id)
    {
        this.sys_id = sys_id;
    }

    public String getRecord_id()
    {
        return record_id;
    }

    public void setRecord_id(String record_id)
    {
        this.record_id = record_id;
    }

    public int getIsDefault()
    {
        return isDefault;
    }

    public void setIsDefault(int isDefault)
    {
        this.isDefault = isDefault;
    }

    public String getUseful_end()
    {
        return useful_end;
    }

    public void setUseful_end(String useful_end)
    {
        this.useful_end = useful_end;
    }

    public String getSys_name()
    {
        return sys_name;
    }

    public void setSys_name(String sys_name)
    {
        this.sys_name = sys_name;
    }

    public String getIs_Enable()
    {
        return is_Enable;
    }

    public void setIs_Enable(String is_Enable)
    {
        this.is_Enable = is_Enable;
    }

    public String getEntry_no()
    {
        return entry_no;
    }

    public void setEntry_no(String entry_no)
    {
        this.entry_no = entry_no;
    }

    public String getTime_end()
    {
        return time_end;
    }

    public void setTime_end(String time_end)
    {
        this.time_end = time_end;
    }

    public String getEntry_type()
    {
        return entry_type;
    }

    public void setEntry_type(String entry_type)
    {
        this.entry_type = entry_type;
    }

    public String getPk_global_id()
    {
        return pk_global_id;
    }

    public void setPk_global_id(String pk_global_id)
    {
        this.pk_global_id = pk_global_id;
    }

    public String getDoorId()
    {
        return doorId;
    }

    public void setDoorId(String doorId)
    {
        this.doorId = doorId;
    }

    @Override
    public String toString()
    {
        // Lists all eighteen fields in declaration order with every string quoted, so a null field
        // appears as 'null'.
        return "UserGuardData{" +
                "DoorName='" + DoorName + '\'' +
                ", building='" + building + '\'' +
                ", open_type='" + open_type + '\'' +
                ", time_start='" + time_start + '\'' +
                ", useful_start='" + useful_start + '\'' +
                ", door_id='" + door_id + '\'' +
                ", DoorMemo='" + DoorMemo + '\'' +
                ", sys_id='" + sys_id + '\'' +
                ", record_id='" + record_id + '\'' +
                ", isDefault=" + isDefault +
                ", useful_end='" + useful_end + '\'' +
                ", sys_name='" + sys_name + '\'' +
                ", is_Enable='" + is_Enable + '\'' +
                ", entry_no='" + entry_no + '\'' +
                ", time_end='" + time_end + '\'' +
                ", entry_type='" + entry_type + '\'' +
                ", pk_global_id='" + pk_global_id + '\'' +
                ", doorId='" + doorId + '\'' +
                '}';
    }
}
