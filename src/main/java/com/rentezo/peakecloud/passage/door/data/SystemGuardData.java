/*
 * Data holder for one system door: text fields, an int dataStatus and two booleans, each with a
 * getter and setter that store and return values unchanged.
 */
package com.rentezo.peakecloud.passage.door.data;

public class SystemGuardData
{
	private String address;
	private String code;
	/**
	 * SystemDoorAdapter reads this value: 0 lets the row be ticked, while 1 and 2 show fixed
	 * labels and hide the box.
	 */
	private int dataStatus;
	private String doorId;
	/**
	 * ischoosed and check are separate flags; the adapter's ticking uses only check.
	 */
	private boolean ischoosed;
	private String name;
	private String opCompId;
	private String type;
	/**
	 * Starts false. It is changed by the adapter's CheckBox listener and its check-all methods.
	 */
	private boolean check;

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public int getDataStatus()
	{
		return dataStatus;
	}

	public void setDataStatus(int dataStatus)
	{
		this.dataStatus = dataStatus;
	}

	public String getDoorId()
	{
		return doorId;
	}

	public void setDoorId(String doorId)
	{
		this.doorId = doorId;
	}

	public boolean isIschoosed()
	{
		return ischoosed;
	}

	public void setIschoosed(boolean ischoosed)
	{
		this.ischoosed = ischoosed;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getOpCompId()
	{
		return opCompId;
	}

	public void setOpCompId(String opCompId)
	{
		this.opCompId = opCompId;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public boolean isCheck()
	{
		return check;
	}

	public void setCheck(boolean check)
	{
		this.check = check;
	}

	@Override
	public String toString()
	{
		// Prints every field except check, so the tick state does not appear in this output.
		return "SystemGuardData{" +
				"address='" + address + '\'' +
				", code='" + code + '\'' +
				", dataStatus=" + dataStatus +
				", doorId='" + doorId + '\'' +
				", ischoosed=" + ischoosed +
				", name='" + name + '\'' +
				", opCompId='" + opCompId + '\'' +
				", type='" + type + '\'' +
				'}';
	}
}
