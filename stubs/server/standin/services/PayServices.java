// Stand-in for the platform's billing services that the wallet top-up, payment collection and
// order cashier screens call: the TDS handlers HandlerAppMerge.ashx, HandlerCapitalManage.ashx and
// HandlerCash.ashx (chosen by their "fun" code) and the soa2 service 20029. It keeps the
// merchant's pay configuration, its wallet, recharge records, receivables and cashier orders, and
// builds each QR code's content from the record it created. It completes no payment: every record
// stays unpaid and a cashier payment by balance is never confirmed.
package standin.services;

import standin.Request;
import standin.Routes;
import standin.Services;
import standin.Soa;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Answers the merchant's billing calls with JSON text, either in the r_code/r_msg/r_data form with
 * null fields kept, or in the soa form. One counter, seq, numbers both records (a prefix plus the
 * number, as RC1002) and cashier orders, so no two share a number. The cashier handlers find an
 * order by its payReferenceNo and token, or, for f_002, by "OU" plus its order id, so
 * openCashierOrder must run first. Amounts must be positive with at most two decimals. A cashier
 * scan adds 0.6% capped at 20, so a 1000.00 order needs a totalFee of 1006.00.
 */
public final class PayServices implements Services {

    /** Where the QR codes point: the payment page of a record, by its number. */
    static final String PAY_PAGE = "https://m.vendor.example/webapp/vacations/bestone/pay/";

    /** One created record: a recharge, a receivable, a remittance or a cashier QR code. */
    public static final class Record {
        public final String number;
        public final String kind;
        public final BigDecimal amount;
        public final BigDecimal fee;
        public final Request request;
        public final String qrContent;
        public final String status = "unpaid";

        Record(String number, String kind, BigDecimal amount, BigDecimal fee, Request request, String qrContent) {
            this.number = number;
            this.kind = kind;
            this.amount = amount;
            this.fee = fee;
            this.request = request;
            this.qrContent = qrContent;
        }
    }

    /** An order waiting at the cashier, as the platform's order pages hand it over. */
    public static final class CashierOrder {
        public final String orderId;
        public final String payReferenceNo;
        public final String token;
        public final BigDecimal amount;
        public final List<String> commandsRequested = new ArrayList<>();

        CashierOrder(String orderId, String payReferenceNo, String token, BigDecimal amount) {
            this.orderId = orderId;
            this.payReferenceNo = payReferenceNo;
            this.token = token;
            this.amount = amount;
        }
    }

    private final AtomicInteger seq = new AtomicInteger(1000);
    private final List<Record> records = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, CashierOrder> orders = Collections.synchronizedMap(new LinkedHashMap<>());

    /** The merchant: its partner ids, wallet balance, collection banks, phones and terminals. */
    static final int PARTNER_ID = 3001;
    static final String PARTNER_BUSINESS_ID = "PB3001";
    private final BigDecimal walletBalance = new BigDecimal("500.00");

    public List<Record> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public Record lastRecord() {
        synchronized (records) {
            return records.isEmpty() ? null : records.get(records.size() - 1);
        }
    }

    /** Opens an order at the cashier, as the platform's order page does before it hands over. */
    public CashierOrder openCashierOrder(String orderId, double amount) {
        int n = seq.incrementAndGet();
        CashierOrder order = new CashierOrder(orderId, "PR" + n, "TK" + Integer.toHexString(n * 7919), money(amount));
        orders.put(order.payReferenceNo, order);
        return order;
    }

    @Override
    public void register(Routes routes) {
        routes.ashx("HandlerAppMerge.ashx", "f_101", r -> receivableTypes());
        routes.ashx("HandlerAppMerge.ashx", "f_103_New", this::submitReceivable);
        routes.ashx("HandlerAppMerge.ashx", "f_105", r -> banks("receivable"));
        routes.ashx("HandlerAppMerge.ashx", "f_201", r -> exclusiveAccount());
        routes.ashx("HandlerCapitalManage.ashx", "f_021", r -> rechargeTypes());
        routes.ashx("HandlerCapitalManage.ashx", "f_012", r -> banks("recharge"));
        routes.ashx("HandlerCapitalManage.ashx", "f_004", this::applyRemittance);
        routes.ashx("HandlerCapitalManage.ashx", "f_005", this::applyCheck);
        routes.ashx("HandlerCapitalManage.ashx", "f_020", this::rechargeQRCode);
        routes.ashx("HandlerCash.ashx", "f_001", this::cashInfo);
        routes.ashx("HandlerCash.ashx", "f_002", this::paymentCommand);
        routes.ashx("HandlerCash.ashx", "f_003", this::cashQRCode);
        routes.ashx("HandlerCash.ashx", "f_004", this::verifyCommand);
        routes.soa2(20029, "queryRechargePayConfig", r -> payConfigs(r.param("scenario")));
        routes.soa2(20029, "createRechargeRecord", this::createRechargeRecord);
        routes.soa2(20029, "queryMerchantBankList", PayServices::merchantBanks);
        routes.soa2(20029, "queryTerminalFromEs", PayServices::terminals);
    }

