/*
 * Runs a client login session against a trading service through URL-based transports. sendLogin
 * generates a fresh DESede key and sends it, with the credentials, inside one RSA-encrypted form.
 * handleLoginResponse decrypts the reply with that key and stores the session key, which
 * sendMessage and encryptParam then use to build and encrypt tag=value messages. sendLoginStream
 * opens a second, streaming transport whose queue a ResponseThread drains, and onEvent restarts
 * that thread. Every outgoing request is recorded in pendingRequests under its transport id so the
 * DataCallback methods can route each reply by the stored priority, and results reach the listener
 * through onAlbeTiaResult and onTradeResponse.
 */
package app.charmap;

import android.annotation.SuppressLint;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.AppLog;
import android.support.v4.media.session.CommonHelpers;
import android.support.v4.media.session.DateUtils;

import androidx.fragment.app.IntEnums;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import app.net.DataCallback;
import app.net.Downloader;
import app.convert.ChineseConverter;
import app.trade.NetworkManager;
import app.util.DataUtils;
import fix.DataType;
import fix.FieldId;
import fix.FixDelimiters;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;

public class LoginSession implements DataCallback
{
    /**
     * Created by sendLoginStream to run a PeriodicTask every 1000 ms; each new stream login
     * cancels the previous timer and replaces it.
     */
    public Timer healthTimer;
    /**
     * Every use casts this to NetworkManager, so at runtime it must be that type or the cast
     * throws.
     */
    public SessionListener listener;
    /**
     * Maps Long transport request ids to RequestEntry objects; compound check-then-act steps
     * synchronize on the map itself, and senders hold the same lock while they register.
     */
    public final ConcurrentHashMap pendingRequests = new ConcurrentHashMap();
    public String appName = null;
    public String appVersion = null;
    public String appRelease = null;
    public String deviceBrand = null;
    /**
     * Integer.MIN_VALUE and NaN mean unknown here; sendLogin writes "UnknownSize" into the remark
     * unless all three screen values are set and positive.
     */
    public int screenWidth = Integer.MIN_VALUE;
    public int screenHeight = Integer.MIN_VALUE;
    public double screenSize = Double.NaN;
    public Downloader transport = null;
    public StreamReader streamTransport = null;
    /**
     * Country id 2, 3 or 4 maps to a code in countryCode; configure also uses it to choose the
     * server key, and 3 turns on the Vietnamese branches.
     */
    public int country = 1;
    public int channelType = 1;
    public int languageType = 2;
    public String clientIp = null;
    public String loginId = null;
    public String userId = null;
    /**
     * Taken from the login reply; sessionToken is this key with loginId appended, and encryptParam
     * and decodeContent use that token as key material.
     */
    public String sessionKey = null;
    public String sessionToken = null;
    /**
     * Set by configure only for country ids 2 and 3; for any other country it stays null.
     */
    public String publicKeyPem = null;
    /**
     * Regenerated on every sendLogin and sent to the server in the key field; it decrypts the
     * login reply, and sendMessage refuses to send while it is null.
     */
    public SecretKey desKey = null;
    /**
     * Passed unchanged to ChineseConverter.encrypt and decrypt alongside the token and vector.
     */
    public int cipherParam = 1000;
    /**
     * The recNo of the current login; it is registered as the login request's record number and
     * reset to Integer.MIN_VALUE by disconnect.
     */
    public int sessionSeq = Integer.MIN_VALUE;
    public int streamSeq = Integer.MIN_VALUE;
    /**
     * Id of the open stream request; onError compares against it to tell stream failures (codes
     * 700 and -1001) from other failures.
     */
    public long streamRequestId = Long.MIN_VALUE;
    /**
     * Values used in this class: 1 for idle, 3 once a request is queued, and 4 (loginState only)
     * after a login reply carries a session key.
     */
    public int loginState = 1;
    public int streamState = 1;
    /**
     * Default 30; sendLogin and sendLoginStream replace it when given a positive timeout and pass
     * it to the new transport.
     */
    public int loginTimeout = 30;
    public int streamTimeout = 30;
    /**
     * Set to 60 on a successful login and back to Integer.MIN_VALUE by disconnect.
     */
    public int sessionTimeout = Integer.MIN_VALUE;
    /**
     * handleVerifyResponse passes rebuildSeq and rebuildCount to sendLoginStream, rebuildCount as
     * its timeout argument; while rebuildCount is Integer.MIN_VALUE that timeout falls back to 30.
     */
    public int rebuildSeq = Integer.MIN_VALUE;
    public int rebuildCount = Integer.MIN_VALUE;
    /**
     * Started from onEvent and flagged stopped rather than joined when it is replaced or the
     * stream is closed.
     */
    public ResponseThread recvThread = null;
    /**
     * Guards streamTransport, recvThread and the stream id, sequence and state across
     * sendLoginStream, onEvent and disconnectStream.
     */
    public Object streamLock = new Object();
    /**
     * loginUrl is used by sendLogin, streamUrl by sendLoginStream and encryptUrl by sendMessage;
     * none is assigned in this class.
     */
    public String loginUrl = null;
    public String streamUrl = null;
    public String encryptUrl = null;
    /**
     * The constructors start it at DateUtils.epochDate(); sendLoginStream and disconnectStream set
     * it to null.
     */
    public Date lastActivity;

    /**
     * Leaves publicKeyPem null and the default country, so configure must run before sendLogin can
     * build a server key.
     */
    public LoginSession()
    {
        DateUtils.epochDate();
        this.lastActivity = DateUtils.epochDate();
    }

    /**
     * Channel 4 gives the code "IH" and language 2 falls to the default "en".
     */
    public LoginSession(int country)
    {
        DateUtils.epochDate();
        this.lastActivity = DateUtils.epochDate();
        this.configure(country, 4, 2);
    }

