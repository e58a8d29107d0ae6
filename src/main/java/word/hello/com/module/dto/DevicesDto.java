/*
 * Holds one device's settings as plain fields with getters and setters. Extending LitePalSupport
 * lets LitePal store the fields as a table row and load them back. Serializable lets the whole
 * object be serialized, for example as an Intent extra.
 */
package word.hello.com.module.dto;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class DevicesDto extends LitePalSupport implements Serializable {

	private boolean color;
	private String name;
	private boolean switchState;
	private int minute;
	private String timer;
	private String address;
	private String uuid;
	private String time;
	private String number;
	private int isPower;
	/**
	 * New records have type 0 unless setDeviceType is called.
	 */
	private int deviceType = 0;

	@Override
	public String toString() {
		// Lists every field except deviceType, and shows minute in quotes although it is an int.
		return "DevicesDto{" +
				"color=" + color +
				", name='" + name + '\'' +
				", switchState=" + switchState +
				", minute='" + minute + '\'' +
				", timer='" + timer + '\'' +
				", address='" + address + '\'' +
				", uuid='" + uuid + '\'' +
				", time='" + time + '\'' +
				", number='" + number + '\'' +
				", isPower=" + isPower +
				'}';
	}

	public String getAddress() {
		return address;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public int getMinute() {
		return minute;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getTime() {
		return time;
	}

	public String getTimer() {
		return timer;
	}

	public String getUuid() {
		return uuid;
	}

	public boolean isColor() {
		return color;
	}

	/**
	 * The isPower field is exposed as getPower and setPower, so the property name callers see
	 * differs from the field name.
	 */
	public int getPower() {
		return isPower;
	}

	public boolean isSwitchState() {
		return switchState;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setColor(boolean color) {
		this.color = color;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setPower(int power) {
		isPower = power;
	}

	public void setSwitchState(boolean switchState) {
		this.switchState = switchState;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTimer(String timer) {
		this.timer = timer;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
