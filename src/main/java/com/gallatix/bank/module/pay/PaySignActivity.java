/*
 * Collects a handwritten signature for a payment and returns it to the caller as an encoded
 * string. installViews reads the device, fee-type, MCC and amount extras and sends a merchant sync
 * request whose reply is only logged. It also hands this activity's handler to the HandSignView.
 * Messages on that handler set or clear signResult, the encoded signature. The confirm button
 * returns it with RESULT_OK and finishes, and the clear button wipes the drawing. renderSignBitmap
 * turns point data back into a gray-stroked bitmap.
 */
package com.gallatix.bank.module.pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhsyncmerchant.OutPacketsyncMerchantEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.SpUtils;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.view.sign.HandSignView;
import com.gallatix.bank.view.sign.SignData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaySignActivity extends TitleBarActivity implements android.view.View.OnClickListener {

    /**
     * Extra key under which the encoded signature is put into the result intent.
     */
    private static String paySignIntentKey = "get pay sign intent key";

    /**
     * Sample signature points: "x,y" pairs separated by ';', where "-1,-1" ends a stroke
     */
    final String defaultSignPoints;

    public PaySignActivity() {
        defaultSignPoints = "27,44;31,48;106,50;-1,-1;162,51;164,47;210,31;-1,-1;200,22;198,23;194,25;190,27;188,30;187,31;186,32;187,36;188,45;191,62;196,86;200,110;204,127;-1,-1;185,70;179,73;166,104;-1,-1;203,65;219,81;-1,-1;236,34;245,57;-1,-1;249,26;249,25;250,24;250,22;253,21;256,19;260,17;265,15;271,14;278,12;286,11;294,10;300,11;302,14;303,19;302,24;302,29;302,32;303,34;302,37;300,40;296,42;290,46;284,48;278,50;273,50;267,50;262,48;259,47;255,45;252,43;251,41;253,39;261,36;273,33;285,31;291,31;287,34;279,41;269,47;262,52;259,54;259,55;259,55;261,56;264,56;268,56;273,56;277,56;280,55;284,54;287,53;289,52;291,50;293,49;294,48;295,46;296,43;297,38;298,35;298,36;297,41;294,51;291,63;290,77;289,96;291,121;291,142;288,153;278,149;264,135;251,117;245,105;250,98;263,93;277,90;286,88;287,86;286,86;282,87;278,88;274,90;268,94;262,98;258,102;253,107;248,114;245,120;247,124;255,124;268,123;282,122;292,121;298,120;302,120;304,120;306,121;307,121;307,122;307,122;307,123;-1,-1;95,146;14,178;0,187;-1,-1;49,173;52,183;-1,-1;77,176;79,187;-1,-1;107,176;108,176;109,178;109,179;109,182;106,184;103,187;98,190;92,194;83,197;71,202;60,206;52,209;47,209;44,208;42,207;40,210;38,218;36,230;35,241;37,248;42,245;49,238;57,230;64,224;68,221;70,220;72,219;76,219;83,218;91,218;99,217;105,218;107,218;107,219;106,221;105,223;104,225;103,227;101,230;97,234;89,240;79,247;70,253;68,259;75,261;89,263;105,263;116,264;120,265;122,266;122,267;122,269;123,270;124,271;125,273;125,276;125,279;125,283;124,287;123,291;121,295;117,299;113,303;110,307;105,310;101,313;97,316;93,319;89,320;86,321;83,321;81,321;-1,-1;81,248;79,263;54,310;-1,-1;210,175;198,186;181,202;164,218;155,229;154,231;160,229;167,226;173,224;177,224;181,223;184,224;186,227;187,233;188,242;187,251;187,259;186,264;184,269;183,274;182,277;-1,-1;249,170;238,197;211,241;-1,-1;252,184;253,183;254,182;255,181;259,180;267,178;278,176;288,176;289,181;279,192;260,209;240,227;226,240;218,248;213,252;213,255;216,258;227,260;244,261;261,262;274,263;279,264;282,265;282,266;283,268;285,269;286,270;287,272;288,274;288,276;288,279;288,282;288,286;288,289;287,293;285,298;283,303;277,310;270,319;262,327;257,334;253,337;251,340;249,341;247,342;244,343;241,344;238,345;237,344;236,342;236,339;236,335;237,333;-1,-1;260,260;266,242;181,324;-1,-1;34,336;42,339;241,340;-1,-1;";
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_pay_hand_sign);
        // The signing layout is shown without the base class's title bar.
        mTitleBar.setVisibility(View.GONE);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing key, replacing the "" defaults. syncMerchant
        // then skips its request because TextUtils.isEmpty treats null as empty.
        devicePsam = intent.getStringExtra("device_pasam");
        feeType = intent.getStringExtra("fee_type");
        swipeMccId = intent.getStringExtra("swipe_mccid");
        amountMoney = getIntent().getStringExtra("amount_money");
        LogFactory.d("test", "mDevicePasam:" + devicePsam + ",mFeeType:" + feeType);

        // Runs before the views are looked up; it uses only the extras and shared preferences, not
        // any view.
        syncMerchant();
        leftButton = (Button) findViewById(R.id.hand_sign_left_btn);
        rightButton = (Button) findViewById(R.id.hand_sign_right_btn);
        alertText = (TextView) findViewById(R.id.hand_sign_alert_text);
        signView = (HandSignView) findViewById(R.id.hand_sign_signview);
        timeTip = (TextView) findViewById(R.id.hand_sign_time_tip);

        // Must follow the findViewById calls, because initSignView dereferences signView and
        // timeTip.
        initSignView();
    }


    @Override
    protected void registerEvents() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    private void initSignView() {
        // Gives the sign view this activity's handler; the handler is the only place where
        // signResult is set to an encoded string.
        signView.setHandler(handler);
        // Shows the moment the signing screen opened, formatted by getTime.
        timeTip.setText(getTime());
    }

    private HandSignView signView;

    private TextView timeTip;
    private Button leftButton;
    private Button rightButton;
    private TextView alertText;
    /**
     * Encoded signature from encodeSignData, or null while nothing valid is captured; the confirm
     * button returns it only when non-null.
     */
    private String signResult;

    private String devicePsam = "";
    private String feeType = "";
    private String swipeMccId = "";
    /**
     * Unlike the other extras it has no "" default, but installViews reassigns all four from the
     * intent, so any of them may be null afterwards.
     */
    private String amountMoney;

    /**
     * 同步商家
     */
    private void syncMerchant() {
        // Both the PSAM number and the fee type are required, otherwise no request is sent. The
        // MCC id is set only when present, while the amount is set even if null.
        if (!TextUtils.isEmpty(devicePsam) && !TextUtils.isEmpty(feeType)) {
            OutPacketsyncMerchantEntity out = new OutPacketsyncMerchantEntity();
            // Appending "" turns the member code into a string whatever its type.
            out.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
            out.setPsamNo(devicePsam);
            out.setFeeType(feeType);
            out.setAmount(amountMoney);
            if (!TextUtils.isEmpty(swipeMccId)) {
                out.setMccId(swipeMccId);
            }
            // The "IS_UP_VIP" value from shared preferences is passed through unchanged.
            out.setIsUpVip(SpUtils.getString(mContext, "IS_UP_VIP"));
            Requestsecurity rs = new Requestsecurity();
            // Serializes the entity, under its function name, into the POST body string.
            String hashMapRequest = PostRequest.getPostString(out.getFunctionName(), rs, out);
            Response.Listener listener = new Response.Listener() {
                @Override
                public void onResponse(Object string) {
                    // The reply is cast to String and only logged; nothing on screen depends on
                    // it.
                    logResponse((String) string);
                }

                /**
                 * 处理同步商户的回调函数
                 * @param strJson
                 */
                private void logResponse(String strJson) {
                    LogFactory.d("test", "syncMerchant:" + strJson.toString());
                }

            };
            startDoHttp(1, Contant.MODULE_USER, hashMapRequest, listener);
        }
    }

    /**
     * Message codes: 0 is an error, 1 carries a captured signature, 9 is a reset, and any other
     * code is ignored. The status text for codes 0 and 1 comes from the Bundle string under
     * "handler key".
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    //error
                    signResult = null;
                    alertText.setTextColor(getResources().getColor(R.color.red));
                    if (msg.getData() != null) {
                        alertText.setText(msg.getData().getString("handler key"));
                    }
                    break;
                case 1:
                    //得到字符串
                    alertText.setTextColor(getResources().getColor(R.color.pay_sucess));
                    if (msg.getData() != null) {
                        alertText.setText(msg.getData().getString("handler key"));
                    }
                    // signResult changes only when the message carries SignData, so a success
                    // message without it keeps the previous value. If encodeSignData rejects the
                    // data (unequal x and y counts), signResult becomes null.
                    if (msg.obj != null && msg.obj instanceof SignData) {
                        SignData data = (SignData) msg.obj;
                        String encodeSignData = encodeSignData(data);
                        signResult = encodeSignData;
                    }
                    break;
                case 9:
                    //重置
                    signResult = null;
                    alertText.setText("");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The layout is a 6-digit zero-padded length, then "SITA", a 4-digit width, a 4-digit height,
     * then "x,y;" for each point. Example: width 400, height 800 and points (1,2) and (-1,-1) give
     * the body "SITA04000800" + "1,2;-1,-1;". That body is 22 characters, so the result is
     * "000022SITA040008001,2;-1,-1;".
     */
    private String encodeSignData(SignData currentSignData) {

        String testDrawString = "";
        // Points are paired by index, so lists of unequal size are rejected with null rather than
        // encoded.
        if (currentSignData.getXPoints().size() != currentSignData
                .getYPoints().size()) {
            return null;
        }

        testDrawString += "SITA";

        String testWidth = String.valueOf(currentSignData.getWidth());
        String testHeight = String.valueOf(currentSignData.getHeight());

        // Padding only lengthens a value: a width of five or more digits is written as is, and the
        // field then spans more than four characters.
        while (testWidth.length() < 4) {
            testWidth = "0" + testWidth;
        }

        while (testHeight.length() < 4) {
            testHeight = "0" + testHeight;
        }

        testDrawString += testWidth;
        testDrawString += testHeight;

        for (int i = 0; i < currentSignData.getXPoints().size(); i++) {
            testDrawString += String.valueOf(currentSignData.getXPoints()
                    .get(i))
                    + ","
                    + String.valueOf(currentSignData.getYPoints().get(i));
            testDrawString += ";";
        }
        // The length covers everything after the prefix itself, from "SITA" to the final ';'; a
        // body over 999999 characters gets a prefix longer than six digits.
        String lenStr = String.valueOf(testDrawString.length());
        while (lenStr.length() < 6) {
            lenStr = "0" + lenStr;
        }
        testDrawString = lenStr + testDrawString;
        // The full encoded signature is written to the error log.
        LogFactory.e("", "testDrawString=" + testDrawString);
        return testDrawString;
    }

    private Bitmap renderDefaultSignBitmap() {
        String signPoints = "27,44;31,48;106,50;-1,-1;162,51;164,47;210,31;-1,-1;200,22;198,23;194,25;190,27;188,30;187,31;186,32;187,36;188,45;191,62;196,86;200,110;204,127;-1,-1;185,70;179,73;166,104;-1,-1;203,65;219,81;-1,-1;236,34;245,57;-1,-1;249,26;249,25;250,24;250,22;253,21;256,19;260,17;265,15;271,14;278,12;286,11;294,10;300,11;302,14;303,19;302,24;302,29;302,32;303,34;302,37;300,40;296,42;290,46;284,48;278,50;273,50;267,50;262,48;259,47;255,45;252,43;251,41;253,39;261,36;273,33;285,31;291,31;287,34;279,41;269,47;262,52;259,54;259,55;259,55;261,56;264,56;268,56;273,56;277,56;280,55;284,54;287,53;289,52;291,50;293,49;294,48;295,46;296,43;297,38;298,35;298,36;297,41;294,51;291,63;290,77;289,96;291,121;291,142;288,153;278,149;264,135;251,117;245,105;250,98;263,93;277,90;286,88;287,86;286,86;282,87;278,88;274,90;268,94;262,98;258,102;253,107;248,114;245,120;247,124;255,124;268,123;282,122;292,121;298,120;302,120;304,120;306,121;307,121;307,122;307,122;307,123;-1,-1;95,146;14,178;0,187;-1,-1;49,173;52,183;-1,-1;77,176;79,187;-1,-1;107,176;108,176;109,178;109,179;109,182;106,184;103,187;98,190;92,194;83,197;71,202;60,206;52,209;47,209;44,208;42,207;40,210;38,218;36,230;35,241;37,248;42,245;49,238;57,230;64,224;68,221;70,220;72,219;76,219;83,218;91,218;99,217;105,218;107,218;107,219;106,221;105,223;104,225;103,227;101,230;97,234;89,240;79,247;70,253;68,259;75,261;89,263;105,263;116,264;120,265;122,266;122,267;122,269;123,270;124,271;125,273;125,276;125,279;125,283;124,287;123,291;121,295;117,299;113,303;110,307;105,310;101,313;97,316;93,319;89,320;86,321;83,321;81,321;-1,-1;81,248;79,263;54,310;-1,-1;210,175;198,186;181,202;164,218;155,229;154,231;160,229;167,226;173,224;177,224;181,223;184,224;186,227;187,233;188,242;187,251;187,259;186,264;184,269;183,274;182,277;-1,-1;249,170;238,197;211,241;-1,-1;252,184;253,183;254,182;255,181;259,180;267,178;278,176;288,176;289,181;279,192;260,209;240,227;226,240;218,248;213,252;213,255;216,258;227,260;244,261;261,262;274,263;279,264;282,265;282,266;283,268;285,269;286,270;287,272;288,274;288,276;288,279;288,282;288,286;288,289;287,293;285,298;283,303;277,310;270,319;262,327;257,334;253,337;251,340;249,341;247,342;244,343;241,344;238,345;237,344;236,342;236,339;236,335;237,333;-1,-1;260,260;266,242;181,324;-1,-1;34,336;42,339;241,340;-1,-1;";
        if (signPoints != null) {
            // Entries are skipped when they are empty, lack a comma, or split into anything other
            // than two parts. They are also skipped when a value is non-numeric or outside short
            // range. Both values are parsed before either is added, so a failure on y never leaves
            // an unmatched x and the two lists stay the same length.
            String pointsStr[] = signPoints.split(";");
            List<Short> xPoints = new ArrayList<>();
            List<Short> yPoints = new ArrayList<>();
            for (String point : pointsStr) {
                if (StringUtil.isNotEmpty(point) && point.contains(",")) {
                    String splitedPoint[] = point.split(",");
                    if (splitedPoint != null && splitedPoint.length == 2) {
                        try {
                            int x = Short.valueOf(splitedPoint[0]);
                            int y = Short.valueOf(splitedPoint[1]);
                            xPoints.add((short) x);
                            yPoints.add((short) y);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The sample points are always drawn on a fixed 400 by 800 canvas.
            return renderSignBitmap(new SignData(400, 800, xPoints, yPoints));
        }
        return null;
    }

    /**
     * Requires at least one point, since get(0) is read unconditionally; unequal x and y counts
     * return null before any bitmap is made. It first builds and logs the same encoding as
     * encodeSignData, then draws the strokes.
     */
    private Bitmap renderSignBitmap(SignData signData) {

        String testDrawString = "";
        if (signData.getXPoints().size() != signData
                .getYPoints().size()) {
            return null;
        }

        testDrawString += "SITA";

        String testWidth = String.valueOf(signData.getWidth());
        String testHeight = String.valueOf(signData.getHeight());

        while (testWidth.length() < 4) {
            testWidth = "0" + testWidth;
        }

        while (testHeight.length() < 4) {
            testHeight = "0" + testHeight;
        }

        testDrawString += testWidth;
        testDrawString += testHeight;

        for (int i = 0; i < signData.getXPoints().size(); i++) {
            testDrawString += String.valueOf(signData.getXPoints()
                    .get(i))
                    + ","
                    + String.valueOf(signData.getYPoints().get(i));
            testDrawString += ";";
        }
        String lenStr = String.valueOf(testDrawString.length());
        while (lenStr.length() < 6) {
            lenStr = "0" + lenStr;
        }
        testDrawString = lenStr + testDrawString;
        LogFactory.e("", "testDrawString=" + testDrawString);

        // The bitmap takes the data's own width and height in ARGB_8888; createBitmap throws if
        // either is zero or negative.
        Bitmap bitmap = Bitmap.createBitmap(signData.getWidth(), signData.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint currentPaint = new Paint();
        // The paint draws an 8-pixel, gray, anti-aliased line; STROKE style makes paths outlined
        // rather than filled.
        currentPaint.setStrokeWidth(8);
        currentPaint.setStyle(Paint.Style.STROKE);
        currentPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        currentPaint.setColor(Color.GRAY);

        canvas.drawBitmap(bitmap, 0, 0, currentPaint);

        Path currentPath = new Path();
        currentPath.reset();

        // The first point seeds the path start. If it is a -1 marker, the first loop step only
        // draws this empty path and marks the start of a new stroke.
        short oldX = signData.getXPoints().get(0);
        short oldY = signData.getYPoints().get(0);
        // Set after each -1 marker so the next real point starts a fresh path instead of joining
        // the previous stroke.
        boolean isFirstDraw = false;
        currentPath.moveTo(oldX, oldY);

        // A point of -1 ends the current stroke
        for (int i = 0; i < signData.getXPoints().size(); i++) {

            // Only the x value decides whether a point is a marker; the accumulated path is drawn
            // to the canvas at each marker.
            if (-1 == signData.getXPoints().get(i)) {
                canvas.drawPath(currentPath, currentPaint);
                isFirstDraw = true;
            } else {
                short newX = signData.getXPoints().get(i);
                short newY = signData.getYPoints().get(i);
                // After a marker the old point is set to the new one, so the first quadTo of each
                // stroke is a zero-length segment at that point.
                if (isFirstDraw) {
                    currentPath.reset();
                    currentPath.moveTo(newX, newY);
                    isFirstDraw = false;
                    oldX = newX;
                    oldY = newY;
                }
                // Each segment curves from the previous point, used as control, to the midpoint of
                // the previous and new points. Example: previous (100,50) and new (110,60) end at
                // (105,55). Integer division truncates, so a new point of (111,61) also ends at
                // (105,55).
                currentPath.quadTo(oldX, oldY,
                        (oldX + newX) / 2,
                        (oldY + newY) / 2);
                oldX = newX;
                oldY = newY;
            }
        }

        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hand_sign_left_btn:
                // The clear button wipes the drawing, the stored signature and the status text
                // together.
                signView.clear();
                signResult = null;
                alertText.setText("");
                break;
            case R.id.hand_sign_right_btn:
                // Without a captured signature the screen stays open and a toast reports that
                // signing failed.
                if (signResult != null) {
                    Intent intent = new Intent();
                    // The caller reads the signature from the result intent under
                    // paySignIntentKey.
                    intent.putExtra(paySignIntentKey, signResult);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    CommonUtils.showToast(getResources().getString(R.string.module_pay_sign_failed));
                }
                break;
        }
    }

    @Override
    protected String getTime() {
        // Overrides the base class's time text with a 24-hour local timestamp to the second,
        // formatted in the device's default locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
