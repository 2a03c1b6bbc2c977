/*
 * Declares twenty-four constants, from None to HKEx. Ordinals follow declaration order, so None is
 * 0.
 */
package app.model4;

public enum OrderKind {
	None,
	Full,
	Half,
	Quarter,
	Phone,
	ChangePW,
	ChangePin,
	ForceChgPW,
	Historical,
	Futures,
	StockOpts,
	HK,
	US,
	AH,
	IPO,
	OpenAccount,
	Equity,
	Derivatives,
	Account,
	Chart,
	Detail,
	Compact,
	TLog,
	
	HKEx
}