    // ---- the merchant's configuration

    private static JSONObject fee(int type, double amount, double max, int method, Integer... scenarios) {
        JSONObject fee = new JSONObject(true);
        fee.put("channelFeeType", type);
        fee.put("channelFeeAmount", amount);
        fee.put("channelFeeMax", max);
        fee.put("companyFeeType", type);
        fee.put("companyFeeAmount", amount);
        fee.put("companyFeeMax", max);
        fee.put("paymentMethod", method);
        fee.put("paymentScenarios", JSONArray.parseArray(JSON.toJSONString(scenarios)));
        return fee;
    }

    private static JSONArray bankList() {
        JSONArray banks = new JSONArray();
        banks.add(bank("招商银行上海分行", "121908765410201", "上海旅行服务有限公司", "308290003020"));
        banks.add(bank("工商银行上海分行", "1001244309300012345", "上海旅行服务有限公司", "102290024433"));
        return banks;
    }

    private static JSONObject bank(String name, String number, String accountName, String code) {
        JSONObject bank = new JSONObject(true);
        bank.put("bankName", name);
        bank.put("bankAccount", number);
        bank.put("bankAccountName", accountName);
        bank.put("bankCode", code);
        return bank;
    }

    /** One pay config of the merchant for channel: 6 scan, 9 POS, 10 bank, 14 remittance, 15 other. */
    private static JSONObject payConfig(int channel, String scenarios) {
        JSONObject config = new JSONObject(true);
        config.put("channel", channel);
        config.put("partnerId", PARTNER_ID);
        config.put("partnerBusinessId", PARTNER_BUSINESS_ID);
        config.put("configId", 100 + channel);
        config.put("scenarios", scenarios);
        JSONArray from = new JSONArray();
        JSONObject commission = new JSONObject(true);
        commission.put("commissionFrom", 0);
        commission.put("scenarios", 1);
        from.add(commission);
        config.put("commissionFromList", from);
        JSONArray fees = new JSONArray();
        if (channel == 6) {
            // companyFeeType 2 is a rate: 0.006 is 0.6%, capped at 20.
            fees.add(fee(2, 0.006, 20, 7, 1, 3));
        } else if (channel == 9) {
            fees.add(fee(2, 0.005, 20, 2, 3));
            fees.add(fee(2, 0.006, 0, 5, 3));
        }
        config.put("payChannelFeeList", fees);
        JSONArray banks = new JSONArray();
        if (channel == 14) {
            JSONObject first = bankList().getJSONObject(0);
            JSONObject bank = new JSONObject(true);
            bank.put("bankName", first.getString("bankName"));
            bank.put("bankAccountName", first.getString("bankAccountName"));
            bank.put("bankAccountNumber", first.getString("bankAccount"));
            bank.put("collectionBankCode", first.getString("bankCode"));
            banks.add(bank);
        }
        config.put("bankList", banks);
        config.put("terminalList", new JSONArray());
        return config;
    }

    private static String payConfigs(String scenario) {
        JSONArray list = new JSONArray();
        if ("1".equals(scenario)) {
            for (int channel : new int[]{6, 14, 10, 15}) list.add(payConfig(channel, "1"));
        } else if ("3".equals(scenario)) {
            for (int channel : new int[]{6, 9, 10, 14, 15}) list.add(payConfig(channel, "3"));
        } else {
            return fail("unknown scenario");
        }
        JSONObject answer = Soa.ok();
        answer.put("rechargePayConfigList", list);
        return answer.toJSONString();
    }

    private static String receivableTypes() {
        JSONArray list = new JSONArray();
        list.add(receivableType(1, 6, fee1(2, 3, 0.6, 20, 7)));
        list.add(receivableType(2, 9, fee1(2, 1, 0.5, 20, 2), fee1(2, 2, 0.6, 0, 5)));
        list.add(receivableType(4, 10));
        list.add(receivableType(5, 14));
        list.add(receivableType(6, 15));
        return tds("1", "", list);
    }

