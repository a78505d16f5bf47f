/*
 * Turns a stored notification (NotifyDetail) into the Intent that opens the matching screen.
 * getIntent switches on the notification's category type and hands off to one private builder per
 * category. Most builders then branch on getType() and fill extras from bizInfo, extra or srcId.
 * Several builders put the login token from Util.getToken into a web page address passed as the
 * "data" extra, either by direct concatenation or through appendTokenToUrl. A null result means no
 * screen should be opened, and one branch opens its page itself instead of returning an Intent,
 * while getQuotaIntent separately builds the main tab Intent for quota notifications.
 */
package com.brivinex.eke.activity.common.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.AccountBalanceActivity;
import com.brivinex.eke.activity.controller.AsignOrderActivity;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.controller.CouponListActivity;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.controller.OrdersActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.SaleTasksActivity;
import com.brivinex.eke.activity.controller.SalesCommentActivity;
import com.brivinex.eke.activity.controller.SettingFragmentActivity;
import com.brivinex.eke.activity.controller.ShareActivityActivity;
import com.brivinex.eke.activity.controller.SignInManagerActivity;
import com.brivinex.eke.activity.controller.WebViewActivity;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.controller.business.ShareDesignControlActivity;
import com.brivinex.eke.activity.controller.goods.GoodsListViewFragment;
import com.brivinex.eke.activity.controller.tasks.TaskWebViewFragment;
import com.brivinex.eke.activity.db.dao.NotifyDetail;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.view.fragment.MyPrivilegesContentFragment;
import com.brivinex.eke.activity.view.fragment.NormalWebViewFragment;
import com.brivinex.eke.activity.view.fragment.ShareDesign.DesignDetailFragment;

/**
 * 业务用的intent 集中到一个类
 */
public class BizIntentUtil {

    /**
     * Returns null for any category type not listed, such as 13 or 14, so callers must handle a
     * null Intent; each case delegates to a builder that receives the same context and
     * notification.
     */
    public static Intent getIntent(Context context, NotifyDetail notifyDetail) {
        Intent intent = null;
        switch (notifyDetail.getCategoryType()) {
            case 1:
                intent = onMemberNotifyClick(context, notifyDetail);
                break;
            case 2:
                intent = onOrderNotifyClick(context, notifyDetail);
                break;
            case 3:
                intent = onGoodsNotifyClick(context, notifyDetail);
                break;
            case 4:
                intent = onCommentNotifyClick(context, notifyDetail);
                break;
            case 5:
                intent = onBookNotifyClick(context, notifyDetail);
                break;
            case 6:
                intent = onPlatformNotifyClick(context, notifyDetail);
                break;
            case 7:
                intent = onShowDesignClick(context, notifyDetail);
                break;
            case 8:
                intent = onRefundNotifyClick(context, notifyDetail);
                break;
            case 9:
                intent = onTaskDetailClick(context, notifyDetail);
                break;
            case 10:
                intent = onGrabOrderNotifyClick(context, notifyDetail);
                break;
            case 11:
                intent = onSignNotifyClick(context, notifyDetail);
                break;
            case 12:
                intent = onGrabConsultClick(context, notifyDetail);
                break;
            case 15:
                intent = accountBalanceRefundNotifyClick(context, notifyDetail);
                break;
        }
        return intent;
    }

    private static Intent onShowDesignClick(Context context, NotifyDetail notifyDetail) {
        Intent intent = new Intent(context, ShareDesignControlActivity.class);
        // The container activity reads this extra to decide which fragment to host, here named by
        // full class name rather than simple name.
        intent.putExtra("MULTI_FRAGMENT_CLASS_NAME",
                DesignDetailFragment.class.getName());
        // bizInfo must be a decimal integer string; a value such as "12a" makes Integer.parseInt
        // throw NumberFormatException.
        intent.putExtra("data",
                Integer.parseInt(notifyDetail.getBizInfo()));
        return intent;
    }

