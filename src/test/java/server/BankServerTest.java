/*
 * Drives a running BankServer over HTTP the way the mobile client does, with each test covering
 * one flow: startup menu, security handshake, register and login, refused logins, and bank-card
 * binding. Each request is an OutPacket object sent through post(), and the reply is parsed into
 * the matching InPacket class. security() must run before any encrypted call, because it loads the
 * session keys into the shared jni instance and stores the session id in SessionManager. The
 * session cookie is cleared around every test so that no session leaks from one test into the
 * next.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cn.gallatix.jni.gallatixJni;
import com.gallatix.bank.entity.transcode.ejyhaddbankcard.InPacketaddBankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhaddbankcard.OutPacketaddBankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhappinit.InPacketappInitEntity;
import com.gallatix.bank.entity.transcode.ejyhappinit.OutPacketappInitEntity;
import com.gallatix.bank.entity.transcode.ejyhappinit.appFunctionArea;
import com.gallatix.bank.entity.transcode.ejyhgetsecurity.InPacketgetSecurityEntity;
import com.gallatix.bank.entity.transcode.ejyhgetsecurity.OutPacketgetSecurityEntity;
import com.gallatix.bank.entity.transcode.ejyhgetverifycode.InPacketgetVerifyCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhgetverifycode.OutPacketgetVerifyCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginEntity;
import com.gallatix.bank.entity.transcode.ejyhlogin.OutPacketloginEntity;
import com.gallatix.bank.entity.transcode.ejyhregister.InPacketregisterEntity;
import com.gallatix.bank.entity.transcode.ejyhrefreshlogininfo.InPacketrefreshLoginInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhrefreshlogininfo.OutPacketrefreshLoginInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhregister.OutPacketregisterEntity;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.InPacketuserBankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.OutPacketuserBankCardListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.h.session.SessionManager;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BankServerTest {

    /**
     * A new server is built for every test, so accounts, SMS codes and bound cards registered in
     * one test are gone by the next.
     */
    private BankServer server;
    /**
     * Holds the pin and MAC keys set by security(); encryptNoCard depends on that state, so it
     * gives usable results only after the handshake.
     */
    private final gallatixJni jni = new gallatixJni();

    @Before
    public void start() throws Exception {
        server = new BankServer(0, null);
        // Clearing the cookie makes each test start without a session, which the 403 check in the
        // card test relies on.
        SessionManager.getInstance().setCookie(null);
    }

    @After
    public void stop() {
        server.stop();
        SessionManager.getInstance().setCookie(null);
    }

    /**
     * Posts the packet to the single encrypted endpoint, reads the whole reply and maps its JSON
     * onto the given response class.
     */
    private <T> T post(String functionName, Requestsecurity security, Object body, Class<T> in) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "/gallatix-server/Encrycontroller.do").openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = conn.getOutputStream();
        out.write(PostRequest.getPostString(functionName, security, body).getBytes(StandardCharsets.UTF_8));
        out.close();
        // The server always answers HTTP 200, so the business result has to be read from respCode
        // in the response head.
        assertEquals(200, conn.getResponseCode());
        InputStream is = conn.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Reads in 4096-byte chunks until read returns -1, so replies of any length are collected
        // whole before decoding.
        for (int n; (n = is.read(b)) != -1; ) buf.write(b, 0, n);
        return new Gson().fromJson(buf.toString("UTF-8"), in);
    }

    /** getSecurity as TitleBarActivity.requestGetSecurity does it: keys into the crypto, session id into SessionManager. */
    private InPacketgetSecurityEntity security() throws Exception {
        OutPacketgetSecurityEntity out = new OutPacketgetSecurityEntity();
        out.setCreateChannel("APP");
        InPacketgetSecurityEntity in = post(out.getFunctionName(), new Requestsecurity(), out, InPacketgetSecurityEntity.class);
        assertEquals("200", in.getResponsehead().getRespCode());
        // The keys must be installed before encryptNoCard runs, or the MAC and PIN block would be
        // computed without the session's keys.
        jni.setSessionKeys(in.getResponsebody().getPinKey(), in.getResponsebody().getMacKey());
        SessionManager.getInstance().setCookie(in.getResponsehead().getSessionId());
        return in;
    }

    /** The steps of PinManager.encryptNoCard (not yet in the build): MAC of the padded key string, PIN block, random. */
    private EncryptResult encryptNoCard(String keyString, String pin) {
        EncryptResult result = new EncryptResult();
        result.setRandom(jni.initTransactionKeys(123456));
        // Pads with zeros up to the next multiple of 16 characters: "13912345678" has 11
        // characters, 11/16+1 = 1, so it becomes "1391234567800000". A 16-character string grows
        // to 32, gaining a full block of zeros.
        result.setMac(jni.calcMAC((keyString + "0000000000000000").substring(0, (keyString.length() / 16 + 1) * 16)));
        result.setPinBlock(jni.pinEncrypt(pin));
        return result;
    }

    /** login as UserLoginActivity.doLogin builds it. */
    private InPacketloginEntity login(String loginID, String password) throws Exception {
        // The login id doubles as the key string that is MACed, matching what registration sends
        // for the same number.
        EncryptResult result = encryptNoCard(loginID, password);
        OutPacketloginEntity out = new OutPacketloginEntity();
        out.setLoginID(loginID);
        out.setMobile(loginID);
        out.setLoginPwd(result.getPinBlock());
        out.setCreateChannel("APP");
        Requestsecurity security = new Requestsecurity();
        security.setData(result.getMac());
        security.setRandom(result.getRandom());
        return post(out.getFunctionName(), security, out, InPacketloginEntity.class);
    }

    // 启动：appInit 返回的菜单里 01 页和 02 页各自启用 1001-1082 与 3000 全部功能；未登录的令牌无效
    @Test
    public void appInitEnablesEveryFunctionOnEachMainPage() throws Exception {
        OutPacketappInitEntity out = new OutPacketappInitEntity();
        out.setMd5("");
        out.setToken("0");
        out.setTheme("1");
        InPacketappInitEntity in = post(out.getFunctionName(), new Requestsecurity(), out, InPacketappInitEntity.class);

        assertEquals("200", in.getResponsehead().getRespCode());
        // Token "0" is not a logged-in token, so tokenValid comes back "0".
        assertEquals("0", in.getResponsebody().getTokenValid());
        assertNotNull(in.getResponsebody().getSlotCardBlackList().getLimitFlag());
        Set<String> expected = new HashSet<String>();
        // Expects 82 ids from 1001 to 1082 plus 3000, which makes 83. The assertion below compares
        // exact sets, so an extra enabled function fails the test as surely as a missing one.
        for (int fid = 1001; fid <= 1082; fid++) expected.add(String.valueOf(fid));
        expected.add("3000");
        for (String page : new String[]{"01", "02"}) {
            Set<String> enabled = new HashSet<String>();
            for (appFunctionArea area : in.getResponsebody().getFunctionArea()) {
                // The function areas of both pages arrive in one list and are split here by page
                // code.
                if (!page.equals(area.getPage())) continue;
                for (FunctionList f : area.getFunctionList()) if (f.getIsEnabled() == 1) enabled.add(f.getFid());
            }
            assertEquals("page " + page, expected, enabled);
        }
    }

    // getSecurity 下发 3DES 十六进制密钥和会话号；注册后用同一密码登录成功，登录体带启动和登录页读取的字段
    @Test
    public void registeredUserLogsInWithItsPassword() throws Exception {
        InPacketgetSecurityEntity sec = security();
        // Accepts 32 or 48 uppercase hex digits, which is a key of 16 or 24 bytes.
        assertTrue(sec.getResponsebody().getMacKey().matches("[0-9A-F]{32}|[0-9A-F]{48}"));
        assertTrue(sec.getResponsebody().getPinKey().matches("[0-9A-F]{32}|[0-9A-F]{48}"));
        assertFalse(sec.getResponsehead().getSessionId().isEmpty());

        OutPacketgetVerifyCodeEntity code = new OutPacketgetVerifyCodeEntity();
        code.setLoginID("13912345678");
        code.setMobile("13912345678");
        code.setScene("1001");
        assertEquals("200", post(code.getFunctionName(), new Requestsecurity(), code, InPacketgetVerifyCodeEntity.class)
                .getResponsehead().getRespCode());

        EncryptResult pin = encryptNoCard("13912345678", "654321");
        OutPacketregisterEntity reg = new OutPacketregisterEntity();
        reg.setMobile("13912345678");
        reg.setLoginPwd(pin.getPinBlock());
        reg.setCreateChannel("APP");
        // Reads back the code the server recorded for this number, since no real SMS is delivered
        // during the test.
        reg.setCaptchaCode(server.lastSmsCode("13912345678"));
        reg.setQueryType("1001");
        // Registration carries the MAC and random from the same EncryptResult whose PIN block is
        // in the body.
        Requestsecurity regSecurity = new Requestsecurity(pin);
        InPacketregisterEntity registered = post(reg.getFunctionName(), regSecurity, reg, InPacketregisterEntity.class);
        assertEquals("200", registered.getResponsehead().getRespCode());

        InPacketloginEntity in = login("13912345678", "654321");
        assertEquals("200", in.getResponsehead().getRespCode());
        assertEquals("13912345678", in.getResponsebody().getLoginID());
        assertEquals(registered.getResponsebody().getMemberCode(), in.getResponsebody().getMemberCode());
        // A zero member code would mean the account id was never filled in, even if both responses
        // agreed.
        assertNotEquals(0L, in.getResponsebody().getMemberCode());
        assertEquals("0", in.getResponsebody().getCertStatus());
        assertNotNull(in.getResponsebody().getAdverList());
        assertEquals("0", in.getResponsebody().getBindingBankCardNum());
    }

    // 密码错误、用户不存在都以失败码 201 和提示文字返回（praseResult 显示 respMsg），不返回登录体
    @Test
    public void wrongPasswordAndUnknownUserAreRefused() throws Exception {
        security();
        InPacketloginEntity wrong = login("13800138000", "000000");
        assertEquals("201", wrong.getResponsehead().getRespCode());
        assertFalse(wrong.getResponsehead().getRespMsg().isEmpty());
        // A refused login still has a response body, but its fields are left empty.
        assertEquals(null, wrong.getResponsebody().getLoginID());

        InPacketloginEntity unknown = login("13700000000", "123456");
        assertEquals("201", unknown.getResponsehead().getRespCode());
        // Different messages show that the wrong-password case and the unknown-user case are
        // handled separately.
        assertNotEquals(wrong.getResponsehead().getRespMsg(), unknown.getResponsehead().getRespMsg());

        // The preset account still logs in after the failed attempt, so one wrong password does
        // not block it.
        assertEquals("200", login("13800138000", "123456").getResponsehead().getRespCode());
    }

    // 绑定的银行卡由卡列表和刷新的登录信息交回；未登录的会话取卡列表得 403（会话超时）
    @Test
    public void boundCardIsHandedBackToTheLoggedInUserOnly() throws Exception {
        security();
        OutPacketuserBankCardListEntity list = new OutPacketuserBankCardListEntity();
        list.setLoginID("13800138000");
        // Same session but not yet logged in: the card list is refused with 403.
        assertEquals("403", post(list.getFunctionName(), new Requestsecurity(), list, InPacketuserBankCardListEntity.class)
                .getResponsehead().getRespCode());

        assertEquals("200", login("13800138000", "123456").getResponsehead().getRespCode());
        OutPacketaddBankCardEntity add = new OutPacketaddBankCardEntity();
        add.setLoginID("13800138000");
        add.setCardNo("6222021234567890123");
        add.setCardHolder("张三");
        add.setMobile("13800138000");
        // The card is bound within the session that has just logged in, so no MAC is sent for this
        // call.
        assertEquals("200", post(add.getFunctionName(), new Requestsecurity(), add, InPacketaddBankCardEntity.class)
                .getResponsehead().getRespCode());

        InPacketuserBankCardListEntity cards = post(list.getFunctionName(), new Requestsecurity(), list, InPacketuserBankCardListEntity.class);
        // Exactly one card confirms the add was stored once, not duplicated or lost.
        assertEquals(1, cards.getResponsebody().getBankCardList().size());
        assertEquals("6222021234567890123", cards.getResponsebody().getBankCardList().get(0).getCardNo());
        OutPacketrefreshLoginInfoEntity refresh = new OutPacketrefreshLoginInfoEntity();
        refresh.setLoginID("13800138000");
        // The card count comes back as a string, so "1" is compared rather than the number.
        assertEquals("1", post(refresh.getFunctionName(), new Requestsecurity(), refresh, InPacketrefreshLoginInfoEntity.class)
                .getResponsebody().getBindingBankCardNum());
    }
}