    /**
     * Chooses the server RSA key for the country and stores the channel and language ids. It also
     * publishes the country code in CommonHelpers.tradeCountryCode, which sendMessage checks for
     * "VN". For example, configure(3, 5, 5) selects the second key, and with this country
     * channelCode(5) gives "IA" and languageCode(5) gives "vn".
     */
    public void configure(int country, int channel, int language)
    {
        this.country = country;
        String key = null;

        switch(country)
        {
            case 2:
                key = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAsm75z7s852l6mToY8zv8B9DpOrhjD8FT1ganI3ppD1ZM6RF1JcHr5pFtD2L5BZLztOy1aUy9bwHGBDk5KZW7ZvWevjKqXVdOkpU/8RHG0QxBTWvyV/8zEVsADV9eKlEWdHM4uHKh8RH/G9BTPU5D67P/b/zVUYbVxfcmXAVrUt7gkBWSFxROqUiIq0fr3Xi+KY2BK3iARlWoEfLZk+0jpZsl0OsZsZRI8ZBoBPUx9d3orSNDhqPnNZTL3y9tGJ9j0ZHkayIW0vxTTbq8dwxCPdf+VOeA8C5s0qbdnYL2DRizf4KkJ50JjRxk5vEqy54PyT2Vw3296UyTWFClvIhtQNfLiLCGRyqk1vBrHKiAZgcpm0Cfyipa7hbM4taDQvEhwBiEd8hHd/oX/8kHvq+AZyY8BYX7aOI7G5P91wlb01jo7v4iFmi51jELEECmuvwANUo7Zhaf8cd7yVNm3eqLHzaE2H/6VesPcl93nBB6b4AgJJx9QgRgJ7qe4AnVeA4UlaBm+tRUhW1QVBIFg+glHKubaU6b7xPgHZqYdM/2pat8HpIIscK7LesegSoi13NSsfdR0oWm5x69th9HZWHR+lcfBqKTUqna+nFiQZXe4BsthUUFwBe0zG92GEAIwl1GMvlAErXFgu9kkcSm8mKasC8J8VpMB0QKniY3NUtBfI0CAwEAAQ==";
                break;
            case 3:
                key = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAkndhXj8eKp0NY56bY7+sBkcnsyOUtICz/dsnURB1ZVJfwnoIZ8WN4ZzwaUDiLmeV7WjmYx5jYAMwx1LMfCRScIqSRELJJuOHEmRnpoEiFjatN6zHLhXdTktPzo1B2CXmO1dInytNyxjUUlAK5x2yWh89cKy2sxgT6bOpTQSjbcS3v9N3nyevgcnjlfXkXFhjQgICzOsbmBVRdKH3zSfYeaHQgC/MEKkFNwgp+wqY8kIkds45nG8Z7YjaPy+gVbqRU7i1WmNAzfrkVbuVR3Gp/XhMYzEBKwMTgwptZ1L4QOYcYgMmCPITs2S2cV/jx2zre0k/oWja23aF5QahlzTU/neC9v0v6j/xc1WtnQJyfvAWIUBUyt0NC37X5BhDokXBqV/zvLcf9ax906b4jIdk6v8YmMP4njGi7rv9OJr+ddwOmqrqG4CFFwlGm3KJ9bxVcQwTItx75GbOVhbpRHaSNZw8yKJ8FUoS2GcCzboaby5D3bf3tjdcRZUKZ/2EcTUvVgLdmRu06oD3yvc5xvIYNqOhO2rG1utAnXzO6CFH7NmCmhLJBFL2yuPlOiH1AfoMJSMtwpvWHKO3dLIT/k6TEWg/K99huP2PdzITBX9jK1XEFhqNaNWXJVGLTRYiMnobMdr5CSLrIyKM5wzVQqSkCMu9Mi5c0VPpm2njSUInHfkCAwEAAQ==";
                break;
            default:
                break;
        }

        this.publicKeyPem = key;
        this.channelType = channel;
        // Written to a shared static field rather than an instance field, so the last session
        // configured decides the Vietnamese message codes in sendMessage.
        CommonHelpers.tradeCountryCode = this.countryCode(country);
        this.languageType = language;
    }

    /**
     * Turns a transport error into a listener result, then finishes the pending request as failed
     * and removes it. For example, code -1001 on the stream request gives 15 and on any other
     * request gives 16. It also sets broadcast so that handleFixResponse does not report a second
     * error result for the same failure.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public void onError(long requestId, int errorCode, String errorMsg)
    {
        boolean notified = false;
        int resultCode = 1;
        boolean broadcast = false;
        // Codes 600, 602 and 601 give 8, 9 and 14, and 601 also closes the stream; code 700 sets 6
        // only for the stream request, but notified stays false, so nothing is sent to the
        // listener from here.
        switch(errorCode)
        {
            case 600:
            case 602:
                if(errorCode == 600)
                    resultCode = 8;
                else
                    resultCode = 9;
                notified = true;
                break;
            case 601:
                resultCode = 14;
                this.disconnectStream();
                notified = true;
                break;
            case 700:
                if(requestId == this.streamRequestId)
                    resultCode = 6;
                break;
            case -1001:
                if(requestId == this.streamRequestId)
                    resultCode = 15;
                else
                    resultCode = 16;
                notified = true;
                broadcast = true;
                break;
            default:
                break;
        }

        // The first listener call passes no message and no trade id; the per-request handlers
        // below may report again with more detail.
        if(notified && resultCode != 1 && this.listener != null)
            ((NetworkManager) this.listener).onAlbeTiaResult(Integer.MIN_VALUE, resultCode, null);

        RequestEntry request = this.findRequest(requestId);
        if(request != null)
        {
            AppLog.debug("e", "respReq: %s >>> [FAIL] %s", request.type, errorMsg);
            int requestPriority = IntEnums.ordinal(request.priority);

            // Routes on IntEnums.ordinal of the stored priority, the same switch onResponse uses;
            // ordinals 2, 4, 5 and 6 have no failure handler, but the entry is still removed
            // below.
            switch(requestPriority)
            {
                case 1:
                    // On failure content stays null. With country 2, msg stays null, mapResultCode
                    // returns 9, that value is filtered out, and the listener receives 5.
                    this.handleLoginResponse(request, false, null);
                    break;
                case 2:
                case 4:
                case 5:
                case 6:
                    break;
                default:
                    if(request.type == RequestType.VerifySession)
                        this.handleVerifyResponse(request, false, null);
                    else
                        this.handleFixResponse(request, false, null, broadcast);
                    break;
            }
        }

        // Runs whether or not an entry was found; onResponse itself removes nothing.
        this.removeRequest(requestId);
    }

    /**
     * Routes a successful reply by the stored priority ordinal. Ordinal 1 goes to the login
     * handler and VerifySession entries to the verify handler. Ordinals 4 to 6 are only passed
     * through decodeContent, with no handler told, and any other ordinal except 2 goes to
     * handleFixResponse.
     */
    @Override
    public void onResponse(long requestId, byte[] response)
    {
        RequestEntry request = this.findRequest(requestId);
        if(request != null)
        {
            AppLog.debug("e", "respReq: %s >>> [OK]", request.type);
            int requestPriority = IntEnums.ordinal(request.priority);

            switch(requestPriority)
            {
                case 1:
                    this.handleLoginResponse(request, true, response);
                    break;
                case 2:
                    break;
                case 4:
                case 5:
                case 6:
                    this.decodeContent(response);
                    break;
                default:
                    if(request.type == RequestType.VerifySession)
                        this.handleVerifyResponse(request, true, response);
                    else
                        this.handleFixResponse(request, true, response, false);
                    break;
            }
        }
    }

