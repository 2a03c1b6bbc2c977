/*
 * Holds four static int tables, one each for PanelLayout, RequestType, AppDataKey and DataType.
 * Each table is as long as that enum has constants, so any of its ordinals is a valid index. The
 * static block writes small case numbers, counting up from 1, into a few chosen slots; every other
 * slot stays 0. Reading a table at an ordinal therefore gives a compact number to switch on, with
 * 0 meaning no case.
 */
package app.milavan;

import app.model4.PanelLayout;

import fix.RequestType;
import app.model4.AppDataKey;
import fix.DataType;

public class ResultSwitchMaps
{
	public static final int[] stateSwitchMap = new int[PanelLayout.values().length];
	public static final int[] actionTypeSwitchMap;
	public static final int[] dataKeySwitchMap;
	public static final int[] dataCategorySwitchMap;

	static
	{
		// Each write has its own try block, so a NoSuchFieldError skips only that entry and later
		// entries are still filled; no other error is caught.
		try {
			stateSwitchMap[2] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			stateSwitchMap[1] = 2;
		} catch (NoSuchFieldError e) {}
		actionTypeSwitchMap = new int[RequestType.values().length];
		try {
			actionTypeSwitchMap[35] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			actionTypeSwitchMap[32] = 2;
		} catch (NoSuchFieldError e) {}
		dataKeySwitchMap = new int[AppDataKey.values().length];
		try {
			dataKeySwitchMap[8] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			dataKeySwitchMap[141] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			dataKeySwitchMap[142] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			dataKeySwitchMap[774] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			dataKeySwitchMap[781] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			dataKeySwitchMap[775] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			dataKeySwitchMap[780] = 7;
		} catch (NoSuchFieldError e) {}
		dataCategorySwitchMap = new int[DataType.values().length];
		try {
			dataCategorySwitchMap[7] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			dataCategorySwitchMap[4] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			dataCategorySwitchMap[3] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			dataCategorySwitchMap[1] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			dataCategorySwitchMap[2] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			dataCategorySwitchMap[8] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			dataCategorySwitchMap[5] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			dataCategorySwitchMap[6] = 8;
		} catch (NoSuchFieldError e) {}
	}
}
