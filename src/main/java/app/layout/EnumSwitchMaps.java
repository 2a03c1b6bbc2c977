/*
 * Builds seven int tables, each sized to the length of an array returned by a static call (mostly
 * values()) and filled once when the class initializes. A switch over one of those types reads
 * table[position] and jumps on the stored number. A position given a label 1..n selects a case,
 * and every other position keeps Java's default 0 and so reaches the default branch. Each table
 * reference is final but its contents are writable, so any store into a table changes every switch
 * that reads it.
 */
package app.layout;

import app.types.FieldKind;

// Lookup tables that map value ordinals to switch case labels.
public class EnumSwitchMaps
{
	/**
	 * Initialized at its declaration, which runs before the static block, so it is already sized
	 * when the first try below stores into it. Positions 10, 11, 12, 29, 25 and 43 get labels 1 to
	 * 6, so values() must return at least 44 entries.
	 */
	public static final int[] $SwitchMap$trademodel$TradeMessageType = new int[trademodel.TradeMessageType.values().length];
	/**
	 * Declared blank and assigned in the static block, which Java requires to happen exactly once
	 * before the block ends.
	 */
	public static final int[] $SwitchMap$fix$FixMessageType;
	/**
	 * Holds labels 1 to 11, keyed by positions in the array chart.TextHelper.serverKeyValues()
	 * returns.
	 */
	public static final int[] firstValueMap;
	/**
	 * Sized from android.support.v4.media.TextAppender.d(); no store is made into it, so every
	 * position reads 0.
	 */
	public static final int[] secondValueMap;
	/**
	 * Holds labels 1 to 7 at positions 6, 0, 1, 8, 7, 9 and 5; positions 2, 3 and 4 stay 0. The
	 * largest index, 9, needs values() to return at least 10 entries.
	 */
	public static final int[] $SwitchMap$app$workspace$WorkspaceState;
	/**
	 * The largest table: 56 labels over positions 1 to 63, so FieldKind.values() must return at
	 * least 64 entries.
	 */
	public static final int[] $SwitchMap$app$types$FieldKind;
	/**
	 * Holds only two labels, at positions 3 and 1 of the array chart.CodeNames.codeKindValues()
	 * returns.
	 */
	public static final int[] thirdValueMap;

	/**
	 * Runs once, when the class is first initialized, after the field initializer above. An
	 * exception escaping it surfaces as ExceptionInInitializerError, and later uses of the class
	 * then fail with NoClassDefFoundError.
	 */
	static
	{
		// Each store sits in its own try, so a NoSuchFieldError skips only that one label. The
		// catch does not cover ArrayIndexOutOfBoundsException, so an index at or past the table
		// length still aborts initialization. Example: position 10 reads 1, while position 13
		// reads 0.
		try { $SwitchMap$trademodel$TradeMessageType[10] = 1; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$trademodel$TradeMessageType[11] = 2; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$trademodel$TradeMessageType[12] = 3; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$trademodel$TradeMessageType[29] = 4; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$trademodel$TradeMessageType[25] = 5; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$trademodel$TradeMessageType[43] = 6; } catch (NoSuchFieldError e) { }

		$SwitchMap$fix$FixMessageType = new int[fix.FixMessageType.values().length];
		// Labels follow store order, not position order: position 23 gets 1 and position 2 gets 2,
		// so case numbers do not sort like positions. The largest index, 61, means values() needs
		// at least 62 entries.
		try { $SwitchMap$fix$FixMessageType[23] = 1; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$fix$FixMessageType[2] = 2; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$fix$FixMessageType[4] = 3; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$fix$FixMessageType[5] = 4; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$fix$FixMessageType[6] = 5; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$fix$FixMessageType[14] = 6; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$fix$FixMessageType[16] = 7; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$fix$FixMessageType[49] = 8; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$fix$FixMessageType[57] = 9; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$fix$FixMessageType[61] = 10; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$fix$FixMessageType[47] = 11; } catch (NoSuchFieldError e) { }

		// Sized from the length of the array chart.TextHelper.serverKeyValues() returns, so indices 6 to 35 must stay below
		// that length or the static block throws.
		firstValueMap = new int[chart.TextHelper.serverKeyValues().length];
		try { firstValueMap[35] = 1; } catch (NoSuchFieldError e) { }
		try { firstValueMap[17] = 2; } catch (NoSuchFieldError e) { }
		try { firstValueMap[12] = 3; } catch (NoSuchFieldError e) { }
		try { firstValueMap[13] = 4; } catch (NoSuchFieldError e) { }
		try { firstValueMap[19] = 5; } catch (NoSuchFieldError e) { }
		try { firstValueMap[18] = 6; } catch (NoSuchFieldError e) { }
		try { firstValueMap[32] = 7; } catch (NoSuchFieldError e) { }
		try { firstValueMap[10] = 8; } catch (NoSuchFieldError e) { }
		try { firstValueMap[8] = 9; } catch (NoSuchFieldError e) { }
		try { firstValueMap[9] = 10; } catch (NoSuchFieldError e) { }
		try { firstValueMap[6] = 11; } catch (NoSuchFieldError e) { }

		secondValueMap = new int[android.support.v4.media.TextAppender.d().length];

		$SwitchMap$app$workspace$WorkspaceState = new int[app.workspace.WorkspaceState.values().length];
		try { $SwitchMap$app$workspace$WorkspaceState[6] = 1; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$workspace$WorkspaceState[0] = 2; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$workspace$WorkspaceState[1] = 3; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$workspace$WorkspaceState[8] = 4; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$workspace$WorkspaceState[7] = 5; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$workspace$WorkspaceState[9] = 6; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$workspace$WorkspaceState[5] = 7; } catch (NoSuchFieldError e) { }

		// Positions 0, 13, 15, 26, 27, 47, 51 and 55 are never stored, so they read 0 and reach a
		// switch's default branch.
		$SwitchMap$app$types$FieldKind = new int[FieldKind.values().length];
		try { $SwitchMap$app$types$FieldKind[21] = 1; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[22] = 2; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[44] = 3; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[9] = 4; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[18] = 5; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[4] = 6; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[17] = 7; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[2] = 8; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[1] = 9; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[5] = 10; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[3] = 11; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[12] = 12; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[14] = 13; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[6] = 14; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[7] = 15; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[8] = 16; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[10] = 17; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[20] = 18; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[11] = 19; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[19] = 20; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[23] = 21; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[24] = 22; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[25] = 23; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[40] = 24; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[46] = 25; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[29] = 26; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[30] = 27; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[28] = 28; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[41] = 29; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[34] = 30; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[35] = 31; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[31] = 32; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[32] = 33; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[33] = 34; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[37] = 35; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[45] = 36; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[38] = 37; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[42] = 38; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[43] = 39; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[36] = 40; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[39] = 41; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[48] = 42; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[49] = 43; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[50] = 44; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[16] = 45; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[56] = 46; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[58] = 47; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[57] = 48; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[52] = 49; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[60] = 50; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[59] = 51; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[53] = 52; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[54] = 53; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[63] = 54; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[61] = 55; } catch (NoSuchFieldError e) { }
		try { $SwitchMap$app$types$FieldKind[62] = 56; } catch (NoSuchFieldError e) { }

		// codeKindValues() must return at least 4 entries for the store at position 3; positions 0
		// and 2, and any beyond 3, stay 0.
		thirdValueMap = new int[chart.CodeNames.codeKindValues().length];
		try { thirdValueMap[3] = 1; } catch (NoSuchFieldError e) { }
		try { thirdValueMap[1] = 2; } catch (NoSuchFieldError e) { }
	}
}