    /**
     * On reason 1000, starts a new receive thread when a stream transport exists and there is no
     * live thread. It runs under streamLock so disconnectStream cannot clear the transport
     * part-way. The thread is given the current streamRequestId and the transport's pending queue.
     */
    @Override
    public void onEvent(long requestId, int reason, Object eventData)
    {
        switch(reason)
        {
            case 1000:
                synchronized(this.streamLock)
                {
                if(this.streamTransport != null && (this.recvThread == null || this.recvThread.getState() == Thread.State.TERMINATED))
                {
                    // A terminated thread is flagged stopped before the reference is replaced.
                    if(this.recvThread != null)
                        this.recvThread.stopped = true;

                    this.recvThread = null;
                    this.recvThread = new ResponseThread(this, "RecvQueueThread", this.streamRequestId, this.streamTransport.pending);
                    this.recvThread.start();
                }
                }
                break;
        }

    }

    /**
     * Ignores a Long.MIN_VALUE id or an Integer.MIN_VALUE recNo, so such a request is never
     * tracked. A duplicate id updates the existing entry's status, priority, type and, when set,
     * creation time in place, so code already holding that entry sees the new values.
     */
    public final void registerRequest(long requestId, int recNo, int priority, RequestType type)
    {
        if(requestId != Long.MIN_VALUE && recNo != Integer.MIN_VALUE)
        {
            RequestEntry entry = new RequestEntry(requestId, recNo, priority, type);
            Long key = requestId;
            synchronized(this.pendingRequests)
            {
                if(this.pendingRequests.containsKey(key))
                {
                    RequestEntry existing = (RequestEntry)this.pendingRequests.get(key);
                    existing.status = entry.status;
                    existing.priority = entry.priority;
                    existing.type = entry.type;
                    if(!DateUtils.isUnset(entry.createdAt))
                        existing.createdAt.setTime(entry.createdAt.getTime());
                }
                else
                {
                    this.pendingRequests.put(key, entry);
                }
            }

        }
    }

    /**
     * Returns null for the Long.MIN_VALUE sentinel; taking the map lock makes a lookup wait for a
     * sender that is still registering the same id.
     */
    public final RequestEntry findRequest(long requestId)
    {
        if(requestId == Long.MIN_VALUE)
            return null;
        else
        {
            Long key = requestId;
            synchronized(this.pendingRequests)
            {
            return (RequestEntry)this.pendingRequests.get(key);
            }
        }
    }

    public final void removeRequest(long requestId)
    {
        if(requestId == Long.MIN_VALUE)
            return;
        else
        {
            Long key = requestId;
            if(this.pendingRequests.containsKey(key))
                this.pendingRequests.remove(key);

        }
    }

