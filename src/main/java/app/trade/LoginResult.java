/*
 * Lists outcomes of login, logout and connection steps. OK_ values are successes, including states
 * that ask for a further step such as the OTPNeed ones. ERR_ values are failures grouped by
 * service, session, packet, configuration and network. None and ERR_Unknown are outside both
 * groups.
 */
package app.trade;

public enum LoginResult {
        None,
        OK_G2FFLogin,
        OK_G2SOFLogin,
        OK_AlbeTia,
        OK_TradeLogout,
        OK_InfoLogin,
        OK_InfoLogout,
        OK_FreeInfoLogin,
        OK_FreeInfoLogout,
        OK_CCOGInfoLogin,
        OK_CCOGInfoLogout,
        OK_ForceChgPasswd,
        OK_Brokerlist,
        /**
         * These three values are OK_ results, yet the OTP step still has to follow before login
         * completes.
         */
        OK_OTPNeed,
        OK_G2FFOTPNeed,
        OK_G2SOFOTPNeed,
        ERR_G2FFLoginFail,
        ERR_G2FFNoPermission,
        ERR_G2FFDuplicateLogon,
        ERR_G2SOFLoginFail,
        ERR_G2SOFNoPermission,
        ERR_G2SOFDuplicateLogon,
        ERR_Brokerlist,
        ERR_AlbeTiaFail,
        ERR_TradeReconnFail,
        ERR_TradeStreamLoginFail,
        ERR_TradeReqTimeout,
        ERR_InfoLoginFail,
        ERR_InfoReconnFail,
        ERR_InfoConnectionLost,
        ERR_InfoInvalidUser,
        ERR_InfoNoPermisson,
        ERR_InfoLoginAgentFail,
        ERR_ConnectionFail,
        ERR_InvalidUser,
        ERR_InvalidPassword,
        ERR_InvalidOTP,
        ERR_G2FFInvalidOTP,
        ERR_G2SOFInvalidOTP,
        ERR_InvalidSession,
        ERR_InvalidPacket,
        ERR_DuplicateLogon,
        ERR_ConfigFail,
        ERR_NoInternet,
        /**
         * Catch-all failure at the end of the list, for outcomes that none of the named ERR_
         * values cover.
         */
        ERR_Unknown;

}