    /**
     * Platform notifications branch on getType(); unmatched types, and matched types whose bizInfo
     * lacks the needed keys, leave intent null.
     */
    private static Intent onPlatformNotifyClick(Context context, NotifyDetail notifyDetail) {
        Intent intent = null;
        // Types 20 and 21 share the settings container, which is told by simple class name which
        // fragment to show.
        if (notifyDetail.getType() == 20 || notifyDetail.getType() == 21) {
            intent = new Intent(context, SettingFragmentActivity.class);
            intent.putExtra("name",
                    MyPrivilegesContentFragment.class.getSimpleName());
        } else if (notifyDetail.getType() == 27) {
            intent = new Intent(context, SalesCommentActivity.class);
        } else if (notifyDetail.getType() == 26) {
            // 从通知信息中获取url 直接跳转
            JSONObject jsonObject = JSONObject.parseObject(notifyDetail.getBizInfo());
            // Type 26 needs an outer JSON whose "type" is 7 and whose "content" holds a second
            // JSON string; that inner object's "Url" and "Title" are passed on unchanged, with no
            // token added.
            if (null != jsonObject && !jsonObject.isEmpty() && jsonObject.containsKey("type")) {
                Integer type = jsonObject.getInteger("type");
                // The null check on type comes first so that an absent "type" value is not unboxed
                // for the comparison with 7.
                if (null != type && 7 == type && jsonObject.containsKey("content")) {
                    JSONObject jsonObject2 = JSONObject.parseObject(jsonObject.getString("content"));
                    if (null != jsonObject2) {
                        String url = jsonObject2.getString("Url");
                        intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("data", url);
                        intent.putExtra("title",
                                jsonObject2.getString("Title"));
                    }
                }
            }

        } else if (38 == notifyDetail.getType()) {
            // 跳转到消息详情页面 token 需要拼接到url 上
            final JSONObject jsonObject = JSONObject.parseObject(notifyDetail.getBizInfo());
            // Type 38 reads capitalized "Url" and "Title" keys and passes the url through
            // appendTokenToUrl before handing it to the web view.
            if (null != jsonObject && !jsonObject.isEmpty() && jsonObject.containsKey("Url")) {
                final String url = jsonObject.getString("Url");
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("data",
                        appendTokenToUrl(context, url));
                intent.putExtra("title", jsonObject.getString
                        ("Title"));
            }
        } else if (40 == notifyDetail.getType()) {
            // 跳转到消息详情页面 token 需要拼接，页面在此直接打开，不返回intent
            final JSONObject jsonObject = JSONObject.parseObject(notifyDetail.getBizInfo());
            // Type 40 reads lower-case "url" and "title" keys, starts the web view right here and
            // leaves intent null, so getIntent returns null even though a page was opened.
            if (null != jsonObject && !jsonObject.isEmpty() && jsonObject.containsKey("url")) {
                final String url = jsonObject.getString("url");
                Intent webIntent = new Intent(context, WebViewActivity.class);
                webIntent.putExtra("data",
                        appendTokenToUrl(context, url));
                webIntent.putExtra("title", jsonObject.getString
                        ("title"));
                context.startActivity(webIntent);
            }
        } else if (71 == notifyDetail.getType()) {
            // Type 71 leads to the coupon list, the same target as type 71 under goods
            // notifications.
            intent = new Intent(context, CouponListActivity.class);
        }
        return intent;
    }