    /**
     * Needs a non-empty loginId and pin, and returns true only when the transport queues the
     * request. It ends any earlier session, generates a fresh DESede key, and builds a form of
     * channel, country, language, login id, pin and optional fsec and otp, plus the DES key, IP
     * and app remark. The whole form is RSA-encrypted with the country's server key and posted as
     * re=1&clm=<cipher>.
     */
    public boolean sendLogin(String loginId, String pin, String otp, String fsec, int recNo, String trustDevice, int timeout)
    {
        if(!SharedHelpers.isEmpty(loginId) && !SharedHelpers.isEmpty(pin))
        {
            AppLog.debug("e", "sendLogin");
            if(this.listener != null)
                ((NetworkManager) this.listener).useTradeService(this);
            if(timeout > 0)
                this.loginTimeout = timeout;

            // A fresh object has no session key, so this disconnects; after a successful login
            // loginState is 4, so disconnect also sends a Logout first.
            if(SharedHelpers.isEmpty(this.sessionKey) || SharedHelpers.isEmpty(this.sessionToken) || this.loginState != 1)
                this.disconnect();

            this.sessionSeq = recNo;
            if(this.transport != null)
                this.transport = null;

            // A new transport for each login, with this session as callback so replies reach
            // onResponse and onError.
            this.transport = new Downloader(this.loginTimeout, false, true);
            this.transport.callback = this;
            this.loginId = loginId;
            this.userId = loginId;
            this.clientIp = DataUtils.getLocalIpAddress();

            SecretKey key = null;

            try
            {
                KeyGenerator kgen = KeyGenerator.getInstance("DESede");
                key = kgen.generateKey();
            }
            catch(NoSuchAlgorithmException ex)
            {
                ex.printStackTrace();
            }

            this.desKey = key;
            ArrayList params = new ArrayList();
            params.add(String.format(Locale.US, "channel=%s", this.channelCode(this.channelType)));
            params.add(String.format(Locale.US, "country=%s", this.countryCode(this.country)));
            params.add(String.format(Locale.US, "lang=%s", this.languageCode(this.languageType)));
            params.add(String.format(Locale.US, "lid=%s", this.loginId));
            // Only pwd and fsec are URL-encoded; otp and the other values go in as given.
            params.add(String.format(Locale.US, "pwd=%s", DataUtils.urlEncode(pin)));
            if(!SharedHelpers.isEmpty(fsec))
                params.add(String.format(Locale.US, "fsec=%s", DataUtils.urlEncode(fsec)));

            if(!SharedHelpers.isEmpty(otp))
            {
                params.add(String.format(Locale.US, "otp=%s", otp));
                // keep_otp_flg is added only for country 3, and only when an otp is present.
                if(this.country == 3)
                    params.add(String.format(Locale.US, "keep_otp_flg=%s", trustDevice));
            }

            // Carries the new DES key so the server can encrypt its reply, which
            // handleLoginResponse decrypts with desKey.
            params.add(String.format(Locale.US, "key=%s", ChineseConverter.encodeKey(this.desKey.getEncoded())));
            params.add(String.format(Locale.US, "ip=%s", this.clientIp));
            Object[] parts = new Object[1];
            StringBuilder remark = new StringBuilder();
            // Builds app_version|Arelease|size|brand. For example, app "MyApp", version
            // "1.2.3(4)", release "12", screen 1080 by 2400 at 6.47 in and brand "Brand" give
            // "MyApp_1.2.3(4)|A12|1080x2400_6.5in|Brand", since %.1f rounds 6.47 to 6.5.
            String app = SharedHelpers.isEmpty(this.appName) ? "AppXXX" : this.appName;
            String version = SharedHelpers.isEmpty(this.appVersion) ? "x.x.x(x)" : this.appVersion;
            String release = SharedHelpers.isEmpty(this.appRelease) ? "x.x" : this.appRelease;
            String brand = SharedHelpers.isEmpty(this.deviceBrand) ? "UnknownBrand" : this.deviceBrand;
            String size = "UnknownSize";
            if(this.screenWidth != Integer.MIN_VALUE && this.screenWidth > 0 && this.screenHeight != Integer.MIN_VALUE && this.screenHeight > 0 && !Double.isNaN(this.screenSize) && this.screenSize > 0.0)
                size = String.format(Locale.US, "%dx%d_%.1fin", this.screenWidth, this.screenHeight, this.screenSize);

            remark.append(String.format(Locale.US, "%s_%s", app, version));
            remark.append(String.format(Locale.US, "|A%s", release));
            remark.append(String.format(Locale.US, "|%s", size));
            remark.append(String.format(Locale.US, "|%s", brand));
            AppLog.debug("e", "AppVersionString[" + remark.toString() + "]");
            parts[0] = remark.toString();
            // parts is passed as the varargs array, so %s receives its single element, the remark
            // text.
            params.add(String.format(Locale.US, "remark=%s", parts));
            String content = DataUtils.joinStrings("&", params);
            PublicKey serverKey = null;
            // The decoded bytes are read as an X.509 SubjectPublicKeyInfo RSA key; either
            // exception leaves serverKey null, so nothing gets encrypted.
            byte[] certBytes = ChineseConverter.decode(this.publicKeyPem);
            if(certBytes != null)
                try
                {
                    X509EncodedKeySpec x509Spec = new X509EncodedKeySpec(certBytes);
                    KeyFactory kf = KeyFactory.getInstance("RSA");
                    serverKey = kf.generatePublic(x509Spec);
                }
                catch(NoSuchAlgorithmException ex)
                {
                    ex.printStackTrace();
                }
                catch(InvalidKeySpecException ex)
                {
                    ex.printStackTrace();
                }

            byte[] encrypted = null;
            // Uses one RSA/PKCS#1 v1.5 block, so the UTF-8 form must fit within the key's modulus
            // length minus 11 bytes; longer input makes doFinal throw, which is caught and leaves
            // encrypted null.
            if(content != null && content.length() > 0 && serverKey != null)
            {
                byte[] plain = DataUtils.toUtf8Bytes(content);
                if(plain != null)
                    try
                    {
                        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                        // Mode 1 is Cipher.ENCRYPT_MODE.
                        c.init(1, serverKey);
                        encrypted = c.doFinal(plain);
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
            }

            String stringCipher = ChineseConverter.encode(encrypted);
            stringCipher = DataUtils.urlEncode(stringCipher);
            content = String.format(Locale.US, "re=1&clm=%s", stringCipher);
            AppLog.debug("e", "LoginG2 - %s [%s]", this.loginUrl, content);
            // An empty cipher text, from a missing key or a failed encryption, is logged and the
            // method returns false without sending.
            if(!SharedHelpers.isEmpty(stringCipher))
            {
                // registered, and marked sent, before its reply is looked up (findRequest takes the same lock), as sendMessage's requests
                synchronized(this.pendingRequests)
                {
                long requestId = this.transport.request(this.loginUrl, content, 1);
                if(requestId != Long.MIN_VALUE)
                {
                    // Registered with priority 2 and type Login; loginState 3 marks a login that
                    // is waiting for its reply.
                    this.registerRequest(requestId, this.sessionSeq, 2, RequestType.Login);
                    this.loginState = 3;
                    return true;
                }
                }
            }
            else
            {
                AppLog.debug("e", "SecKeyRef AddPublicKey Fail");
            }
        }

        return false;
    }

    /**
     * Decrypts the login reply with desKey. Country 3 needs a second ChineseConverter.decodeBytes
     * pass. Country 2 replies are split into tag^value pairs, and other countries go through
     * SharedHelpers.parseSessionMessage. The reply then decides the result: a session key gives 3
     * and stores the session, an OTP flag gives 2 or 12, and otherwise a mapped code is used. The
     * listener receives the outcome with the entry's status as trade id.
     */
    public final void handleLoginResponse(RequestEntry entry, boolean isSuccess, byte[] response)
    {
        byte[] content = null;
        if(isSuccess && response != null && response.length != 0)
        {
            byte[] binary = ChineseConverter.decodeBytes(response);
            SecretKey key = this.desKey;

            try
            {
                Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
                // Mode 2 is Cipher.DECRYPT_MODE; any failure, including a null desKey, leaves
                // content null.
                cipher.init(2, key);
                content = cipher.doFinal(binary);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                content = null;
            }

            if(this.country == 3)
                content = ChineseConverter.decodeBytes(content);
        }

        String contentStr = CommonHelpers.toLogText(DataUtils.bytesToString(content));
        // 5 stays the result whenever the mapped code is 1, 8, 9, 13 or 18.
        int resultCode = 5;
        AppLog.debug("e", "respLogin: %s >>> [%s|%s|%s] %s", entry.type, response != null ? String.valueOf(response.length) : "-", content != null ? String.valueOf(content.length) : "-", isSuccess ? "T" : "F", SharedHelpers.isEmpty(contentStr) ? "-" : contentStr);
        AppLog.debug("e", "respLogin: %s", content != null ? "/" : (isSuccess ? "Empty Login Content" : "Login Fail"));
        FixMessage msg = null;
        if(this.country == 2)
        {
            int offset = SharedHelpers.scanOffset;
            if(content != null && content.length != 0)
            {
                // Login data is "tag^value" pairs separated by '|'
                ValueStore fields = new ValueStore();
                offset = 0;
                int end;

                // For example, "101^Y|102^E01" (13 bytes): '|' is at 5, so the first group is
                // "101^Y"; offset becomes 6, no '|' follows, so end becomes 13 and the group is
                // "102^E01"; offset becomes 14 and the loop stops.
                do
                {
                    end = DataUtils.indexOfByte(content, (byte)'|', offset);
                    if(end == -1)
                        end = content.length;

                    // Skips empty groups such as the one between "||".
                    if(end > offset && end <= content.length)
                    {
                        byte[] group = DataUtils.copyBytesRange(content, offset, end - offset);
                        int keyPos = DataUtils.indexOfByte(group, (byte)'^');
                        if(keyPos != -1)
                        {
                            String key = DataUtils.bytesToStringRange(group, 0, keyPos);
                            byte[] data = DataUtils.copyBytesRange(group, keyPos + 1, group.length - keyPos - 1);
                            int num = DataUtils.parseInt(key);
                            // Tags missing from TAG_MAP come back as None and are dropped.
                            FieldId fieldId = (FieldId)FieldId.TAG_MAP.get(num, FieldId.None);
                            if(fieldId != null && !fieldId.equals(FieldId.None))
                                fields.putBytes(fieldId, data);
                        }
                        else
                        {
                            AppLog.debug("i", "LoginData Pair Problem: %s", DataUtils.bytesToString(group));
                        }
                    }

                    // When no '|' is left, end is content.length, so offset passes the end and the
                    // while condition ends the loop.
                    offset = end + 1;
                }
                while(offset > 0 && offset < content.length);

                // Wrapped as one DEFAULT record group, the segment type that findSegment asks for
                // after this branch.
                RecordGroup wrapper = new RecordGroup(DataType.DEFAULT);
                wrapper.addItem(fields, false);
                msg = new FixMessage();
                msg.body = content.clone();
                msg.entries.add(wrapper);
                String val = DataUtils.bytesToString(msg.body);
                AppLog.debug("i", val != null ? CommonHelpers.toLogText(val) : "ExtractFAIL");
                if(fields.hasValues())
                {
                    // RETURN_STATUS parsed as a boolean (default false) becomes possDup, and the
                    // error code goes to text, which mapResultCode switches on.
                    msg.possDup = DataUtils.parseBoolean(fields.getText(FieldId.RETURN_STATUS, true), false);
                    msg.text = fields.getText(FieldId.RETURN_ERROR_CODE, true);
                    msg.doubleValue = fields.getString(FieldId.RETURN_ERROR_MSG);
                }

                // A message built here has no session type, so it is labelled Login.
                if(msg.session == RequestType.None)
                    msg.session = RequestType.Login;
            }
        }
        else
        {
            msg = SharedHelpers.parseSessionMessage(content);
        }

        ValueStore fields = null;
        if(msg != null)
            fields = msg.findSegment(DataType.DEFAULT);

        // Computed before the session-key and OTP checks, which can override it.
        int mapped = this.mapResultCode(msg);
        if(msg != null && fields != null)
        {
            FieldId flagField;
            if(this.country == 3)
                flagField = FieldId.OTP_LOGIN_FLAG_VN;
            else
                flagField = FieldId.OTP_LOGIN_FLAG;

            String otpFlag = fields.contains(flagField) ? fields.getText(flagField, true) : null;
            // Success needs both possDup and a SESSION_KEY field. For example, key "K1" with
            // loginId "u1" gives sessionToken "K1u1", loginState 4 and result 3.
            if(msg.possDup && fields.contains(FieldId.SESSION_KEY))
            {
                this.sessionKey = fields.getText(FieldId.SESSION_KEY, true);
                this.sessionToken = this.sessionKey + this.loginId;
                this.loginState = 4;
                this.sessionTimeout = 60;
                mapped = 3;
            }
            else if(!SharedHelpers.isEmpty(otpFlag) && !otpFlag.equals("0"))
            {
                msg.session = RequestType.LoginOTP;
                mapped = msg.possDup ? 2 : 12;
            }

            // The entry's status is reported to the listener as the trade id.
            msg.sequenceNumber = entry.status;
        }

        if(mapped != 1 && mapped != 9 && mapped != 8 && mapped != 13 && mapped != 18)
            resultCode = mapped;

        if(this.listener != null)
        {
            int tradeId = Integer.MIN_VALUE;
            if(msg != null)
                tradeId = msg.sequenceNumber;
            ((NetworkManager) this.listener).onAlbeTiaResult(tradeId, resultCode, msg);
        }

    }

    /**
     * Maps a parsed reply to a result code: 9 when there is no message or body. A Disconnect
     * message gives 17 if SM_SYSTEM_CODE is "KO1", otherwise 8. Other messages are matched on
     * their text code, for example "SEE509" gives 18 and "SEW002" gives 11. Unlisted codes fall
     * back to SYS_CODE, which gives 17 for "KO1", 13 for any other value, and 1 when it is absent.
     * handleFixResponse treats 1 as no error.
     */
    public final int mapResultCode(FixMessage msg)
    {
        if(msg != null && msg.body != null)
        {
            if(msg.session == RequestType.Disconnect)
            {
                ValueStore wrap = msg.findSegment(DataType.DEFAULT);
                if(wrap != null && wrap.contains(FieldId.SM_SYSTEM_CODE))
                {
                    String val = wrap.getText(FieldId.SM_SYSTEM_CODE, true);
                    if(!SharedHelpers.isEmpty(val) && val.equals("KO1"))
                        return 17;
                }
                return 8;
            }
            else
            {
                String responseCode = SharedHelpers.isEmpty(msg.text) ? "" : msg.text;
                // A null or empty text becomes "" and takes the default branch.
                switch(responseCode)
                {
                    case "SEE502":
                        return 10;
                    case "SEE505":
                    case "SEE506":
                    case "SEE517":
                        return 8;
                    case "SEE509":
                        return 18;
                    case "SEE520":
                        return 17;
                    case "SEW002":
                        return 11;
                    case "CMM501":
                    case "CMM507":
                        return 1;
                    default:
                        ValueStore wrap = msg.findSegment(DataType.DEFAULT);
                        if(wrap != null && wrap.contains(FieldId.SYS_CODE))
                        {
                            String val = wrap.getText(FieldId.SYS_CODE, true);
                            if(!SharedHelpers.isEmpty(val))
                                return val.equals("KO1") ? 17 : 13;
                        }
                        return 1;
                }
            }
        }
        else
        {
            return 9;
        }
    }

    public final void handleFixResponse(RequestEntry entry, boolean requestSuccess, byte[] response, boolean resultBroadcasted)
    {
        if(entry == null)
            return;

        byte[] responseBinary = requestSuccess ? this.decodeContent(response) : null;
        String contentStr = requestSuccess ? "EMPTY CONTENT" : "FAIL";
        // Replies of 200000 bytes or more are logged as "<Huge Content>" instead of their text.
        if(responseBinary != null)
            if(responseBinary.length < 200000)
            {
                contentStr = CommonHelpers.toLogText(DataUtils.bytesToString(responseBinary));
            }
            else
            {
                contentStr = "<Huge Content>";
            }

        AppLog.debug("e", "respFix: %s >>> %s", entry.type, SharedHelpers.isEmpty(contentStr) ? "-" : contentStr);
        FixMessage resultMsg = SharedHelpers.parseSessionMessage(responseBinary);
        int resultCode = this.mapResultCode(resultMsg);
        if(resultMsg == null)
            resultMsg = new FixMessage(entry.type);

        resultMsg.sequenceNumber = entry.status;
        if(!IntEnums.is(resultCode, 1))
            resultMsg.possDup = false;

        if(this.loginState == 4)
        {
            if(!IntEnums.is(resultCode, 1) && !resultBroadcasted && this.listener != null)
                ((NetworkManager) this.listener).onAlbeTiaResult(resultMsg.sequenceNumber, resultCode, resultMsg);

            new Date();
            if(this.listener != null)
                ((NetworkManager) this.listener).onTradeResponse(resultMsg.sequenceNumber, resultMsg);
        }
    }

    /**
     * Sends Logout first while transport, desKey and sessionKey are still set, because sendMessage
     * needs all three; clearing them first would drop the Logout. Afterwards credentials are
     * blanked to "", the transport is detached so later replies no longer reach this session, and
     * every pending entry is discarded.
     */
    public void disconnect()
    {
        if(this.loginState == 4)
            this.sendMessage(new FixMessage(RequestType.Logout), 0);

        this.disconnectStream();
        this.loginId = "";
        this.clientIp = "";
        this.desKey = null;
        this.sessionToken = "";
        this.sessionKey = "";
        if(this.transport != null)
        {
            AppLog.debug("e", "disconnectG2");
            this.transport.callback = null;
            this.transport = null;
        }

        this.sessionSeq = Integer.MIN_VALUE;
        this.loginState = 1;
        this.sessionTimeout = Integer.MIN_VALUE;
        this.pendingRequests.clear();
    }

    /**
     * Opens the streaming connection. It needs loginState 4 and a non-empty loginId, clientIp and
     * sessionToken. Under streamLock it replaces any existing StreamReader and posts param=login
     * with channel, login id, an optional rebuildSeq and the IP encrypted with encryptParam. It
     * returns true only for a positive request id, which it registers with priority 3 before
     * restarting the health timer.
     */
    public boolean sendLoginStream(int sequence, int rebuildSeq, int timeout)
    {
        if(this.loginState == 4 && !SharedHelpers.isEmpty(this.loginId) && !SharedHelpers.isEmpty(this.clientIp) && !SharedHelpers.isEmpty(this.sessionToken))
        {
            synchronized(this.streamLock)
            {
                AppLog.debug("e", "sendLoginStream");
                this.streamTimeout = timeout > 0 ? timeout : 30;
                this.streamSeq = sequence;
                this.lastActivity = null;
                if(this.streamTransport != null)
                {
                    // The old reader is flagged stopped and detached before being replaced, so its
                    // late callbacks do not reach this session.
                    this.streamTransport.stopped = true;
                    this.streamTransport.callback = null;
                    this.streamTransport = null;
                }

                this.streamTransport = new StreamReader(this.streamTimeout, false, true);
                this.streamTransport.callback = this;
                ArrayList params = new ArrayList();
                params.add(String.format(Locale.US, "param=login"));
                params.add(String.format(Locale.US, "channel=%s", this.channelCode(this.channelType)));
                params.add(String.format(Locale.US, "lid=%s", this.loginId));
                // rebuildSeq is sent only when positive, so 0 or Integer.MIN_VALUE leaves the
                // field out.
                if(rebuildSeq > 0)
                    params.add(String.format("rebuildSeq=%d", rebuildSeq));

                String encryptParam = this.encryptParam(this.clientIp);
                params.add(String.format(Locale.US, "msg=%s", encryptParam));
                String content = DataUtils.joinStrings("&", params);
                AppLog.debug("e", "LoginG2Stream - %s [%s] from seq: %d", this.streamUrl, content, rebuildSeq);
                long requestId = this.streamTransport.request(this.streamUrl, content, 1);
                // Unlike sendLogin, this also rejects ids of zero or below.
                if(requestId != Long.MIN_VALUE && requestId > 0L)
                {
                    this.streamRequestId = requestId;
                    this.registerRequest(requestId, sequence, 3, RequestType.None);
                    this.streamState = 3;
                    if(this.healthTimer != null)
                    {
                        this.healthTimer.cancel();
                        this.healthTimer = null;
                    }

                    this.healthTimer = new Timer("StreamHealthCheck");
                    PeriodicTask timerTask = new PeriodicTask(this, null);
                    // Delay 0 and period 1000 ms: the first health check runs at once, then one
                    // runs every second.
                    this.healthTimer.schedule(timerTask, 0L, 1000L);
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Encrypts msg under sessionToken with a fresh random vector and returns the encoded vector
     * followed by the encoded cipher text, URL-encoded as a whole. The token must already be set,
     * so this is meaningful only after a successful login.
     */
    public final String encryptParam(String msg)
    {
        // Random 8-byte vector is sent in front of the cipher text
        byte[] randomKey = new byte[8];
        SecureRandom r = new SecureRandom();
        r.nextBytes(randomKey);
        byte[] content = DataUtils.toUtf8Bytes(msg);
        byte[] encrypted = ChineseConverter.encrypt(content, this.sessionToken, randomKey, this.cipherParam);
        String stringKey = ChineseConverter.encode(randomKey);
        String stringCipher = ChineseConverter.encode(encrypted);
        String result = stringKey + stringCipher;
        return DataUtils.urlEncode(result);
    }

    /**
     * Clears all stream state under streamLock so onEvent cannot start a thread against a
     * transport being torn down. Reader and thread are flagged stopped, not joined. Resetting
     * streamRequestId to Long.MIN_VALUE stops onError from matching the old stream request.
     */
    public void disconnectStream()
    {
        synchronized(this.streamLock)
        {
            if(this.streamTransport != null)
            {
                AppLog.debug("e", "disconnectG2Stream");
                StreamReader reader = this.streamTransport;
                AppLog.debug("g", "abortStream");
                reader.stopped = true;
                this.streamTransport.callback = null;
                this.streamTransport = null;
            }

            if(this.recvThread != null)
                this.recvThread.stopped = true;

            this.recvThread = null;
            this.streamRequestId = Long.MIN_VALUE;
            this.streamSeq = Integer.MIN_VALUE;
            this.streamState = 1;
            this.lastActivity = null;
        }
    }

    /**
     * Needs a transport; builds a header of tags 8, 35, 142, 347, 7800, 34 and 369, then the
     * record groups, and encrypts the whole text through encryptParam. The result is posted as
     * encrypt=1&channel&lang&param to encryptUrl, which requires encryptUrl, desKey and
     * sessionKey. It returns true once queued; a transport that returns no id leads to result 7
     * for the listener.
     */
    public boolean sendMessage(FixMessage msg, int tranId)
    {
        if(this.transport == null)
            return false;
        else
        {
            msg.senderId = this.channelCode(this.channelType);
            msg.targetId = this.languageCode(this.languageType);
            // Tags 34 and 369 are written from these fields, so both always carry 0.
            msg.checkSum = 0;
            msg.bodyLength = 0;
            boolean bodyFound = false;
            DataType type = DataType.DEFAULT;
            if(!type.equals(DataType.None))
            {
                // The scan holds the entries list's lock.
                synchronized(msg.entries)
                {
                    for(RecordGroup group : msg.entries)
                        if(group.type.equals(type))
                        {
                            bodyFound = true;
                            break;
                        }
                }
            }

            // Adds a DEFAULT group holding an empty ValueStore so the lookup below has a store to
            // write the session fields into.
            if(!bodyFound)
            {
                RecordGroup wrapper = new RecordGroup(DataType.DEFAULT);
                wrapper.addItem(new ValueStore(), true);
                msg.entries.add(wrapper);
            }

            ValueStore body = msg.findSegment(DataType.DEFAULT);

            body.putString(FieldId.LOGIN_ID, this.loginId);
            body.putString(FieldId.USER_ID, this.userId);
            body.putString(FieldId.SESSION_KEY, this.sessionKey);
            body.putString(FieldId.IP_ADDR, this.clientIp);
            body.putString(FieldId.PRODUCT_ID, "SE");
            body.putString(FieldId.ENCRYPT_METHOD, "");
            body.putString(FieldId.MSG_VERSION, "0.99");
            // REQ_TRAN_ID is written only for a positive tranId; disconnect's Logout passes 0, so
            // none is sent.
            if(tranId != Integer.MIN_VALUE && tranId > 0)
                body.putInt(FieldId.REQ_TRAN_ID, tranId);

            StringBuilder strMessage = new StringBuilder("");
            String delim = FixDelimiters.fieldDelimiter;
            strMessage.append(String.format(Locale.US, "%d%s%s%s", 8, "=", msg.beginString, delim));

            // Market "US" or "CN" selects the alternate codes for ordinals 2, 5 and 8; for
            // example, ordinal 2 gives "UO201" for "US", "UO301" for "CN" and "UO1" otherwise.
            String market = msg.sessionKey;
            // True only after configure(3), which publishes "VN"; it changes the codes for
            // ordinals 17, 20 and 21.
            boolean vietnam = !SharedHelpers.isEmpty(CommonHelpers.tradeCountryCode) && CommonHelpers.tradeCountryCode.equals("VN");
            boolean isUs;
            boolean isCn;
            if(!SharedHelpers.isEmpty(market))
            {
                isUs = market.equals("US");
                isCn = market.equals("CN");
            }
            else
            {
                isCn = false;
                isUs = false;
            }

            // Message type code chosen by the request type's ordinal
            String sessionType;
            switch(msg.session.ordinal())
            {
                case 2:
                    if(isUs)
                        sessionType = "UO201";
                    else if(isCn)
                        sessionType = "UO301";
                    else
                        sessionType = "UO1";
                    break;
                case 3:
                    sessionType = "UO45";
                    break;
                case 4:
                    sessionType = "UO2";
                    break;
                case 5:
                    if(isUs)
                        sessionType = "UO203";
                    else if(isCn)
                        sessionType = "UO303";
                    else
                        sessionType = "UO3";
                    break;
                case 6:
                    sessionType = "UO53";
                    break;
                case 7:
                    sessionType = "UO4";
                    break;
                case 8:
                    if(isUs)
                        sessionType = "UO208";
                    else if(isCn)
                        sessionType = "UO308";
                    else
                        sessionType = "UO8";
                    break;
                case 9:
                    sessionType = "UQ109";
                    break;
                case 10:
                    sessionType = "UO10";
                    break;
                case 11:
                case 12:
                    sessionType = "A";
                    break;
                case 13:
                    sessionType = "5";
                    break;
                case 14:
                    sessionType = "US1";
                    break;
                case 15:
                    sessionType = "UQ185";
                    break;
                case 16:
                    sessionType = "US2";
                    break;
                case 17:
                    sessionType = vietnam ? "US3" : "UQ189";
                    break;
                case 18:
                    sessionType = "UQ09";
                    break;
                case 19:
                    sessionType = "UQ236";
                    break;
                case 20:
                    sessionType = vietnam ? "UQ267" : "UQ184";
                    break;
                case 21:
                    sessionType = vietnam ? "UQ235" : "UQ188";
                    break;
                case 22:
                    sessionType = "UQ243";
                    break;
                case 23:
                    sessionType = "UQ06";
                    break;
                case 24:
                    sessionType = "UQ186";
                    break;
                case 29:
                    sessionType = "UQ105";
                    break;
                case 30:
                    sessionType = "UO5";
                    break;
                case 31:
                    sessionType = "UO30";
                    break;
                case 32:
                    sessionType = "UO16";
                    break;
                case 33:
                    sessionType = "UQ187";
                    break;
                case 34:
                    sessionType = "UQ182";
                    break;
                case 35:
                    sessionType = "UQ01";
                    break;
                case 36:
                    sessionType = "UQ08";
                    break;
                case 37:
                    sessionType = "UQ02";
                    break;
                case 38:
                    sessionType = "UQ34";
                    break;
                case 40:
                    sessionType = "UQ191";
                    break;
                case 41:
                    sessionType = "UQ190";
                    break;
                case 42:
                    sessionType = "UQ253";
                    break;
                case 43:
                    sessionType = "UQ254";
                    break;
                case 44:
                    sessionType = "UQ255";
                    break;
                case 45:
                    sessionType = "UQ256";
                    break;
                case 46:
                    sessionType = "UQ257";
                    break;
                case 47:
                    sessionType = "UQ258";
                    break;
                case 48:
                    sessionType = "UQ259";
                    break;
                case 49:
                    sessionType = "UQ260";
                    break;
                case 50:
                    sessionType = "UQ261";
                    break;
                case 51:
                    sessionType = "UQ262";
                    break;
                case 52:
                    sessionType = "UQ263";
                    break;
                case 53:
                    sessionType = "UQ264";
                    break;
                case 54:
                    sessionType = "UQ265";
                    break;
                case 55:
                    sessionType = "UQ280";
                    break;
                case 56:
                    sessionType = "UQ268";
                    break;
                case 57:
                    sessionType = "UQ269";
                    break;
                case 58:
                    sessionType = "UQ270";
                    break;
                case 59:
                    sessionType = "UQ276";
                    break;
                case 60:
                    sessionType = "UQ277";
                    break;
                case 61:
                    sessionType = "UQ278";
                    break;
                case 62:
                    sessionType = "UQ279";
                    break;
                case 63:
                    sessionType = "UQ115";
                    break;
                case 64:
                    sessionType = "UQ274";
                    break;
                case 65:
                    sessionType = "UQ07";
                    break;
                case 69:
                    sessionType = "UO26";
                    break;
                // Unlisted ordinals, such as 0, 1, 25 to 28, 39, 66 to 68 and anything above 69,
                // give null, which becomes "", so tag 35 is written empty.
                default:
                    sessionType = null;
                    break;
            }

            if(SharedHelpers.isEmpty(sessionType))
                sessionType = "";

            // Each header field is number=value followed by fieldDelimiter; for example, ordinal 2
            // with no market gives "35=UO1".
            strMessage.append(String.format(Locale.US, "%d%s%s%s", 35, "=", sessionType, delim));
            strMessage.append(String.format(Locale.US, "%d%s%s%s", 142, "=", msg.senderId, delim));
            strMessage.append(String.format(Locale.US, "%d%s%s%s", 347, "=", msg.targetId, delim));
            strMessage.append(String.format(Locale.US, "%d%s%s%s", 7800, "=", msg.senderSubId, delim));
            strMessage.append(String.format(Locale.US, "%d%s%d%s", 34, "=", msg.checkSum, delim));
            strMessage.append(String.format(Locale.US, "%d%s%d%s", 369, "=", msg.bodyLength, delim));
            // altDelimiter and groupStart separate the header from the record groups that
            // CommonHelpers.formatRecordGroup renders.
            strMessage.append(FixDelimiters.altDelimiter);
            strMessage.append(FixDelimiters.groupStart);

            for(RecordGroup wrapper : msg.entries)
                strMessage.append(CommonHelpers.formatRecordGroup(wrapper, 0));

            String content = strMessage.toString();
            if(SharedHelpers.isEmpty(content))
                content = "";

            AppLog.debug("e", "sendMessage: %s, %s", msg.session, CommonHelpers.toLogText(content));
            if(!SharedHelpers.isEmpty(this.encryptUrl) && this.desKey != null && !SharedHelpers.isEmpty(this.sessionKey) && !SharedHelpers.isEmpty(content))
            {
                boolean transportQueued = false;
                ArrayList params = new ArrayList();
                params.add(String.format(Locale.US, "encrypt=1"));
                params.add(String.format(Locale.US, "channel=%s", this.channelCode(this.channelType)));
                params.add(String.format(Locale.US, "lang=%s", this.languageCode(this.languageType)));
                String encryptParam = this.encryptParam(content);
                params.add(String.format(Locale.US, "param=%s", encryptParam));
                content = DataUtils.joinStrings("&", params);
                long requestId = Long.MIN_VALUE;
                // registered before its reply is looked up (findRequest takes the same lock): on a busy machine the reply came first, unknown, and was dropped
                synchronized(this.pendingRequests)
                {
                // The transport is checked again inside the lock because disconnect can clear it
                // at any time.
                if(this.transport != null)
                    requestId = this.transport.request(this.encryptUrl, content, 1);
                if(requestId != Long.MIN_VALUE)
                {
                    // A tranId of Integer.MIN_VALUE still counts as queued, but registerRequest
                    // skips it, so onResponse finds no entry for its reply.
                    this.registerRequest(requestId, tranId, 4, msg.session);
                    transportQueued = true;
                }
                }

                if(!transportQueued && this.listener != null)
                    ((NetworkManager) this.listener).onAlbeTiaResult(msg.sequenceNumber, 7, null);

                return transportQueued;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Marks the stream idle and parses the reply. A true possDup reopens the stream with the
     * entry's status as sequence and rebuildCount as timeout; any other reply sends result 8 to
     * the listener.
     */
    public final void handleVerifyResponse(RequestEntry entry, boolean requestSuccess, byte[] response)
    {
        byte[] responseBinary = requestSuccess ? this.decodeContent(response) : null;
        String contentStr = requestSuccess ? "EMPTY CONTENT" : "FAIL";
        if(responseBinary != null)
            contentStr = CommonHelpers.toLogText(DataUtils.bytesToString(responseBinary));

        AppLog.debug("e", "respVerify: %s >>> %s", entry.type, SharedHelpers.isEmpty(contentStr) ? "-" : contentStr);
        this.streamState = 1;
        FixMessage resultMsg = SharedHelpers.parseSessionMessage(responseBinary);
        if(resultMsg != null && resultMsg.possDup)
            this.sendLoginStream(entry.status, this.rebuildSeq, this.rebuildCount);
        else if(this.listener != null)
            ((NetworkManager) this.listener).onAlbeTiaResult(entry.status, 8, null);

    }

    /**
     * Decodes a framed reply: a boolean flag, a 4-byte total length, an 8-byte vector when
     * encrypted, then 4-byte length-prefixed segments, each decrypted when flagged. It returns
     * null on a short buffer, a bad segment, a failed decryption, an IOException, or a total that
     * differs from the header length. For example, flag false, length 3, segment length 3 and
     * "abc" (12 bytes) return "abc".
     */
    public final byte[] decodeContent(byte[] encrypted)
    {
        byte[] result = null;
        if(encrypted != null && encrypted.length > 5)
        {
            byte[] vector = new byte[8];

            try
            {
                // Header: encrypted flag, total length, optional 8-byte vector, then length-prefixed segments
                ByteArrayInputStream inputBuffer = new ByteArrayInputStream(encrypted);
                DataInputStream dataStream = new DataInputStream(inputBuffer);
                boolean isEncrypted = dataStream.readBoolean();
                int length = dataStream.readInt();
                boolean complete = false;
                // 13 is the 5 header bytes plus the 8-byte vector; an encrypted buffer of 13 bytes
                // or fewer skips the vector read.
                if(isEncrypted && encrypted.length > 13)
                    dataStream.read(vector, 0, 8);

                byte[] bytes = null;
                if(length > 0)
                {
                    ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();

                    while(true)
                    {
                        // Four or fewer bytes left ends the loop as complete, so a trailing
                        // fragment of up to four bytes is ignored.
                        if(dataStream.available() <= 4)
                        {
                            complete = true;
                            break;
                        }

                        int segmentLength = dataStream.readInt();
                        // A non-positive segment length or one longer than the remaining bytes
                        // stops the loop with complete false, so the method returns null.
                        if(segmentLength <= 0 || dataStream.available() < segmentLength)
                            break;

                        byte[] segment = new byte[segmentLength];
                        if(dataStream.read(segment, 0, segmentLength) <= 0)
                            continue;

                        if(isEncrypted)
                            segment = ChineseConverter.decrypt(segment, this.sessionToken, vector, this.cipherParam);

                        if(segment == null)
                            break;

                        outputBuffer.write(segment, 0, segment.length);
                    }

                    if(complete)
                        bytes = outputBuffer.toByteArray();

                    outputBuffer.reset();
                }

                // The joined segments must match the header length exactly; for example, header 5
                // with segments totalling 3 returns null.
                if(bytes != null && bytes.length == length)
                    result = bytes;
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Maps 2 to "HK", 3 to "VN" and 4 to "ID"; any other id, including the default 1, gives "".
     */
    public final String countryCode(int countryId)
    {
        String code = null;
        switch(countryId)
        {
            case 2:
                code = "HK";
                break;
            case 3:
                code = "VN";
                break;
            case 4:
                code = "ID";
                break;
            default:
                break;
        }

        return SharedHelpers.isEmpty(code) ? "" : code;
    }

    /**
     * Maps 2 to "VP", 3 to "VT" and 4 to "IH"; 5 gives "IH" for country 2 and "IA" otherwise, and
     * any other id gives "".
     */
    public final String channelCode(int channelId)
    {
        String ch = null;
        switch(channelId)
        {
            case 2:
                ch = "VP";
                break;
            case 3:
                ch = "VT";
                break;
            case 4:
                ch = "IH";
                break;
            case 5:
                ch = this.country == 2 ? "IH" : "IA";
                break;
            default:
                break;
        }

        return SharedHelpers.isEmpty(ch) ? "" : ch;
    }

    /**
     * Maps 3 to "tw", 4 to "cn" and 5 to "vn"; every other id, including the default 2, gives
     * "en".
     */
    public final String languageCode(int languageId)
    {
        String ln;
        switch(languageId)
        {
            case 3:
                ln = "tw";
                break;
            case 4:
                ln = "cn";
                break;
            case 5:
                ln = "vn";
                break;
            default:
                ln = "en";
                break;
        }

        return SharedHelpers.isEmpty(ln) ? "" : ln;
    }
}
