/*
 * Holds one received record as header fields plus a map from positive field ids to raw byte
 * values, and reads those values back as text, numbers, dates, lists and tables. The typed getters
 * go through getText or getBytes, so a missing field or an id below 1 gives null or a sentinel
 * such as MIN_VALUE, NaN or the epoch date. Structured values are split on the comma and on the
 * control characters in Separators, and braces are stripped around lists.
 */
package app.record;

import android.support.v4.media.session.DateUtils;
import app.util.DataUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class RecordStore {
	public int lastIndex = Integer.MIN_VALUE;
	public int formatVersion = 5;
	public String name = null;
	public short shortDefault = Short.MIN_VALUE;
	public int intDefault = Integer.MIN_VALUE;
	public int version = 4;
	public int missingCount = Integer.MIN_VALUE;
	public String defaultText = "";

	/**
	 * The header of a record as it came in: its tag, kind (1 R, 2 U, 3 E, 4 version 1), sub-code,
	 * the stock and list it belongs to, and its text and content.
	 */
	public int tag = Integer.MIN_VALUE;
	public int kind = Integer.MIN_VALUE;
	public short subCode = Short.MIN_VALUE;
	public int stockId = Integer.MIN_VALUE;
	public int listId = Integer.MIN_VALUE;
	public String text = null;
	public String content = null;
	
	public final ArrayList lists = new ArrayList();
	/**
	 * Keyed by Integer field id; putBytes keeps out ids below 1 and null or empty values, so every
	 * stored array has at least one byte.
	 */
	public final ConcurrentHashMap/*<Integer, byte[]>*/ values = new ConcurrentHashMap();
	
	public boolean hasValue(int fieldId) {
		return (this.values.size() > 0
			&& fieldId != Integer.MIN_VALUE && fieldId > 0 && values.containsKey(fieldId));
	}
	
	public void putBytes(int fieldId, final byte[] rawValue) {
		if (fieldId == Integer.MIN_VALUE || fieldId < 1 || rawValue == null || rawValue.length == 0) {
			return;
		}
		
		values.put(fieldId, rawValue);
	}
	
	public String getSuffix(int fieldId) {
		return getSuffixText(fieldId, false);
	}
	
	/**
	 * Gives null when the field is absent; bytes become text through DataUtils.bytesToString, and
	 * braces are removed afterwards only on request.
	 */
	public String getText(int fieldId, boolean trimBraces) {
		String dataString = null;
		
		if (fieldId != Integer.MIN_VALUE && fieldId >= 1) {
			if (hasValue(fieldId)) {
				dataString = DataUtils.bytesToString((byte[])values.get(fieldId));
				
				if (trimBraces) {
					dataString = DataUtils.stripBraces(dataString);
				}
			}
		}
		
		return dataString;
	}
	
	//
	//Typed getters.
	//
	public byte[] getBytes(int fieldId) {
		byte[] dataBytes = null;
		
		if (fieldId != Integer.MIN_VALUE && fieldId >= 1) {
    		if (hasValue(fieldId)) {
    			dataBytes = (byte[])values.get(fieldId);
    		}
    	}
		
		return dataBytes;
	}
	
	/**
	 * Absent or unparsable text gives the type's sentinel, here Short.MIN_VALUE; getInt, getLong
	 * and getDouble follow the same pattern with Integer.MIN_VALUE, Long.MIN_VALUE and NaN.
	 */
	public short getShort(int fieldId) {
		short dataShort = Short.MIN_VALUE;
		
		String dataString = getText(fieldId, false);
		
		dataShort = DataUtils.parseShortOr(dataString, Short.MIN_VALUE);
		
		return dataShort;
	}
	
	public int getInt(int fieldId) {
		int dataInt = Integer.MIN_VALUE;
		
		String dataString = getText(fieldId, false);
		
		dataInt = DataUtils.parseIntOr(dataString, Integer.MIN_VALUE);
		
		return dataInt;
	}
	
	public long getLong(int fieldId) {
		long dataLong = Long.MIN_VALUE;
		
		String dataString = getText(fieldId, false);
		
		dataLong = DataUtils.parseLongOr(dataString, Long.MIN_VALUE);
		
		return dataLong;
	}
	
	public double getDouble(int fieldId) {
		double dataDouble = Double.NaN;
		
		String dataString = getText(fieldId, false);
		
		dataDouble = DataUtils.parseDoubleOr(dataString, Double.NaN);
		
		return dataDouble;
	}
	
	public Date getDate(int fieldId) {
		Date dataDate = null;
		
		String dateText = getText(fieldId, false);
		
		if (dateText != null && dateText.length() > 0) {
			final String[] dateSegments = dateText.split(",");
			// Only three comma parts are accepted. Any other shape, or a parse failure, returns
			// the DateUtils.epochDate() default instead of null.
			if (dateSegments.length == 3) {
				final String dateFormat = "yyyy,MM,dd";
				// (the server's date: its midnight in the server's zone, as the trade times are read)
				final int nWhat = app.trade.settings.TradeSettings.getInstance().getTimeOffset();
				
				dataDate = DataUtils.parseDate(dateText, dateFormat, nWhat);
			}
		}
		
		if (dataDate == null) {
			dataDate = DateUtils.epochDate();
		}
		
		return dataDate;
	}
	
	public Date getTime(int fieldId) {
		Date dataDate = null;
		
		String dateText = getText(fieldId, false);
		
		if (dateText != null && dateText.length() > 0) {
			final String[] timeSegments = dateText.split(",");
			if (timeSegments.length == 3) {
				final String dateFormat = "HH,mm,ss";
				// Times are parsed with offset 0, unlike getDate, which applies the trade
				// settings' time offset.
				final int nWhat = 0;
				
				dataDate = DataUtils.parseDate(dateText, dateFormat, nWhat);
			}
		}
		
		if (dataDate == null) {
			dataDate = DateUtils.epochDate();
		}
		
		return dataDate;
	}
	
	/**
	 * Expects exactly three comma parts: code, flags and a braced list split on unitSeparator, so
	 * "7,0,{a<US>b}" gives code 7, flags 0 and items a and b. Any other part count, including one
	 * caused by an item that contains a comma, returns null.
	 */
	public MessageBundle getMessage(int fieldId) {
		MessageBundle dataMessage = null;
		
		final String messageText = getText(fieldId, false);
		
		if (messageText != null && messageText.length() > 0) {
			final String[] messageSegments = messageText.split(Separators.comma);
			if (messageSegments.length == 3) {
				final String codeText = messageSegments[0];
				final String flagsText = messageSegments[1];
				
				final int code = DataUtils.parseInt(codeText);
				final int flags = DataUtils.parseInt(flagsText);
				
				final String listText = DataUtils.stripBraces(messageSegments[2]);
				
				final String[] itemSegments = listText.split(Separators.unitSeparator);
				if (itemSegments.length > 0) {
					final ArrayList items = new ArrayList();
					
					for (final String item : itemSegments) {
						items.add(item);
					}
					
					dataMessage = new MessageBundle(code, flags, items);
				}
			}
		}
		
		return dataMessage;
	}
	
	/**
	 * Scans the raw bytes, cutting at byte 31, which is the same character as
	 * Separators.unitSeparator. Each piece is decoded with DataUtils.decodePackedAmount, and a
	 * value of zero is dropped.
	 */
	public ArrayList getIntList(int fieldId) {
		ArrayList dataList = null;
		
		final byte[] rawValue = getBytes(fieldId);
		
		if (rawValue != null && rawValue.length > 0) {
			dataList = new ArrayList();
			
			int start = 0;
			final byte delimiter = (byte)31;
			
			do {
				int itemEnd = DataUtils.indexOfByteFrom(rawValue, delimiter, start);
				int segLength;
				
				// The last piece has no delimiter after it, so it runs to the end and setting
				// itemEnd to the length ends the loop. Bytes A,31,B give pieces A and B, and a
				// trailing 31 adds no empty piece.
				if (itemEnd != -1) {
					segLength = (itemEnd - start);
				} else {
					segLength = (rawValue.length - start);
					itemEnd = rawValue.length;
				}
				
				final byte[] segment = DataUtils.copyBytesRange(rawValue, start, segLength);
				
				if (segment != null) {
					final String segmentStr = String.valueOf(DataUtils.decodePackedAmount(segment));
					
					final int intValue = DataUtils.parseIntOr(segmentStr, Integer.MIN_VALUE);
					if (intValue != 0) {
						//No zeros for numbers added to the table
						dataList.add(Integer.valueOf(intValue));
					}
				}
				
				start = (itemEnd + 1);
			} while (start < rawValue.length);
		}
		
		return dataList;
	}
	
	/**
	 * Accepts exactly three comma parts and returns them as three Doubles in order; any other
	 * count returns null.
	 */
	public ArrayList getDoubleList(int fieldId) {
		ArrayList doubleTable = null;
		
		final String tableString = getText(fieldId, false);
		if (tableString != null && tableString.length() > 0) {
			final String[] tableSegments = tableString.split(Separators.comma);
			if (tableSegments.length == 3) {
				doubleTable = new ArrayList();
				
				for (final String columnString : tableSegments) {
					final double columnValue = DataUtils.parseDouble(columnString);
					
					doubleTable.add(
						Double.valueOf(columnValue)
					);
				}
			}
		}
		
		return doubleTable;
	}
	
	/**
	 * Expects "count,{rows}": the count, with trailing groupSeparator removed, must equal the
	 * number of rows split on recordSeparator, or null is returned. A row of three unit-separated
	 * ints adds its values to the ranks, columnA and columnB lists; rows of any other shape are
	 * skipped, so these lists can be shorter than count.
	 */
	public ArrayList getIntTable(int fieldId) {
		ArrayList integerTable = null;
		
		final String tableString = getText(fieldId, false);
		if (tableString != null && tableString.length() > 0) {
			final String[] tableSegments = tableString.split(Separators.comma);
			if (tableSegments.length == 2) {
				final String countString = tableSegments[0];
				final int count = DataUtils.parseInt(DataUtils.trimTrailing(countString, Separators.groupSeparator));
				final String[] tableRows = DataUtils.stripBraces(tableSegments[1]).split(Separators.recordSeparator);
				
				if (count == tableRows.length) {
					integerTable = new ArrayList();
					
					final ArrayList/*<Integer>*/ ranks = new ArrayList();
					final ArrayList/*<Integer>*/ columnA = new ArrayList();
					final ArrayList/*<Integer>*/ columnB = new ArrayList();
					
					for (final String tableRow : tableRows) {
						final String itemRegex = Separators.unitSeparator;
						final String[] rowColumns = tableRow.split(itemRegex);
						
						if (rowColumns.length == 3) {
							final int rank = DataUtils.parseInt(rowColumns[0]);
							final int dataType1 = DataUtils.parseInt(rowColumns[1]);
							final int dataType2 = DataUtils.parseInt(rowColumns[2]);
							
							ranks.add(Integer.valueOf(rank));
							columnA.add(Integer.valueOf(dataType1));
							columnB.add(Integer.valueOf(dataType2));
						}
					}
					
					integerTable.add(ranks);
					integerTable.add(columnA);
					integerTable.add(columnB);
				}
			}
		}
		
		return integerTable;
	}

	/**
	 * Returns the text from the first groupSeparator on. substring keeps the separator, but trim
	 * drops it because it is below space, so "AB<GS> X " gives "X". Index 0 is rejected, so a
	 * value that starts with the separator, or has none, gives null.
	 */
	public String getSuffixText(int fieldId, boolean trimBraces) {
		String dataString = null;
		
		if (fieldId != Integer.MIN_VALUE && fieldId >= 1) {
			final String sourceString = getText(fieldId, false);
			
			if (sourceString != null && sourceString.length() > 0) {
				final int index = sourceString.indexOf(Separators.groupSeparator);
				if (index > 0) {
					dataString = sourceString.substring(index).trim();
					
					if (trimBraces) {
						dataString = DataUtils.stripBraces(dataString);
					}
				}
			}
		}
		
		return dataString;
	}
	
}
