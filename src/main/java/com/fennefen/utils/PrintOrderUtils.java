/*
 * Turns an order, given as JSON text or as a parsed OrderListVo, into a printed receipt.
 * setPrintOrderInfo flattens the order into a PrintOrderBean and picks a layout by
 * Entrance.mCurFactory: printSMOrderInfo for 32-column paper, or printOrderInfo for 42-column
 * paper. Both put a JSONArray of line objects under "spos" in the shared printJson and pass it to
 * ServiceManager's printer. printOrderInfoHtxx prints the same 42-column content through
 * PrinterApi on one background thread. blankText, blankGoodText, splitGoodInfo and endLine align
 * columns, counting ASCII characters as one column and all others as two.
 */
package com.fennefen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tormerix.services.ServiceManager;
import com.tormerix.utils.TimerCountTools;
import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumFactory;
import com.fennefen.bean.BranchPrint;
import com.fennefen.bean.GoodsItmeList;
import com.fennefen.bean.OrderItemVo;
import com.fennefen.bean.OrderListVo;
import com.fennefen.bean.PrintOrderBean;
import com.google.zxing.WriterException;
import com.melmerio.trans.api.PrinterApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintOrderUtils {

    /**
     * Shared by every print call; each call puts a new "spos" array, and JSONObject.put replaces
     * the old one, so lines from an earlier receipt never carry over.
     */
    JSONObject printJson = new JSONObject();
    /**
     * Replaced and started on each print, then handed to that print's PrinterListener.
     */
    private TimerCountTools timeTools;
    /**
     * Column budget for wide paper; it matches the 42-dash rule used by printOrderInfo.
     */
    private int maxLen = 42;
    /**
     * Column budget for FTY_POS_SM paper. It is 36 rather than the 32-dash width because the
     * item-row math always reserves 10 columns, while the small layout's separators " *" and four
     * spaces take only 6, so 36 - 10 equals 32 - 6.
     */
    private int maxLenSm = 36;
    //扫描二维码的地址
    private final String zrhsh_qr = "http://www.company.example/app_download.jsp";

    private static PrintOrderUtils mUtils;
    /**
     * Static running total of item counts, reset to 0 at the start of each setPrintOrderInfo.
     */
    private static int mSumCount = 0;
    /**
     * Runs printOrderInfoHtxx jobs one at a time in submission order, so two receipts never
     * interleave their PrinterApi buffer calls.
     */
    private ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    private Context context;

    private PrintOrderUtils(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates one instance with no locking; the Context from the first call is kept and
     * contexts passed later are ignored.
     */
    public static PrintOrderUtils getInstance(Context context) {
        if (mUtils == null) {
            mUtils = new PrintOrderUtils(context);
        }
        return mUtils;
    }


    /**
     * Parses the order JSON with fastjson into an OrderListVo and prints it straight away.
     */
    public void getOrderData(String orderInfoString) {
        OrderListVo mOrderListVo = com.alibaba.fastjson.JSONObject.parseObject(orderInfoString, OrderListVo.class);
        setPrintOrderInfo(mOrderListVo);

    }

    /**
     * Every text field is passed through isJsonDateNull first, so later string concatenation
     * prints "" rather than "null". splitGoodInfo also needs non-null product names.
     */
    public void setPrintOrderInfo(OrderListVo mOrderListVo) {
        PrintOrderBean printOrderBean = new PrintOrderBean();
        printOrderBean.setPerformanceStoreName(isJsonDateNull(mOrderListVo.getPerformanceStoreName()));

        if (mOrderListVo.getSales() != null) {
            printOrderBean.setSaleName(isJsonDateNull(mOrderListVo.getSales().getName()));
        }

        if (mOrderListVo.getCustomer() != null) {
            printOrderBean.setCustomerName(isJsonDateNull(mOrderListVo.getCustomer().getName()));
            printOrderBean.setCustomerId(isJsonDateNull(mOrderListVo.getCustomer().getId()));
        }
        // Not passed through isJsonDateNull, so a null address reaches the small layout's address
        // line as it is.
        printOrderBean.setInstallAddress(mOrderListVo.getInstallationAddress());

        List<GoodsItmeList> list = new ArrayList<>();
        printOrderBean.setGoodsItemList(list);

        // Reset before the loop so the total covers only this order.
        mSumCount = 0;
        if (mOrderListVo.getOrderItemList() != null) {
            for (OrderItemVo orderItme : mOrderListVo.getOrderItemList()) {
                GoodsItmeList goodsItme = new GoodsItmeList();
                goodsItme.setProductName(isJsonDateNull(orderItme.getProductName()));
                goodsItme.setFirstNorms(isJsonDateNull(orderItme.getColor()));
                goodsItme.setSecondNorms(isJsonDateNull(orderItme.getSize()));
                goodsItme.setShoppingCount(isJsonDateNull(orderItme.getShoppingCount()));
                // isJsonDateNull turns a null count into 0, so adding it to the int total never
                // unboxes a null. Counts 2 and 3 give a total of 5.
                mSumCount = mSumCount + isJsonDateNull(orderItme.getShoppingCount());
                goodsItme.setPrice(orderItme.getPrice());
                goodsItme.setAllPrice(orderItme.getAllPrice());
                printOrderBean.getGoodsItemList().add(goodsItme);
            }
        }

        // Payment fields, total count, code and QR bitmap are set only when customerOrder is
        // present. Otherwise the bean keeps its defaults and getCompQrCode may return null.
        if (mOrderListVo.getCustomerOrder() != null) {
            printOrderBean.setRelDiscountValue(mOrderListVo.getCustomerOrder().getRelDiscountValue());
            printOrderBean.setReducePrice(mOrderListVo.getCustomerOrder().getReducePrice());
            printOrderBean.setSumCount(mSumCount);
            printOrderBean.setPayment(mOrderListVo.getCustomerOrder().getPayment());
            printOrderBean.setPayType(getPayWay(mOrderListVo.getCustomerOrder().getPayType()));

            // payTime arrives as epoch milliseconds in text form. It is parsed with Long.parseLong
            // and formatted in the device's default time zone; an empty value stays empty.
            String payTime = isJsonDateNull(mOrderListVo.getCustomerOrder().getPayTime());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (!TextUtils.isEmpty(payTime)) {
                payTime = simpleDateFormat.format(new Date(Long.parseLong(payTime)));
            }
            printOrderBean.setPayTime(payTime);
            printOrderBean.setCode(mOrderListVo.getCustomerOrder().getCode());
            QRCodeGenerator generator = new QRCodeGenerator();
            try {
                // Encodes the download address as a 240 by 240 bitmap. If encoding throws
                // WriterException, the stack trace is printed and the bean has no QR image.
                Bitmap qrcodeBitmap = generator.generate_QR(zrhsh_qr, 240, 240);
                printOrderBean.setCompQrCode(qrcodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        // FTY_POS_SM gets the 32-column layout. FTY_HANGTIANPOS and every other factory get the
        // 42-column layout.
        if (Entrance.mCurFactory == EnumFactory.FTY_POS_SM) {
            printSMOrderInfo(printOrderBean);
        } else if (Entrance.mCurFactory == EnumFactory.FTY_HANGTIANPOS) {
            printOrderInfo(printOrderBean);
        } else {
            printOrderInfo(printOrderBean);
        }
    }

    /**
     * Builds the 42-column receipt as JSON line objects: a centred store-name title, order
     * details, one or more lines per item, totals, customer line, a picture slot and a centred
     * footer. The QR bitmap goes to print() separately in the bitmaps array. Any exception is
     * caught and only its stack trace printed.
     */
    public void printOrderInfo(PrintOrderBean printOrderBean) {
        try {

            JSONArray printLines = new JSONArray();
            timeTools = new TimerCountTools();
            timeTools.start();
            PrinterListener printer_callback = new PrinterListener(context, timeTools);
            ServiceManager.getInstence().getPrinter().setPrintFont("simsun.ttc");

            // Title uses getPrintObject, centred at size "2". Every body line uses the
            // left-aligned size-18 object.
            printLines.put(getPrintObject(printOrderBean.getPerformanceStoreName(), "2"));
            printLines.put(getMinPrintOj("------------------------------------------"));
            printLines.put(getMinPrintOj("订单号：" + printOrderBean.getCode()));
            printLines.put(getMinPrintOj("消费方式：" + printOrderBean.getPayType()));
            printLines.put(getMinPrintOj("消费时间：" + printOrderBean.getPayTime()));
            printLines.put(getMinPrintOj("收款人：" + printOrderBean.getSaleName()));
            printLines.put(getMinPrintOj("------------------------------------------"));
            printLines.put(getMinPrintOj("商品                          数量    单价"));
            printLines.put(getMinPrintOj("------------------------------------------"));
            List<GoodsItmeList> goodsItemList = printOrderBean.getGoodsItemList();
            // Each item prints as one row when the name fits beside count and price, or as two
            // rows when splitGoodInfo had to break it. A norms line always follows.
            for (int i = 0; i < goodsItemList.size(); i++) {
                BranchPrint branchPrint = splitGoodInfo(goodsItemList.get(i));
                Log.d("PrintOrderUtils","name:"+goodsItemList.get(i).getProductName()+"--price:"+goodsItemList.get(i).getPrice()+"--Count:"+goodsItemList.get(i).getShoppingCount());
                if (TextUtils.isEmpty(branchPrint.getSecondLine())) {
                    // The padding makes the row 42 columns. Name "Tea" (3), price "12.5" (4) and
                    // count "2" (1) give 42 - 3 - 4 - 1 - 10 = 24 spaces, then "     *2    12.5"
                    // fills the 6 separator columns and the 5 value columns.
                    String firstBlank = blankGoodText(goodsItemList.get(i).getProductName(), goodsItemList.get(i).getPrice(), goodsItemList.get(i).getShoppingCount());
                    printLines.put(getMinPrintOj(goodsItemList.get(i).getProductName()+firstBlank + "     *"+goodsItemList.get(i).getShoppingCount()+"    "+goodsItemList.get(i).getPrice()));
                } else {
                    printLines.put(getMinPrintOj(branchPrint.getFirstLine() + "     *"+goodsItemList.get(i).getShoppingCount()+"    "+goodsItemList.get(i).getPrice()));
                    printLines.put(getMinPrintOj(branchPrint.getSecondLine()));
                }
                printLines.put(getMinPrintOj(goodsItemList.get(i).getFirstNorms()));
            }

            printLines.put(getMinPrintOj("------------------------------------------"));
            printLines.put(getMinPrintOj("                                          "));

            // The coupon line is printed only when reducePrice is nonzero. The label takes 8
            // columns, and padding to 34 right-aligns the value at column 42.
            if(0.0f!=printOrderBean.getReducePrice()){
                String reduceBlank = blankText(printOrderBean.getReducePrice() + "", 34);
                printLines.put(getMinPrintOj("优惠券：" +reduceBlank+printOrderBean.getReducePrice()));
            }
            // Label "满减活动：" is five wide characters, 10 columns, plus 32 columns of padded value
            // makes 42.
            if(0.0f!=printOrderBean.getRelDiscountValue()){
                String relDiscountBlank = blankText(printOrderBean.getRelDiscountValue() + "", 32);
                printLines.put(getMinPrintOj("满减活动：" +relDiscountBlank+printOrderBean.getRelDiscountValue()));
            }
            // Always printed, even when payment is 0. The 10-column label plus 32 columns of value
            // makes 42.
            String paymentBlank = blankText(printOrderBean.getPayment() + "", 32);
            printLines.put(getMinPrintOj("实收金额：" +paymentBlank+printOrderBean.getPayment()));
            //中文大写金额最多能占十四个汉字的位置，所以一行占十四个汉字，最多占十五个汉字
            String paymentDigitBlank = blankText(PrintUtils.digitUppercase(String.valueOf(printOrderBean.getPayment())), 28);
            printLines.put(getMinPrintOj("实收大写金额：" +paymentDigitBlank+PrintUtils.digitUppercase(String.valueOf(printOrderBean.getPayment()))));

            printLines.put(getMinPrintOj("                                          "));

            printLines.put(getMinPrintOj("------------------------------------------"));
            // Both labels take 8 + 10 = 18 columns, so name and id are padded together to 24 for a
            // 42-column line. If name plus id exceed 24 columns, blankText adds nothing and the
            // line runs longer.
            String custInfoBlank = blankText(printOrderBean.getCustomerName()+printOrderBean.getCustomerId(), 24);
            printLines.put(getMinPrintOj("用户名：" + printOrderBean.getCustomerName()+custInfoBlank+"会员编号："+printOrderBean.getCustomerId() ));
            printLines.put(getMinPrintOj("------------------------------------------"));
            printLines.put(getMinPrintOj("                                          "));
            printLines.put(getMinPrintOj("                                          "));

            // This entry has no content of its own; the only image handed to print() is the QR
            // bitmap in the bitmaps array.
            JSONObject jsonPic = new JSONObject();
            jsonPic.put("content-type", "jpg");
            jsonPic.put("position", "center");
            printLines.put(jsonPic);

            printLines.put(getMinPrintOj("                                          "));
            printLines.put(getPrintObject("扫一扫, 关注壹品慧生活", "20"));

            // Replaces any "spos" left from a previous receipt on the shared printJson.
            printJson.put("spos", printLines);
            Bitmap[] bitmaps = {printOrderBean.getCompQrCode()};
            ServiceManager.getInstence().getPrinter().printBottomFeedLine(4);
            ServiceManager.getInstence().getPrinter().print(printJson.toString(), bitmaps, printer_callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same flow as printOrderInfo, with 32-dash rules, shorter pads and " *" as the item
     * separator. It also prints the install address, has one blank line fewer before the totals,
     * and puts its blank line after the footer.
     */
    public void printSMOrderInfo(PrintOrderBean printOrderBean) {
        try {

            JSONArray printLines = new JSONArray();
            timeTools = new TimerCountTools();
            timeTools.start();
            PrinterListener printer_callback = new PrinterListener(context, timeTools);
            ServiceManager.getInstence().getPrinter().setPrintFont("simsun.ttc");

            printLines.put(getPrintObject(printOrderBean.getPerformanceStoreName(), "2"));
            printLines.put(getMinSMPrintOj("--------------------------------"));
            printLines.put(getMinSMPrintOj("订单号：" + printOrderBean.getCode()));
            printLines.put(getMinSMPrintOj("消费方式：" + printOrderBean.getPayType()));
            printLines.put(getMinSMPrintOj("消费时间：" + printOrderBean.getPayTime()));
            printLines.put(getMinSMPrintOj("收款人：" + printOrderBean.getSaleName()));
            printLines.put(getMinSMPrintOj("安装地址：" + printOrderBean.getInstallAddress()));
            printLines.put(getMinSMPrintOj("--------------------------------"));
            printLines.put(getMinSMPrintOj("商品                数量    单价"));
            printLines.put(getMinSMPrintOj("--------------------------------"));
            List<GoodsItmeList> goodsItemList = printOrderBean.getGoodsItemList();
            for (int i = 0; i < goodsItemList.size(); i++) {
                BranchPrint branchPrint = splitGoodInfo(goodsItemList.get(i));
                Log.d("PrintOrderUtils","name:"+goodsItemList.get(i).getProductName()+"--price:"+goodsItemList.get(i).getPrice()+"--Count:"+goodsItemList.get(i).getShoppingCount());
                if (TextUtils.isEmpty(branchPrint.getSecondLine())) {
                    String firstBlank = blankGoodText(goodsItemList.get(i).getProductName(), goodsItemList.get(i).getPrice(), goodsItemList.get(i).getShoppingCount());
                    // blankGoodText uses maxLenSm 36 with the same 10-column reserve. Only 6
                    // separator columns are printed here, so the row comes to 32. Name 3, price 4,
                    // count 1 gives 18 spaces, and 3 + 18 + 2 + 1 + 4 + 4 = 32.
                    printLines.put(getMinSMPrintOj(goodsItemList.get(i).getProductName()+firstBlank + " *"+goodsItemList.get(i).getShoppingCount()+"    "+goodsItemList.get(i).getPrice()));
                } else {
                    printLines.put(getMinSMPrintOj(branchPrint.getFirstLine() + " *"+goodsItemList.get(i).getShoppingCount()+"    "+goodsItemList.get(i).getPrice()));
                    printLines.put(getMinSMPrintOj(branchPrint.getSecondLine()));
                }
                printLines.put(getMinSMPrintOj(goodsItemList.get(i).getFirstNorms()));
            }

            printLines.put(getMinSMPrintOj("--------------------------------"));

            if(0.0f!=printOrderBean.getReducePrice()){
                // Label 8 columns plus 24 of padded value makes 32.
                String reduceBlank = blankText(printOrderBean.getReducePrice() + "", 24);
                printLines.put(getMinSMPrintOj("优惠券：" +reduceBlank+printOrderBean.getReducePrice()));
            }
            if(0.0f!=printOrderBean.getRelDiscountValue()){
                String relDiscountBlank = blankText(printOrderBean.getRelDiscountValue() + "", 22);
                printLines.put(getMinSMPrintOj("满减活动：" +relDiscountBlank+printOrderBean.getRelDiscountValue()));
            }


            // Label 10 plus 22 makes 32, and the uppercase line below uses its 14-column label
            // plus 18.
            String paymentBlank = blankText(printOrderBean.getPayment() + "", 22);
            printLines.put(getMinSMPrintOj("实收金额：" +paymentBlank+printOrderBean.getPayment()));
            //中文大写金额最多能占十四个汉字的位置，所以一行占十四个汉字，最多占十五个汉字
            String paymentDigitBlank = blankText(PrintUtils.digitUppercase(String.valueOf(printOrderBean.getPayment())), 18);
            printLines.put(getMinSMPrintOj("实收大写金额：" +paymentDigitBlank+PrintUtils.digitUppercase(String.valueOf(printOrderBean.getPayment()))));

            printLines.put(getMinSMPrintOj("--------------------------------"));
            // Labels take 18 columns, so name and id are padded to 14 to reach 32.
            String custInfoBlank = blankText(printOrderBean.getCustomerName()+printOrderBean.getCustomerId(), 14);
            printLines.put(getMinSMPrintOj("用户名：" + printOrderBean.getCustomerName()+custInfoBlank+"会员编号："+printOrderBean.getCustomerId() ));
            printLines.put(getMinSMPrintOj("--------------------------------"));
            printLines.put(getMinSMPrintOj("                                "));

            JSONObject jsonPic = new JSONObject();
            jsonPic.put("content-type", "jpg");
            jsonPic.put("position", "center");
            printLines.put(jsonPic);

            printLines.put(getPrintObject("扫一扫, 关注壹品慧生活", "18"));

            printLines.put(getMinSMPrintOj("                                  "));

            printJson.put("spos", printLines);
            Bitmap[] bitmaps = {printOrderBean.getCompQrCode()};
            ServiceManager.getInstence().getPrinter().printBottomFeedLine(4);
            ServiceManager.getInstence().getPrinter().print(printJson.toString(), bitmaps, printer_callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the 42-column receipt through PrinterApi instead of the JSON printer service. The
     * printer status is checked on the calling thread first. Statuses 2, 3 and 0xAA show a short
     * Toast and return without printing, while 0 and any other status go on to print.
     */
    public void printOrderInfoHtxx(final PrintOrderBean printOrderBean) {

        int status = PrinterApi.PrnStatus_Api();
        String msg = null;
        switch (status) {
            case 0:
                break;
            case 2:
                msg = "打印纸缺失，请安装打印纸后重试";
                break;
            case 3:
                msg = "打印机过热";
                break;
            case 0xAA:
                msg = "打印机忙";
                break;
            default:
                break;
        }
        if (msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // Each block follows the same order: clear the buffer, set the alignment, add the text,
        // then start. If the buffer is not cleared first, the next start would print the previous
        // block again along with the new one.
        singleExecutor.execute(new Runnable() {

            @Override
            public void run() {
                PrinterApi.PrnClrBuff_Api();

                StringBuffer buffer = new StringBuffer();
                buffer.append(printOrderBean.getPerformanceStoreName()).append("\n");
                buffer.append("------------------------------------------").append("\n");

                //居中
                PrinterApi.printSetAlign_Api(1);
                PrinterApi.PrnStr_Api(buffer.toString());
                PrinterApi.PrnStart_Api();

                PrinterApi.PrnClrBuff_Api();


                StringBuffer order = new StringBuffer();
                order.append("订单号：" + printOrderBean.getCode()).append("\n");
                order.append("消费方式：" + printOrderBean.getPayType()).append("\n");
                order.append("消费时间：" + printOrderBean.getPayTime()).append("\n");
                order.append("收款人：" + printOrderBean.getSaleName()).append("\n");
                order.append("------------------------------------------").append("\n");
                order.append("商品                          数量    单价").append("\n");
                order.append("------------------------------------------").append("\n");

                List<GoodsItmeList> goodsItemList = printOrderBean.getGoodsItemList();
                // Same item-row logic as printOrderInfo, with newline-separated text instead of
                // JSON line objects.
                for (int i = 0; i < goodsItemList.size(); i++) {
                    BranchPrint branchPrint = splitGoodInfo(goodsItemList.get(i));
                    Log.d("PrintOrderUtils","name:"+goodsItemList.get(i).getProductName()+"--price:"+goodsItemList.get(i).getPrice()+"--Count:"+goodsItemList.get(i).getShoppingCount());
                    if (TextUtils.isEmpty(branchPrint.getSecondLine())) {
                        String firstBlank = blankGoodText(goodsItemList.get(i).getProductName(), goodsItemList.get(i).getPrice(), goodsItemList.get(i).getShoppingCount());
                        order.append(goodsItemList.get(i).getProductName() + firstBlank + "     *" + goodsItemList.get(i).getShoppingCount() + "    " + goodsItemList.get(i).getPrice()).append("\n");
                    } else {
                        order.append(branchPrint.getFirstLine() + "     *" + goodsItemList.get(i).getShoppingCount() + "    " + goodsItemList.get(i).getPrice()).append("\n");
                        order.append(branchPrint.getSecondLine()).append("\n");
                    }
                    order.append(goodsItemList.get(i).getFirstNorms()).append("\n");
                }

                order.append("------------------------------------------").append("\n");
                order.append("                                          ").append("\n");


                if (0.0f != printOrderBean.getReducePrice()) {
                    String reduceBlank = blankText(printOrderBean.getReducePrice() + "", 34);
                    order.append("优惠券：" + reduceBlank + printOrderBean.getReducePrice()).append("\n");
                }
                if (0.0f != printOrderBean.getRelDiscountValue()) {
                    String relDiscountBlank = blankText(printOrderBean.getRelDiscountValue() + "", 32);
                    order.append("满减活动：" + relDiscountBlank + printOrderBean.getRelDiscountValue()).append("\n");
                }
                String paymentBlank = blankText(printOrderBean.getPayment() + "", 32);
                order.append("实收金额：" + paymentBlank + printOrderBean.getPayment()).append("\n");

                //中文大写金额最多能占十四个汉字的位置，所以一行占十四个汉字，最多占十五个汉字
                String paymentDigitBlank = blankText(PrintUtils.digitUppercase(String.valueOf(printOrderBean.getPayment())), 28);
                //实收大写金额
                order.append("实收大写金额：" + paymentDigitBlank + PrintUtils.digitUppercase(String.valueOf(printOrderBean.getPayment()))).append("\n");

                order.append("                                          ").append("\n");
                order.append("------------------------------------------").append("\n");
                String custInfoBlank = blankText(printOrderBean.getCustomerName() + printOrderBean.getCustomerId(), 24);
                order.append("用户名：" + printOrderBean.getCustomerName() + custInfoBlank + "会员编号：" + printOrderBean.getCustomerId()).append("\n");
                order.append("------------------------------------------").append("\n");
                order.append("                                          ").append("\n");
                order.append("                                          ").append("\n");

                PrinterApi.printSetAlign_Api(0);//左对齐
                PrinterApi.PrnStr_Api(order.toString());
                PrinterApi.PrnStart_Api();

                PrinterApi.PrnClrBuff_Api();
                // The QR code is printed as its own buffer between the body and the centred
                // footer, so alignment can change between blocks.
                PrinterApi.printAddQrCode_Api(1, 180, zrhsh_qr);
                PrinterApi.PrnStart_Api();

                PrinterApi.PrnClrBuff_Api();
                StringBuffer bottom = new StringBuffer();
                PrinterApi.printSetAlign_Api(1);//居中
                bottom.append("壹品慧生活").append("\n");
                bottom.append("微信扫一扫下载").append("\n");
                bottom.append("       ").append("\n");
                bottom.append("       ").append("\n");
                bottom.append("       ").append("\n");
                bottom.append("       ").append("\n");
                bottom.append("       ").append("\n");
                PrinterApi.PrnStr_Api(bottom.toString());
                PrinterApi.PrnStart_Api();
            }
        });

    }

    /**
     * Builds a centred text line at the given size with no offset, bold or italic; a put failure
     * leaves a partly filled object, which is still returned.
     */
    private JSONObject getPrintObject(String test, String size) {
        JSONObject json = new JSONObject();
        try {
            json.put("content-type", "txt");
            json.put("content", test);
            json.put("size", size);
            json.put("position", "center");
            json.put("offset", "0");
            json.put("bold", "0");
            json.put("italic", "0");
            json.put("height", "-1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds a left-aligned size-18 text line, used for every body line of the wide layout.
     */
    private JSONObject getMinPrintOj(String test) {
        JSONObject json = new JSONObject();
        try {
            json.put("content-type", "txt");
            json.put("content", test);
            json.put("size", "18");
            json.put("position", "left");
            json.put("offset", "0");
            json.put("bold", "0");
            json.put("italic", "0");
            json.put("height", "-1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds the same object as getMinPrintOj; it is used for every body line of the small layout.
     */
    private JSONObject getMinSMPrintOj(String test) {
        JSONObject json = new JSONObject();
        try {
            json.put("content-type", "txt");
            json.put("content", test);
            json.put("size", "18");
            json.put("position", "left");
            json.put("offset", "0");
            json.put("bold", "0");
            json.put("italic", "0");
            json.put("height", "-1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns the spaces needed to pad text to maxLen display columns, counting chars below 0x80
     * as 1 column and all others as 2. "12.5" with maxLen 32 gives 28 spaces. Null, empty or
     * too-wide text gives "", so the value then follows the label directly.
     */
    private String blankText(String text, int maxLen) {

        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int len = 0;
        for (int i = 0; i < text.length(); i++) {
            char item = text.charAt(i);

            if (item < 0x80) {
                len++;
            } else {
                len += 2;
            }
        }

        if (len <= maxLen) {
            int index = maxLen - len;
            StringBuilder stringBuffer = new StringBuilder();
            for (int i = 0; i < index; i++) {
                stringBuffer.append(" ");
            }

            return stringBuffer.toString();
        } else {
            return "";
        }
    }

    /**
     * Pads a product name so the name, the separators and count and price fill the paper width.
     * Price and count widths come from String.valueOf, so a float 12.5 counts as 4 and 10.0 also
     * as 4. Ten columns are reserved for separators, and an empty name or one too wide for the
     * rest gives "".
     */
    private String blankGoodText(String nameStr, float salePrice, int saleCount) {
        int length;

        if(Entrance.mCurFactory == EnumFactory.FTY_POS_SM){
            length = maxLenSm;
        }else{
            length = maxLen;
        }

        int priceLen = String.valueOf(salePrice).length();

        int countLen = String.valueOf(saleCount).length();

        if (TextUtils.isEmpty(nameStr)) {
            return "";
        }
        int len = 0;
        for (int i = 0; i < nameStr.length(); i++) {
            char item = nameStr.charAt(i);
            if (item < 0x80) {
                len++;
            } else {
                len += 2;
            }
        }
        if (len <= length - priceLen - countLen - 10) {

            int index = length - len - priceLen - countLen - 10;
            StringBuilder stringBuffer = new StringBuilder();
            for (int i = 0; i < index; i++) {
                stringBuffer.append(" ");
            }

            return stringBuffer.toString();
        } else {
            return "";
        }
    }

    /**
     * Decides whether an item name fits on the row beside count and price. If it does not, the
     * name is split into a first line and a shortened second line. A second line that stays unset
     * tells the callers to use the single-row form.
     */
    private BranchPrint splitGoodInfo(GoodsItmeList item) {

        int length;

        if(Entrance.mCurFactory == EnumFactory.FTY_POS_SM){
            length = maxLenSm;
        }else{
            length = maxLen;
        }

        BranchPrint branchPrint = new BranchPrint();

        int priceLen = String.valueOf(item.getPrice()).length();
        int countLen = String.valueOf(item.getShoppingCount()).length();

        int len = 0;
        int alterIndex = 0;
        String productName = item.getProductName();
        // alterIndex marks the char at which the running width first equals the budget. For a wide
        // char that jumps past the budget by one, the mark is where width is budget + 1. With
        // width 42, price 4 and count 1, the budget is 27: an ASCII name splits at index 26, and a
        // name of only wide chars at index 13.
        for (int i = 0; i < productName.length(); i++) {
            char nameChar = productName.charAt(i);
            if (nameChar < 0x80) {
                len++;
            } else {
                len += 2;
            }
            if (length == len + priceLen + countLen + 10) {
                alterIndex = i;
            }
            if (nameChar >= 0x80 && length + 1 == len + priceLen + countLen + 10) {
                alterIndex = i;
            }
        }

        // Whole name fits, so only the first line is set.
        if (len + priceLen + countLen + 10 <= length) {

            branchPrint.setFirstLine(item.getProductName());

        } else {
            // The first line takes the chars before alterIndex and the second starts at
            // alterIndex. If price and count leave no room, no index matches, alterIndex stays 0
            // and the whole name goes to the second line.
            String firstStr = productName.substring(0, alterIndex);
            String secondStr = productName.substring(alterIndex);
            branchPrint.setFirstLine(firstStr);

            branchPrint.setSecondLine(endLine(secondStr, priceLen, countLen));
        }
        return branchPrint;
    }

    /**
     * Fits the rest of a split name on its own line using a 6-column reserve instead of 10, which
     * leaves 4 more columns. With width 42, price 4 and count 1, the budget is 31. Text past the
     * cut point is replaced by "...".
     */
    private String endLine(String secondStr, int priceLen, int countLen) {
        int length;

        if(Entrance.mCurFactory == EnumFactory.FTY_POS_SM){
            length = maxLenSm;
        }else{
            length = maxLen;
        }

        int len = 0;
        int alterIndex = 0;
        for (int i = 0; i < secondStr.length(); i++) {
            char strChar = secondStr.charAt(i);
            if (strChar < 0x80) {
                len++;
            } else {
                len += 2;
            }

            if (length == len + priceLen + countLen + 6) {
                alterIndex = i;
            }
            if (strChar >= 0x80 && length + 1 == len + priceLen + countLen + 6) {
                alterIndex = i;
            }
        }
        String endStr = "";
        // alterIndex stays 0 when the remainder fits within the budget, so it is returned
        // unchanged.
        if (alterIndex > 0) {
            endStr = secondStr.substring(0, alterIndex) + "...";
        } else {
            endStr = secondStr;
        }
        return endStr;
    }


    /**
     * 判断返回字段是否为空，为空时返回默认值
     */
    public static String isJsonDateNull(String str) {
        if (str == null) {
            str = "";
        }
        return str;
    }

    /**
     * Null becomes 0L so callers can unbox the result safely.
     */
    public static Long isJsonDateNull(Long data) {
        if (data == null) {
            data = 0L;
        }
        return data;
    }

    /**
     * Null becomes 0, which lets counts be summed without a null unboxing.
     */
    public static Integer isJsonDateNull(Integer data) {
        if (data == null) {
            data = 0;
        }
        return data;
    }

    /**
     * Maps a numeric pay type to its display label; any code not listed, such as 0, gives "" and
     * prints as an empty field.
     */
    public static String getPayWay(int PayTypeStatus) {
        String result = "";
        switch (PayTypeStatus) {
            case 1:
                result = "支付宝支付";
                break;
            case 2:
                result = "微信支付";
                break;
            case 99:
                result = "现金支付";
                break;
            case 100:
                result = "积分兑换";
                break;
            case 101:
                result = "积分抽奖";
                break;
            case 102:
                result = "混合支付";
                break;
            case 103:
                result = "积分支付";
                break;
            case 104:
                result = "储值卡支付";
                break;
            case 105:
                result = "优惠券";
                break;
            case 106:
                result = "银行卡支付";
                break;
            case 107:
                result = "信用卡支付";
                break;
            case 108:
                result = "刷卡";
                break;
            case 111:
                result = "余额支付";
                break;
            default:
                break;
        }
        return result;
    }


}