    private static JSONObject receivableType(int receivingType, int payType, JSONObject... charges) {
        JSONObject type = new JSONObject(true);
        type.put("ReceivingType", receivingType);
        type.put("PayType", payType);
        type.put("PayConfigId", 100 + payType);
        type.put("Status", 1);
        JSONArray serviceCharge = new JSONArray();
        Collections.addAll(serviceCharge, (Object[]) charges);
        type.put("ServiceCharge", serviceCharge);
        JSONArray from = new JSONArray();
        JSONObject commission = new JSONObject(true);
        commission.put("commissionFrom", 0);
        commission.put("scenarios", 3);
        from.add(commission);
        type.put("CommissionFromList", from);
        return type;
    }

    private static JSONObject fee1(int feeType, int feeModel, double fee, double max, int method) {
        JSONObject charge = new JSONObject(true);
        charge.put("FeeType", feeType);
        charge.put("FeeModel", feeModel);
        charge.put("Fee", fee);
        charge.put("FeeMax", max);
        charge.put("paymentMethod", method);
        return charge;
    }

    private static String rechargeTypes() {
        JSONArray list = new JSONArray();
        list.add(rechargeType(2, 2, 0.6));
        list.add(rechargeType(6, 2, 0.6));
        list.add(rechargeType(12, 1, 0));
        list.add(rechargeType(13, 1, 0));
        list.add(rechargeType(14, 1, 0));
        return tds("1", "", list);
    }

    private static JSONObject rechargeType(int payType, int feeType, double fee) {
        JSONObject type = new JSONObject(true);
        type.put("PayType", payType);
        JSONObject config = new JSONObject(true);
        config.put("FeeType", feeType);
        config.put("Fee", fee);
        config.put("Wc_FeeType", feeType);
        config.put("Wc_Fee", fee);
        config.put("Ylsm_FeeType", feeType);
        config.put("Ylsm_Fee", fee);
        type.put("BasicConfig", config);
        return type;
    }

