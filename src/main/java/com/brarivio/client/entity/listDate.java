/*
 * Mutable bean of seventeen String slots, up1 to up17, each with a plain getter and setter and no
 * checks, so every slot is null until it is set. A slot's meaning depends on the screen that fills
 * it: the price adapter shows up1 as the time range and up2 as the price, and the driver list
 * treats an empty up5 as a driver with no avatar.
 */
package com.brarivio.client.entity;

/**
 * One row of any list screen: up1..up17 hold the fields each screen puts there.
 */
public class listDate {

	/**
	 * In price rows this holds the time range, for example 22:00-24:00.
	 */
	private String up1;
	/**
	 * In price rows this holds the amount without the currency sign, which the adapter appends.
	 */
	private String up2;
	private String up3;
	private String up4;
	/**
	 * In the driver list this slot holds the avatar, and an empty string brings back the default
	 * picture.
	 */
	private String up5;
	private String up6;
	private String up7;
	private String up8;
	private String up9;
	private String up10;
	private String up11;
	private String up12;
	private String up13;
	private String up14;
	private String up15;
	private String up16;
	private String up17;

	public String getUp1() {
		return up1;
	}

	public void setUp1(String up1) {
		this.up1 = up1;
	}

	public String getUp2() {
		return up2;
	}

	public void setUp2(String up2) {
		this.up2 = up2;
	}

	public String getUp3() {
		return up3;
	}

	public void setUp3(String up3) {
		this.up3 = up3;
	}

	public String getUp4() {
		return up4;
	}

	public void setUp4(String up4) {
		this.up4 = up4;
	}

	public String getUp5() {
		return up5;
	}

	public void setUp5(String up5) {
		this.up5 = up5;
	}

	public String getUp6() {
		return up6;
	}

	public void setUp6(String up6) {
		this.up6 = up6;
	}

	public String getUp7() {
		return up7;
	}

	public void setUp7(String up7) {
		this.up7 = up7;
	}

	public String getUp8() {
		return up8;
	}

	public void setUp8(String up8) {
		this.up8 = up8;
	}

	public String getUp9() {
		return up9;
	}

	public void setUp9(String up9) {
		this.up9 = up9;
	}

	public String getUp10() {
		return up10;
	}

	public void setUp10(String up10) {
		this.up10 = up10;
	}

	public String getUp11() {
		return up11;
	}

	public void setUp11(String up11) {
		this.up11 = up11;
	}

	public String getUp12() {
		return up12;
	}

	public void setUp12(String up12) {
		this.up12 = up12;
	}

	public String getUp13() {
		return up13;
	}

	public void setUp13(String up13) {
		this.up13 = up13;
	}

	public String getUp14() {
		return up14;
	}

	public void setUp14(String up14) {
		this.up14 = up14;
	}

	public String getUp15() {
		return up15;
	}

	public void setUp15(String up15) {
		this.up15 = up15;
	}

	public String getUp16() {
		return up16;
	}

	public void setUp16(String up16) {
		this.up16 = up16;
	}

	public String getUp17() {
		return up17;
	}

	public void setUp17(String up17) {
		this.up17 = up17;
	}
}