    /**
     * Adds the token as a query parameter, choosing the separator by whether a query already
     * exists: "a/b" becomes "a/b?token=T" and "a/b?x=1" becomes "a/b?x=1&token=T". A null or empty
     * url is returned unchanged, and the token is read before that check.
     */
    private static String appendTokenToUrl(Context context, String url) {
        String token = Util.getToken(context);
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("?")) {
            url += "&token=" + token;
        } else {
            url += "?token=" + token;
        }
        return url;
    }

    private static Intent onGoodsNotifyClick(Context context, NotifyDetail notifyDetail) {
        Intent intent;
        // Null checks on notifyDetail and its type come before each comparison, so a missing type
        // falls through to the goods list, as does every type other than 36 and 71.
        if (notifyDetail != null && notifyDetail.getType() != null && notifyDetail.getType() == 36) {
            intent = new Intent(context, ShareActivityActivity.class);
        } else if (notifyDetail != null && notifyDetail.getType() != null && notifyDetail.getType() == 71) {
            intent = new Intent(context, CouponListActivity.class);
        } else {
            intent = new Intent(context, GoodsActivity.class);
            // The goods container picks its fragment by the simple class name given in the "name"
            // extra.
            intent.putExtra("name",
                    GoodsListViewFragment.class.getSimpleName());
        }
        return intent;
    }

    private static Intent onBookNotifyClick(Context context, NotifyDetail notifyDetail) {
        // Builds the appointment page address from the notification's extra, not bizInfo, followed
        // by the token; with plain concatenation a null extra appears as the text "null".
        String url = "http://app.example//sales/appointmentDetail.htm"
                + "?id=" + notifyDetail.getExtra()
                + "&token=" + Util.getToken(context);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("data", url);
        return intent;
    }

    private static Intent onOrderNotifyClick(Context context, NotifyDetail notifyDetail) {
        Intent intent = new Intent(context, OrderDetailActivity.class);

        Bundle bundle = new Bundle();
        // bizInfo is passed as the order id; clear_new_flag is always 1, and only type 107 adds
        // type 2 to the bundle.
        bundle.putString("order_id_key", notifyDetail.getBizInfo());
        if (notifyDetail.getType() == 107) {
            bundle.putInt("type", 2);
        }
        bundle.putInt("clear_new_flag", 1);
        intent.putExtras(bundle);

        return intent;
    }

    private static Intent onMemberNotifyClick(Context context, NotifyDetail notifyDetail) {
        Intent intent = null;
        // extra 为 "1" 时跳转到会员详情，否则不跳转
        if ("1".equals(notifyDetail.getExtra())) {
            // bizInfo is expected to hold a CustomerVo JSON whose id becomes the long customer_id
            // extra.
            CustomerVo customerVo = JSONObject
                    .parseObject(notifyDetail.getBizInfo(), CustomerVo.class);
            long customerId = customerVo.getId();
            intent = new Intent(context, CustomerDetailActivity.class);
            intent.putExtra("customer_id", customerId);
        }
        return intent;
    }

    private static Intent onCommentNotifyClick(Context context, NotifyDetail notifyDetail) {
        // Every comment notification opens the same comment screen with no extras, whatever its
        // type.
        Intent intent = new Intent(context, SalesCommentActivity.class);

        return intent;
    }

    private static Intent onRefundNotifyClick(Context context, NotifyDetail notifyDetail) {
        Intent intent = null;
        // bizInfo is taken as the after-sale service id; when it is null or empty no Intent is
        // built and null is returned.
        String customerServerId = notifyDetail.getBizInfo();
        if (!TextUtils.isEmpty(customerServerId)) {
            // The service id and token go into the query after the # marker of the shop page
            // address, which the web view container loads through the fragment named in "name".
            String url = "http://app.example//mall5/appshare.html#/refundDetail?serviceId="
                    + customerServerId
                    + "&token=" + Util.getToken(context);
            intent = new Intent(context, WebViewUIActivity.class);
            intent.putExtra("name",
                    NormalWebViewFragment.class.getSimpleName());
            intent.putExtra("data", url);
        }
        return intent;
    }


    private static Intent onTaskDetailClick(Context context, NotifyDetail notifyDetail) {
        Intent intent;
        // Every branch opens the tasks container with the task web view fragment, and only the
        // page address differs; type 105 always uses the task detail page with taskId, whatever
        // the login role.
        if (notifyDetail.getType() == 105) {
            String url = "http://app.example//sales/taskDetail.htm"
                    + "?taskId="
                    + notifyDetail.getBizInfo()
                    + "&token=" + Util.getToken(context);
            intent = new Intent(context, SaleTasksActivity.class);
            intent.putExtra("name",
                    TaskWebViewFragment.class.getSimpleName());
            intent.putExtra("data", url);
        } else {
            StringBuilder urlStr = new StringBuilder("http://app.example/");
            // For other types the page depends on the login role: role 1 uses the task detail page
            // with taskId, any other role the guide task page with salesTaskId, both taking
            // bizInfo as the id.
            if (Util.getLoginRole(context) == 1) {
                urlStr.append("/sales/taskDetail.htm?taskId=").append(notifyDetail.getBizInfo());
            } else {
                String taskId = notifyDetail.getBizInfo();
                urlStr.append("/sales/guideTaskDetail.htm?salesTaskId=").append(taskId);
            }
            // The token is appended with & because both branches above have already opened the
            // query with ?.
            urlStr.append("&token=").append(Util.getToken(context));
            intent = new Intent(context, SaleTasksActivity.class);
            intent.putExtra("name",
                    TaskWebViewFragment.class.getSimpleName());
            intent.putExtra("data",
                    urlStr.toString());
        }
        return intent;
    }


    private static Intent onSignNotifyClick(Context context, NotifyDetail notifyDetail) {
        // Every sign-in notification opens the sign-in manager with no extras.
        return new Intent(context, SignInManagerActivity.class);
    }

    private static Intent onGrabOrderNotifyClick(Context context, NotifyDetail notifyDetail) {
        Intent intent;
        // Grab-order notifications branch on type, and any type not listed falls through to the
        // order detail branch at the end.
        if (notifyDetail.getType() == 63) {
            intent = new Intent(context, AsignOrderActivity.class);
        } else if (notifyDetail.getType() == 60 ||
                notifyDetail.getType() == 72) {
            intent = new Intent(context, OrdersActivity.class);
            // Types 60 and 72 use CLEAR_TOP, so an existing orders screen in the task is brought
            // forward with the activities above it closed, and it is asked for the named fragment
            // with status 1.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("name", "NewOrderManagerFragment");
            intent.putExtra("status", 1);
        } else if (notifyDetail.getType() == 61) {
            // Type 61 takes the id from extra, unlike the order detail branches below, which use
            // bizInfo.
            String url = "http://app.example//sales/robOrderDetail.htm"
                    + "?id=" + notifyDetail.getExtra()
                    + "&token=" + Util.getToken(context);
            intent = new Intent(context, SaleTasksActivity.class);
            intent.putExtra("name",
                    TaskWebViewFragment.class.getSimpleName());
            intent.putExtra("data", url);
        } else if (notifyDetail.getType() == 64) {
            intent = new Intent(context, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id_key", notifyDetail.getBizInfo());
            bundle.putInt("clear_new_flag", 1);
            // Only type 64 adds menuType 1; type 65 and the default branch build the same bundle
            // without it.
            bundle.putInt("menuType", 1);
            intent.putExtras(bundle);
        } else if (notifyDetail.getType() == 65) {
            intent = new Intent(context, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id_key", notifyDetail.getBizInfo());
            bundle.putInt("clear_new_flag", 1);
            intent.putExtras(bundle);
        } else {
            intent = new Intent(context, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id_key", notifyDetail.getBizInfo());
            bundle.putInt("clear_new_flag", 1);
            intent.putExtras(bundle);
        }

        return intent;
    }

    private static Intent accountBalanceRefundNotifyClick(Context context, NotifyDetail
            notifyDetail) {
        Intent intent = new Intent(context, AccountBalanceActivity.class);
        // Passes srcId, not bizInfo, as the data extra of the account balance screen.
        intent.putExtra("data", notifyDetail.getSrcId());
        return intent;
    }

    private static Intent onGrabConsultClick(Context context, NotifyDetail notifyDetail) {
        Intent intent = null;
        // Types other than 66, 67 and 62 return null.
        if (notifyDetail.getType() == 66) {
            intent = new Intent(context, AsignOrderActivity.class);
        } else if (notifyDetail.getType() == 67) {
            CustomerVo customerVo = JSONObject
                    .parseObject(notifyDetail.getBizInfo(), CustomerVo.class);
            // For type 67 a bizInfo that parses to null leaves intent null instead of opening the
            // chat; otherwise the parsed CustomerVo is sent as a Serializable extra.
            if (customerVo != null) {
                intent = new Intent(context, ChatCustomerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer_info", customerVo);
                intent.putExtras(bundle);
            }
        } else if (notifyDetail.getType() == 62) {
            // Type 62 builds the chat detail page from bizInfo and the token and shows it in the
            // tasks container's web view fragment.
            String url = "http://app.example//sales/robChatDetail.htm"
                    + "?id=" + notifyDetail.getBizInfo()
                    + "&token=" + Util.getToken(context);

            intent = new Intent(context, SaleTasksActivity.class);
            intent.putExtra("name",
                    TaskWebViewFragment.class.getSimpleName());
            intent.putExtra("data", url);
        }
        return intent;
    }

    /**
     * 信息中心 配额发送 配额更新通知
     */
    public static Intent getQuotaIntent(Context context, int type) {
        // Always opens the main tab activity with CLEAR_TOP and index 0.
        Intent intent = new Intent(context, SaleMainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("index", 0);
        // 117 and 118 map to type 1 and 119 maps to type 2; any other value leaves "type" out of
        // the bundle, so the receiver sees only index.
        switch (type) {
            case 117:
            case 118:
                bundle.putInt("type", 1);
                break;
            case 119:
                bundle.putInt("type", 2);
                break;
        }
        intent.putExtras(bundle);
        return intent;
    }


}
