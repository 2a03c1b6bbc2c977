/*
 * Handles the confirmation dialog for cancelling one pending transaction and sends the cancel
 * request through the owning fragment. On the positive button it shows the fragment's overlay and
 * then takes one of two paths. For a sub-account it builds a JSON CancelPendTran trade message and
 * passes it to requestTradeOrder. Otherwise it builds a PendingTransCancel FIX message with one
 * record of the transaction's fields and passes it to requestInfoQuote. Each path leaves early
 * through break inside a do/while(false) block when a check fails, and the overlay stays on only
 * when a request was handed off.
 */
package app.task3;

import android.content.DialogInterface;

import java.util.Date;

import org.json.JSONObject;

import app.account.Transaction;
import app.market.Board;
import app.message.LedgerUpdate;
import app.model4.Region;
import trademodel.TradeMessage;
import trademodel.MessageType;
import app.fields.RequestFactory;
import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;

public class CancelDialogListener implements DialogInterface.OnClickListener {
	
	/**
	 * Fragment that supplies the account, settings and request methods, and whose overlay this
	 * listener toggles.
	 */
	public final PendingTransFragment owner;
	/**
	 * Transaction the dialog was opened for; a null or invalid record makes either path stop
	 * before any request is built.
	 */
	public final Transaction			record;
	
	public CancelDialogListener(PendingTransFragment fragment, final Transaction record) {
		
		owner = fragment;
		this.record = record;
	}
	