    /** The fee the recharge type of payType charges on amount, by its BasicConfig. */
    private static BigDecimal rechargeFee(int payType, BigDecimal amount) {
        JSONArray types = JSON.parseObject(rechargeTypes()).getJSONArray("r_data");
        for (int i = 0; i < types.size(); i++) {
            JSONObject type = types.getJSONObject(i);
            if (type.getIntValue("PayType") == payType) {
                JSONObject config = type.getJSONObject("BasicConfig");
                BigDecimal fee = config.getBigDecimal("Fee");
                return config.getIntValue("FeeType") == 2
                        ? amount.multiply(fee).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)
                        : fee.setScale(2, BigDecimal.ROUND_HALF_UP);
            }
        }
        return null;
    }

    private static String banks(String which) {
        JSONArray list = new JSONArray();
        JSONArray banks = bankList();
        for (int i = 0; i < banks.size(); i++) {
            JSONObject bank = banks.getJSONObject(i);
            JSONObject info = new JSONObject(true);
            info.put("Subject_ID", i + 1);
            info.put("Subject_BranchID", 21);
            info.put("Subject_BankName", bank.getString("bankName"));
            info.put("Subject_BankNumber", bank.getString("bankAccount"));
            info.put("Subject_Code", bank.getString("bankCode"));
            info.put("Subject_Status", 1);
            info.put("Subject_Mode", "recharge".equals(which) ? 1 : 2);
            info.put("Subject_FullName", bank.getString("bankAccountName"));
            info.put("Subject_Type", 1);
            list.add(info);
        }
        return tds("1", "", list);
    }

    private static String merchantBanks(Request r) {
        if (!PARTNER_BUSINESS_ID.equals(r.param("partnerBusinessId"))) {
            return fail("unknown partner business");
        }
        JSONObject answer = Soa.ok();
        answer.put("merchantBankInfoList", bankList());
        return answer.toJSONString();
    }

    private static String exclusiveAccount() {
        JSONObject account = new JSONObject(true);
        account.put("Subject_BankName", "招商银行上海分行");
        account.put("Subject_FullName", "上海旅行服务有限公司");
        account.put("GDVirtualAccountNo", "9550880" + PARTNER_ID);
        return tds("1", "", account);
    }

    private static String terminals(Request r) {
        if (!PARTNER_BUSINESS_ID.equals(r.param("partnerBusinessId"))) {
            return fail("unknown partner business");
        }
        JSONArray list = new JSONArray();
        JSONObject terminal = new JSONObject(true);
        terminal.put("upBank", "招商银行上海分行");
        terminal.put("upAccountName", "上海旅行服务有限公司");
        terminal.put("terminalNo", "9550881" + PARTNER_ID);
        list.add(terminal);
        JSONObject answer = Soa.ok();
        answer.put("terminalInfoList", list);
        return answer.toJSONString();
    }

    // ---- records

    private Record create(String prefix, String kind, BigDecimal amount, BigDecimal fee, Request r) {
        String number = prefix + seq.incrementAndGet();
        String content = PAY_PAGE + kind + "?no=" + number + "&amount=" + amount.add(fee).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        Record record = new Record(number, kind, amount, fee, r, content);
        records.add(record);
        return record;
    }

    /** f_103_New: a receivable. Type 1 answers its QR code, the others only that it was taken. */
    private String submitReceivable(Request r) {
        BigDecimal amount = amount(r.param("TotalFee"));
        if (amount == null) return tds("0", "收款金额错误", null);
        int receivingType = intOf(r.param("ReceivingType"));
        if (receivingType != 1 && receivingType != 2 && receivingType != 5 && receivingType != 6) {
            return tds("0", "收款方式错误", null);
        }
        if (receivingType == 5 && r.param("SubjectId") == null) return tds("0", "请选择收款银行", null);
        Record record = create("RV", "receivable", amount, BigDecimal.ZERO, r);
        if (receivingType == 1) {
            JSONObject data = new JSONObject(true);
            data.put("appQR", qrPng(record.qrContent));
            data.put("pcUrl", record.qrContent);
            return tds("1", "", data);
        }
        return tds("1", "提交成功", null);
    }

    /** f_020: a recharge by WeChat (2) or UnionPay (6) QR code, fee added to the amount paid. */
    private String rechargeQRCode(Request r) {
        BigDecimal amount = amount(r.param("PayMoney"));
        if (amount == null) return tds("0", "充值金额错误", null);
        int payType = intOf(r.param("PayType"));
        BigDecimal fee = payType == 2 || payType == 6 ? rechargeFee(payType, amount) : null;
        if (fee == null) return tds("0", "充值方式错误", null);
        Record record = create("RC", "recharge", amount, fee, r);
        JSONObject data = new JSONObject(true);
        data.put("qrCode", qrPng(record.qrContent));
        data.put("paymentMoney", amount.add(fee));
        return tds("1", "", data);
    }

    /** f_004: a recharge by remittance to one of the collection banks. */
    private String applyRemittance(Request r) {
        BigDecimal amount = amount(r.param("Apply_Money"));
        if (amount == null) return tds("0", "充值金额错误", null);
        int subject = intOf(r.param("SubjectId"));
        if (subject < 1 || subject > bankList().size()) return tds("0", "请选择收款银行", null);
        Record record = create("RM", "remittance", amount, BigDecimal.ZERO, r);
        return tds("1", "汇款单" + record.number + "已提交，到账后充值生效", null);
    }

    /** f_005: a recharge paid by another company, with its voucher. */
    private String applyCheck(Request r) {
        BigDecimal amount = amount(r.param("Apply_Money"));
        if (amount == null) return tds("0", "充值金额错误", null);
        if (blank(r.param("Apply_Voucher")) || blank(r.param("Apply_BillingUnit"))) {
            return tds("0", "请填写付款单位和凭证号", null);
        }
        Record record = create("CK", "check", amount, BigDecimal.ZERO, r);
        return tds("1", "他司付款" + record.number + "已提交，到账后充值生效", null);
    }

    /** 20029/createRechargeRecord: a record of one of the merchant's pay configs. */
    private String createRechargeRecord(Request r) {
        BigDecimal payAmount = amount(r.param("payAmount"));
        if (payAmount == null) return fail("金额错误");
        if (!PARTNER_BUSINESS_ID.equals(r.param("partnerBusinessId"))
                || !String.valueOf(PARTNER_ID).equals(r.param("partnerId"))) {
            return fail("商户信息错误");
        }
        int configId = intOf(r.param("payConfigId"));
        if (configId - 100 != 6 && configId - 100 != 9 && configId - 100 != 10 && configId - 100 != 14 && configId - 100 != 15) {
            return fail("收款配置不存在");
        }
        BigDecimal fee = r.param("rechargeFee") == null ? BigDecimal.ZERO : new BigDecimal(r.param("rechargeFee"));
        String kind = "2".equals(r.param("rechargeSource")) ? "receivable" : "recharge";
        Record record = create("RF", kind, payAmount.subtract(fee), fee, r);
        JSONObject answer = Soa.ok();
        answer.put("rechargeFlowCode", record.number);
        answer.put("qRcodeUrl", record.qrContent);
        return answer.toJSONString();
    }

    // ---- the cashier

    private CashierOrder order(Request r) {
        CashierOrder order = orders.get(r.param("payReferenceNo"));
        return order != null && order.token.equals(r.param("token")) ? order : null;
    }

    private static BigDecimal scanFee(BigDecimal amount) {
        return amount.multiply(new BigDecimal("0.006")).setScale(2, BigDecimal.ROUND_HALF_UP).min(new BigDecimal(20));
    }

    /** f_001: the order's amount, the phones that may take a command and its pay types. */
    private String cashInfo(Request r) {
        CashierOrder order = order(r);
        if (order == null) return tds("0", "订单不存在", null);
        JSONObject trade = new JSONObject(true);
        trade.put("payAmount", order.amount);
        trade.put("payReferenceno", order.payReferenceNo);
        trade.put("tradeType", 1);
        trade.put("ouBusinessCode", "OU" + order.orderId);
        trade.put("returnUrl", "//m.vendor.example/webapp/vacations/bestone/order/detail?orderId=" + order.orderId);
        JSONArray phones = new JSONArray();
        phones.add(phone(1, "13800001111", 1));
        phones.add(phone(2, "13900002222", 2));
        trade.put("payPhone", phones);
        JSONArray types = new JSONArray();
        types.add(payType(0, "余额支付", 1, walletBalance, BigDecimal.ZERO));
        types.add(payType(6, "银联扫码", 106, BigDecimal.ZERO, scanFee(order.amount)));
        trade.put("payType", types);
        return tds("1", "", trade);
    }

    private static JSONObject phone(int id, String number, int role) {
        JSONObject phone = new JSONObject(true);
        phone.put("phoneId", id);
        phone.put("phoneNumber", number);
        phone.put("phoneRole", role);
        return phone;
    }

    private static JSONObject payType(int id, String name, int configId, BigDecimal balance, BigDecimal fee) {
        JSONObject type = new JSONObject(true);
        type.put("payTypeId", id);
        type.put("payTypeName", name);
        type.put("payConfigId", configId);
        type.put("availableBalance", balance);
        type.put("feeAmount", fee);
        type.put("feeRate", id == 6 ? 0.6 : 0);
        type.put("feeType", id == 6 ? 2 : 1);
        return type;
    }

    /** f_002: a payment command asked for by SMS (1) or voice (2). The stand-in delivers none. */
    private String paymentCommand(Request r) {
        CashierOrder found = null;
        synchronized (orders) {
            for (CashierOrder order : orders.values()) {
                if (("OU" + order.orderId).equals(r.param("ouBusinessCode"))) found = order;
            }
        }
        int phoneId = intOf(r.param("phoneId"));
        if (found == null || (phoneId != 1 && phoneId != 2)) return tds("0", "订单不存在", "");
        found.commandsRequested.add(r.param("sendType"));
        return tds("1", "", "");
    }

    /** f_004: the command is never right, because none was delivered: the order stays unpaid. */
    private String verifyCommand(Request r) {
        if (order(r) == null) return tds("0", "订单不存在", null);
        return tds("0", "口令错误", null);
    }

    /** f_003: a QR code for paying the order with the chosen pay type. */
    private String cashQRCode(Request r) {
        CashierOrder order = order(r);
        if (order == null) return tds("0", "订单不存在", null);
        if (intOf(r.param("payTypeId")) != 6 || intOf(r.param("payConfigId")) != 106) {
            return tds("0", "支付方式错误", null);
        }
        BigDecimal total = amount(r.param("totalFee"));
        BigDecimal due = order.amount.add(scanFee(order.amount));
        if (total == null || total.compareTo(due) != 0) return tds("0", "支付金额错误", null);
        Record record = create("CQ", "cashier", order.amount, scanFee(order.amount), r);
        JSONObject data = new JSONObject(true);
        data.put("SerialNumber", record.number);
        data.put("Data", record.qrContent);
        data.put("Image", qrPng(record.qrContent));
        return tds("1", "", data);
    }

    // ---- answers

    private static String tds(String code, String msg, Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("r_code", code);
        answer.put("r_msg", msg);
        answer.put("r_data", data);
        return JSON.toJSONString(answer, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue);
    }

    private static String fail(String message) {
        return Soa.failure("400", message).toJSONString();
    }

    // ---- helpers

    /** A PNG of the QR code of content, Base64 as the handlers send images. */
    static String qrPng(String content) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200, hints);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static BigDecimal money(double value) {
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /** A positive amount of at most two decimals, or null. */
    private static BigDecimal amount(String value) {
        try {
            BigDecimal amount = new BigDecimal(value);
            return amount.signum() > 0 && amount.stripTrailingZeros().scale() <= 2 ? amount : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int intOf(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