	@Override
	public void onClick (DialogInterface dialog, int which) {
		
		// Any other button leaves the fragment untouched, so the overlay is never shown for a
		// dismissal.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			
			// The overlay is raised before the request is built. Every early break falls through
			// to the reset at the end, while a sent request returns and leaves the overlay on.
			owner.setOverlayState(true);
			
			{
				boolean handled = false;
				
				if (owner.isSubAccount) {
					do {
						
						final Transaction t = record;
						
						if (android.support.v4.media.SharedHelpers.isEmpty(owner.pendingSymbol) || t == null || !t.isValid()) { break; }
						
						TradeMessage message = null;
						
						{ // CancelPendTran
							
							String accNo = owner.pendingSymbol, transID = t.key;
							// The suffix is removed before the emptiness check, so a symbol that
							// is only a suffix also stops the cancel.
							accNo = android.support.v4.media.SharedHelpers.stripAccountSuffix(accNo);
							
							if (android.support.v4.media.SharedHelpers.isEmpty(accNo) || android.support.v4.media.SharedHelpers.isEmpty(transID)) { break; }
							
							JSONObject data = new JSONObject();
							android.support.v4.media.session.CommonHelpers.putString(data, "accNo", accNo);
							android.support.v4.media.session.CommonHelpers.putString(data, "transID", transID);
							
							message = new TradeMessage(MessageType.CancelPendTran);
							message.json = data;
						}
						
						if (message == null) { break; }
						
						owner.requestTradeOrder(message,
								new LedgerUpdate(owner.pendingSymbol));
						handled = true;
						
					} while (false);
					
					if (handled) { return; }
				}
				else {
					do {
						
						final Transaction t = record;
						
						if (android.support.v4.media.SharedHelpers.isEmpty(owner.pendingSymbol) || t == null || !t.isValid()) { break; }
						
						// May be null, in which case the business date is computed instead of
						// taken from the board.
						final Board board = owner.tradeSettings.getSymbolInfo("SI_G2Trade");
						
						String clientId = owner.pendingSymbol;
						clientId = android.support.v4.media.SharedHelpers.isEmpty(clientId) ? "" : clientId;
						
						android.support.v4.media.session.DateUtils.epochDate();
						android.support.v4.media.session.DateUtils.epochDate();
						android.support.v4.media.session.DateUtils.epochDate();
						android.support.v4.media.session.DateUtils.epochDate();
						android.support.v4.media.session.DateUtils.epochDate();
						
						final String transCode, refNum, entitleId, seqId;
						final int status;
						final String lkType, lkId;
						
						{
							transCode = t.transCode;
							refNum = t.key;
							entitleId = t.entId;
							seqId = t.seqNum;
							status = t.status;
							
							lkType = t.lkTypeRaw;
							lkId = t.linkupId;
						}
						
						// This offset is used both for the computed business date and for
						// formatting every timestamp sent below.
						final int timeZone = owner.tradeSettings.timeOffset;
						final Date createdTimeObj, updatedTimeObj;
						final Date createdTimeForDetailObj, updatedTimeForDetailObj;
						
						{
							createdTimeObj = t.createdOn;
							updatedTimeObj = t.updatedOn;
							
							createdTimeForDetailObj = t.detailCreatedOn;
							updatedTimeForDetailObj = t.detailUpdatedOn;
						}
						
						final Date businessDateObj;
						
						{
							// The board's business date is used when the board has one. Otherwise
							// the date is computed from the connection's time zone.
							businessDateObj = (board != null && board.businessDate != null ? board.businessDate : android.support.v4.media.session.DateUtils.startOfDayMinusHours(timeZone));
						}
						
						FixMessage requestContent = null;
						
						{
							// Transactions listed under the OST type are not cancelled by this
							// path; the break ends the block without sending a request.
							if (!android.support.v4.media.SharedHelpers.isEmpty(owner.transType) && owner.transType.equals("OST")) { break; }
							
							final Region market = RequestFactory.market;
							
							// A missing reference number or a status of 1 stops the request, so a
							// status-1 record with a refNum still ends with the overlay cleared.
							if (android.support.v4.media.SharedHelpers.isEmpty(refNum) ||
									status == 1) {
								break;
							}
							
							String businessDate, createdTime, updatedTime, createdTimeForDetail, updatedTimeForDetail;
							
							createdTime = RequestFactory.formatTimestamp(createdTimeObj, timeZone);
							updatedTime = RequestFactory.formatTimestamp(updatedTimeObj, timeZone);
							
							createdTimeForDetail = RequestFactory.formatTimestamp(createdTimeForDetailObj, timeZone);
							updatedTimeForDetail = RequestFactory.formatTimestamp(updatedTimeForDetailObj, timeZone);
							
							businessDate = RequestFactory.formatDate(businessDateObj, timeZone, false);
							
							ValueStore data = new ValueStore();
							
							data.putString(FieldId.CLIENT_ID,
									clientId);
							data.putString(FieldId.TRANS_TYPE,
									transCode);
							data.putString(FieldId.REF_NUM,
									refNum);
							data.putString(FieldId.ENTITLEMENT_ID,
									entitleId);
							data.putString(FieldId.SEQ_ID,
									seqId);
							data.putString(FieldId.LINKUP_TYPE,
									lkType);
							data.putString(FieldId.LINKUP_ID,
									lkId);
							// The requested status is the fixed code PI, not the transaction's
							// current status.
							data.putString(FieldId.STATUS,
									"PI");
							
							data.putString(FieldId.CREATED_TIME,
									createdTime);
							data.putString(FieldId.UPDATED_TIME,
									updatedTime);
							
							data.putString(FieldId.CREATED_TIME_FOR_DETAIL,
									createdTimeForDetail);
							data.putString(FieldId.UPDATED_TIME_FOR_DETAIL,
									updatedTimeForDetail);
							
							data.putString(FieldId.BUSINESS_DATE,
									businessDate);
							
							// The whole request is one default-typed group holding this single
							// record.
							RecordGroup group = new RecordGroup(DataType.DEFAULT);
							group.addItem(data, false);
							
							RequestType requestType = RequestType.PendingTransCancel;
							
							requestContent = new FixMessage(requestType);
							requestContent.entries.add(group);
						}
						
						if (requestContent == null) { break; }
						
						owner.requestInfoQuote(requestContent,
								new LedgerUpdate(owner.pendingSymbol));
						handled = true;
						
					} while (false);
					
					if (handled) { return; }
				}				
			}
			
			// Reached only when a path broke out before sending, so the overlay shown above is
			// removed again.
			owner.setOverlayState(false);
		}
	}
}
