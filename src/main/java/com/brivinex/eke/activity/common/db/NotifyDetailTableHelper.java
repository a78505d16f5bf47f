/*
 * Turns raw push payloads into stored NotifyDetail rows and forwards some of them to the message
 * desk. parseNotify maps the numeric notice type to a category with getNotifyCategoryType. It
 * hands the JSON to one per-category builder, which formats a readable content string, fills the
 * shared row fields and stores the row through addNotifyDetail. parseNotify then calls
 * sendNotifyToDesk when the notice belongs to the logged-in user. sendNotifyToDesk picks a type
 * list by login role and, for listed types, posts a system notification titled by getNotifyTitle
 * and sends an in-process broadcast. The query helpers read rows back by owner and type, newest
 * first, from the same lists, so those lists decide both what is forwarded and what the desk
 * shows.
 */
package com.brivinex.eke.activity.common.db;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.common.notify.FennonixNotificationManager;
import com.brivinex.eke.activity.common.utils.BizIntentUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.db.dao.DesignOperation;
import com.brivinex.eke.activity.db.dao.NotifyDetail;
import com.brivinex.eke.activity.db.dao.NotifyDetailDao;
import com.brivinex.eke.activity.model.vo.ChatActionVo;
import com.brivinex.eke.activity.model.vo.CustomerOrderActionVo;
import com.brivinex.eke.activity.model.vo.CustomerOrderConfirmActionVo;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.query.QueryBuilder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static members, so the lazily built type lists and the last read role are
 * process-wide state shared by every caller.
 */
public class NotifyDetailTableHelper {

  /**
   * Both lists start null and are filled once, on first access, by their getters. Afterwards each
   * getter returns the same mutable instance, so adding to or removing from a returned list
   * changes later desk queries and forwarding decisions for the whole process.
   */
  private static List<Integer> mDeskMsgTypeList, mBossDeskMsgTypeList;

  /**
   * The login role of the last notice; sendNotifyToDesk reads it from the login at each notice.
   */
  private static int mCurrentRole = 0;

  /**
   * 消息主页展示的通知消息类型
   *
   * @return 对应的消息类型list
   */
  public static List<Integer> getDeskMsgTypeList() {
    // On first call the list is built with the types that the desk query returns and that role 2
    // gets forwarded; each later call returns that same list. Order does not matter to the shown
    // callers: the query uses it as an IN set, and sendNotifyToDesk only tests membership with
    // indexOf.
    if (null == mDeskMsgTypeList) {
      mDeskMsgTypeList = new ArrayList<>();
      mDeskMsgTypeList.add(4);
      mDeskMsgTypeList.add(5);
      mDeskMsgTypeList.add(6);
      mDeskMsgTypeList.add(37);
      mDeskMsgTypeList.add(109);
      mDeskMsgTypeList.add(107);
      mDeskMsgTypeList.add(60);
      mDeskMsgTypeList.add(70);
      mDeskMsgTypeList.add(72);
      mDeskMsgTypeList.add(61);
      mDeskMsgTypeList.add(64);
      mDeskMsgTypeList.add(62);
      mDeskMsgTypeList.add(67);
      mDeskMsgTypeList.add(65);
      mDeskMsgTypeList.add(63);
      mDeskMsgTypeList.add(66);
      mDeskMsgTypeList.add(41);
      mDeskMsgTypeList.add(47);
      mDeskMsgTypeList.add(43);
      mDeskMsgTypeList.add(46);
      mDeskMsgTypeList.add(42);
      mDeskMsgTypeList.add(44);
      mDeskMsgTypeList.add(45);
      mDeskMsgTypeList.add(48);
      mDeskMsgTypeList.add(125);
      mDeskMsgTypeList.add(22);
      mDeskMsgTypeList.add(110);
      mDeskMsgTypeList.add(30);
      mDeskMsgTypeList.add(31);
    }
    return mDeskMsgTypeList;
  }

  /**
   * 总裁可以接收到的消息
   *
   * @return 对应的消息类型list
   */
  public static List<Integer> getBossDeskMsgTypeList() {
    // Same lazy build as the desk list but with only two types, 105 and 69. sendNotifyToDesk uses
    // this list for login role 1, and initBossDeskNotifyBuildQuery uses it for its query.
    // getNotifyCategoryType routes 105 to taskNotify and 69 to signNotify.
    if (null == mBossDeskMsgTypeList) {
      mBossDeskMsgTypeList = new ArrayList<>();
      mBossDeskMsgTypeList.add(105);
      mBossDeskMsgTypeList.add(69);
    }
    return mBossDeskMsgTypeList;
  }

  /**
   * Marks the row with status 1 and writes it with insertOrReplace, so a row that already has the
   * same id is overwritten rather than duplicated. With a null session nothing is written and the
   * passed object is left untouched. Every builder below still returns its object, so in that case
   * callers get an unsaved row.
   */
  public static void addNotifyDetail(AbstractDaoSession dataSession, NotifyDetail notify) {
    if (dataSession != null) {
      // Status is forced to 1 on every write, so re-adding an object that carried another status
      // resets it in the stored row.
      notify.setStatus(1);
      dataSession.insertOrReplace(notify);
    }
  }

  /**
   * 获取消息主页消息的QueryBuild
   *
   * @param notifyOwnId 消息所属
   * @return 消息的QueryBuild
   */
  public static QueryBuilder<NotifyDetail> initDeskNotifyBuildQuery(AbstractDaoSession mDaoSession,
      long notifyOwnId) {
    // The desk query shows only types in the desk list; a type missing from it is still stored by
    // the builders but never appears in this query.
    List<Integer> typeList = getDeskMsgTypeList();
    // Each call makes a fresh builder, so conditions one caller adds to the returned builder do
    // not carry over to another call.
    QueryBuilder<NotifyDetail> queryBuilder = mDaoSession.queryBuilder(NotifyDetail.class);
    // Both conditions are ANDed: a row must belong to notifyOwnId and have one of the listed
    // types.
    queryBuilder
        .where(NotifyDetailDao.Properties.OwnId.eq(notifyOwnId),
            NotifyDetailDao.Properties.Type.in(typeList));
    // Sorted newest first by createTime, the push time the builders copy in, not by the local id.
    // The builder is returned unbuilt, so the caller can add limits or paging before listing.
    queryBuilder.orderDesc(NotifyDetailDao.Properties.CreateTime);
    return queryBuilder;
  }

  /**
   * Same query as initDeskNotifyBuildQuery, but filtered by the two-type list from
   * getBossDeskMsgTypeList, for owner notifyOwnId, newest createTime first.
   */
  public static QueryBuilder<NotifyDetail> initBossDeskNotifyBuildQuery(
      AbstractDaoSession mDaoSession, long notifyOwnId) {
    List<Integer> typeList = getBossDeskMsgTypeList();
    QueryBuilder<NotifyDetail> queryBuilder = mDaoSession.queryBuilder(NotifyDetail.class);
    queryBuilder
            .where(NotifyDetailDao.Properties.OwnId.eq(notifyOwnId),
                    NotifyDetailDao.Properties.Type.in(typeList));
    queryBuilder.orderDesc(NotifyDetailDao.Properties.CreateTime);
    return queryBuilder;
  }


  /**
   * 获取消息详情
   *
   * @param notifyId 获取对象的ID
   * @return 对应的消息详情
   */
  public static NotifyDetail getNotifyDetailById(AbstractDaoSession mDaoSession, long uid,
      long notifyId) {
    // A null session yields null, the same result as finding no matching row.
    if (null == mDaoSession) {
      return null;
    }
    // Both id and owner must match, so a row stored under another owner is not returned.
    // greenDAO's unique() returns null when nothing matches and throws when more than one row
    // matches.
    return mDaoSession.queryBuilder(NotifyDetail.class)
        .where(NotifyDetailDao.Properties.Id.eq(notifyId),
            NotifyDetailDao.Properties.OwnId.eq(uid)).unique();
  }

  /**
   * Deletes the row with notify's id only if it is stored under uid; a null session does nothing.
   * The delete runs as a SQL statement, and executeDeleteWithoutDetachingEntities leaves cached
   * entity objects in the session's identity scope, so an already loaded NotifyDetail can stay in
   * memory after its row is gone.
   */
  public static void deleteNotifyDetailById(AbstractDaoSession mDaoSession, long uid,
      NotifyDetail notify) {
    if (null == mDaoSession) {
      return;
    }
    mDaoSession.queryBuilder(NotifyDetail.class).where(NotifyDetailDao.Properties.Id
        .eq(notify.getId()), NotifyDetailDao.Properties.OwnId.eq(uid))
        .buildDelete().executeDeleteWithoutDetachingEntities();
  }

  /**
   * 更新消息
   *
   * @param notifyOwnId 所属对象的ID
   * @param notify 需要更新的消息对象
   */
  public static void updateNotifyDetail(AbstractDaoSession mDaoSession, long notifyOwnId,
      NotifyDetail notify) {
    // Updates the row whose key equals notify's id with all of notify's fields, so the object must
    // already carry the id of a stored row; a null session does nothing.
    if (null != mDaoSession) {
      mDaoSession.update(notify);
    }
  }

  /**
   * Maps a type and the row's extra to the title of the system notification. sendNotifyToDesk
   * passes the extra the builders stored, so the extra each builder writes decides the title for
   * types 4, 14, 26, 36, 38 and 40; all other types get a fixed text.
   */
  public static String getNotifyTitle(int type, String extra) {
    String content = "";
    switch (type) {
      case 4:
        // memberNotify stores extra as "1" when the payload's disable is 0 and "0" otherwise, so a
        // binding gets the first title and an unbinding the second.
        if (extra.equals("1")) {
          content = "新客户绑定通知";
        } else {
          content = "客户取消绑定你";
        }
        break;
      case 5:
        content = "待支付订单通知";
        break;
      case 6:
        content = "订单支付完成通知";
        break;
      case 7:
        content = "商品上架通知";
        break;
      case 8:
        content = "商品售罄通知";
        break;
      // designNotify stores the payload's commentType as extra. The contains checks run in the
      // order 1, 2, 3, so extra "2" gives the comment title, and a value with none of these digits
      // leaves the title empty.
      case 14:
        /*
         commentType：
         1-点赞
         2-评论
         3-回复评论
          */
        if (extra.contains("1")) {
          content = "有人赞了你的晒图";
        } else if (extra.contains("2")) {
          content = "有人评论了你的晒图";
        } else if (extra.contains("3")) {
          content = "有人回复了你的晒图评论";
        }
        break;
      case 19:
        content = "你收到一个新评价";
        break;
      case 20:
      case 21:
        content = "你的权限已变更";
        break;
      case 22:
        content = "预约发起通知";
        break;
      case 23:
        content = "预约关闭通知";
        break;
      case 24:
        content = "订单即将自动关闭";
        break;
      case 25:
      case 33:
      case 34:
      case 35:
        content = "订单关闭通知";
        break;
      // platformNotify stores the inner Title of a payload whose outer type is 7 as extra, so that
      // label becomes the title; when no inner content is found, platformNotify does not set extra
      // at all.
      case 26:
        content = extra;
        break;
      case 27:
        content = "等级提升通知";
        break;
      case 28:
        content = "预约关闭通知";
        break;
      case 29:
      case 32:
        content = "预约关闭通知";
        break;
      case 30:
        content = "客户到店提醒";
        break;
      case 31:
        content = "请填写预约服务说明";
        break;
      // goodsNotify stores one fixed activity label as extra for every type 36 row, so each such
      // notice gets that same title.
      case 36:
        content = extra;
        break;
      case 37:
        content = "订单完成通知";
        break;
      // platformNotify stores the PK Type as text in extra, and only its last character is checked
      // here: a stored "1" gives the launched title and "2" the accepted title. An empty extra
      // gets the combined fallback.
      case 38:
        if (!TextUtils.isEmpty(extra)) {
          if (extra.endsWith("1")) {
            content = "PK发起成功的通知";
          } else if (extra.endsWith("2")) {
            content = "Pk被接受的通知";
          }
        } else {
          content = "Pk发起/接受的通知";
        }
        break;
      case 39:
        content = "商品下架通知";
        break;
      // platformNotify stores the payload's title as extra; the fixed fallback is used only when
      // that is null or empty.
      case 40:
        content = extra;
        if (TextUtils.isEmpty(extra)) {
          content = "pk已完成，结果已出";
        }
        break;
      case 41:
        content = "售后订单发起通知";
        break;
      case 42:
        content = "售后订单等待退货通知";
        break;
      case 43:
        content = "售后订单驳回通知";
        break;
      case 44:
        content = "售后订单退货商品寄回通知";
        break;
      case 45:
        content = "售后订单驳回通知";
        break;
      case 46:
        content = "售后订单退款成功通知";
        break;
      case 47:
        content = "售后订单关闭通知";
        break;
      case 48:
        content = "售后订单自动关闭通知";
        break;
      case 49:
        content = "发起提现通知";
        break;
      case 60:
        content = "待确认订单通知";
        break;
      case 61:
        content = "抢单通知";
        break;
      case 62:
        content = "客户发起抢咨询通知";
        break;
      case 63:
        content = "订单指派通知";
        break;
      case 64:
        content = "收到订单指派通知";
        break;
      case 65:
        content = "分享客户经理未及时确认订单";
        break;
      case 66:
        content = "咨询回复指派通知";
        break;
      case 67:
        content = "收到咨询回复指派通知";
        break;
      case 69:
        content = "签到统计通知";
        break;
      case 70:
      case 72:
        content = "订单未及时确认通知";
        break;
      case 71:
        content = "收到优惠券通知";
        break;
      case 100:
        content = "新任务发布通知";
        break;
      case 101:
        content = "任务内容更新通知";
        break;
      case 102:
        content = "任务删除通知";
        break;
      case 103:
        content = "客户经理完成任务通知";
        break;
      case 104:
        content = "客户经理任务超时通知";
        break;
      case 105:
        content = "任务统计通知";
        break;
      case 106:
        content = "优惠券核销通知";
        break;
      case 107:
        content = "订单评价通知";
        break;
      case 109:
        content = "订单关闭通知";
        break;
      case 110:
        content = "预约关闭通知";
        break;
      case 125:
        content = "退款申请通知";
        break;
      // A type with no case here also has no category in getNotifyCategoryType, and it keeps the
      // empty title.
      default:
        break;
    }

    return content;
  }

  /**
   * Groups each known type into a category number that parseNotify uses to pick a builder; for
   * example type 44 falls in the block giving 8 and is handled by refundNotify. Any other type
   * gives 0, which no builder handles, so parseNotify returns null for it. Each builder also
   * stores its own hard-coded category on the row, equal to the value here, so changing a number
   * here alone would make the dispatch and the stored category disagree.
   */
  public static int getNotifyCategoryType(int type) {
    int categoryType = 0;
    switch (type) {
      case 4:
        categoryType = 1;
        break;
      case 5:
      case 6:
      case 24:
      case 25:
      case 33:
      case 34:
      case 35:
      case 37:
      case 106:
      case 107:
      case 109:
        categoryType = 2;
        break;
      case 7:
      case 8:
      case 36:
      case 39:
      case 71:
        categoryType = 3;
        break;
      case 14:
        categoryType = 7;
        break;
      case 19:
        categoryType = 4;
        break;
      case 20:
      case 21:
      case 26:
      case 27:
      case 38:
      case 40:
      case 49:
        categoryType = 6;
        break;
      case 22:
      case 23:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
      case 110:
        categoryType = 5;
        break;
      case 41:
      case 42:
      case 43:
      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
        categoryType = 8;
        break;
      case 60:
      case 61:
      case 63:
      case 64:
      case 65:
      case 70:
      case 72:
        categoryType = 10;
        break;
      case 62:
      case 66:
      case 67:
        categoryType = 12;
        break;
      case 69:
        categoryType = 11;
        break;
      case 100:
      case 101:
      case 102:
      case 103:
      case 104:
      case 105:
        categoryType = 9;
        break;
      case 125:
        categoryType = 15;
        break;
      default:
        break;
    }
    return categoryType;
  }


  /**
   * Builds, stores and possibly forwards one pushed notice. uid is the logged-in user and owner
   * the user the notice is for. The row is always stored under owner, while desk forwarding
   * happens only when the two are equal. Returns the stored row, or null when the type has no
   * category.
   */
  public static NotifyDetail parseNotify(Context context, AbstractDaoSession dataSession, long uid,
      long owner, int type, String contentJson, long createTime) {
    // Keeps the caller's uid before it is overwritten, for the forwarding check at the end.
    long currentUid = uid;
    // After this, uid equals owner in every case, so each builder writes owner into destId and
    // ownId. Example: uid 7 with owner 9 stores the row for 9 and skips forwarding.
    if (owner != uid) {
      uid = owner;
    }
    // The current time in milliseconds serves as the row's primary key, as the notifyId sent in
    // the broadcast, and, cast to int, as the system notification id.
    long id = System.currentTimeMillis();
    NotifyDetail notifyDetail = null;
    // The category alone picks the builder, and the builder then switches on type again, so a type
    // must be listed in both places to produce a row.
    int category = getNotifyCategoryType(type);
    // Each case passes the same arguments; the builder writes uid, now the owner, into the row and
    // uses id as its key.
    switch (category) {
      case 1:
        notifyDetail = memberNotify(context, dataSession, uid, type, contentJson, createTime, id);
        break;
      case 2:
        notifyDetail = orderNotify(context, dataSession, uid, type, contentJson, createTime, id);
        break;
      case 3:
        notifyDetail = goodsNotify(context, dataSession, uid, type, contentJson, createTime, id);
        break;
      case 4:
        notifyDetail = commentNotify(context, dataSession, uid, type, contentJson, createTime, id);
        break;
      case 5:
        notifyDetail = bookNotify(context, dataSession, uid, type, contentJson, createTime, id);
        break;
      case 6:
        notifyDetail = platformNotify(context, dataSession, uid, type, contentJson, createTime, id);
        break;
      case 7:
        notifyDetail = designNotify(context, dataSession, uid, type, contentJson, createTime, id);
        break;
      case 8:
        notifyDetail = refundNotify(context, dataSession, uid, type, contentJson, createTime, id);
        break;
      case 9:
        notifyDetail = taskNotify(context, dataSession, uid, type, contentJson, createTime, id);
        break;
      case 10:
        notifyDetail =
            grabOrderNotify(context, dataSession, uid, type, contentJson, createTime, id);
        break;
      case 11:
        notifyDetail = signNotify(context, dataSession, uid, type, contentJson, createTime, id);
        break;
      case 12:
        notifyDetail =
            grabConsultNotify(context, dataSession, uid, type, contentJson, createTime, id);
        break;
      case 15:
        notifyDetail =
            accountBalanceRefundNotify(context, dataSession, uid, type, contentJson, createTime, id);
        break;
      // Category 0 and any other number without a case leave notifyDetail null.
      default:
        break;
    }

    // Forwarding runs after the builder, so notifyDetail already holds the stored content and the
    // extra used for the title.
    if (currentUid == owner) {//属于当前用户，才需要进行消息桌转发
      sendNotifyToDesk(context, type, id, contentJson, notifyDetail);
    }
    return notifyDetail;
  }

  /**
   * 将需要发送到消息桌的消息进行通知，并且发送广播刷新未读数量
   */
  private static void sendNotifyToDesk(Context context, int type, long id, String contentJson,
      NotifyDetail notifyDetail) {
    // The role is read from the current login at each notice, so a later login of another role
    // gets its own list. Roles other than 1 and 2 get no list, so nothing is forwarded to the desk.
    mCurrentRole = Util.getLoginRole(context);
    List<Integer> msgTypeList = null;
    if (mCurrentRole == 1) {
    	msgTypeList = getBossDeskMsgTypeList();
    } else if(mCurrentRole == 2){
    	msgTypeList = getDeskMsgTypeList();
    }

    // Returning here skips both the system notification and the broadcast.
    if (msgTypeList == null) {
    	return;
    }
    // indexOf on a List<Integer> boxes the int type and compares by equals, so this is a plain
    // membership test.
    if (msgTypeList.indexOf(type) >= 0) {
      // BizIntentUtil builds the tap target from the stored row. When it returns null no system
      // notification is posted, but the broadcast below is still sent.
      Intent intent = BizIntentUtil.getIntent(context, notifyDetail);
      if (null != intent) {
        // The title depends on the extra the builder stored; see getNotifyTitle for the types that
        // read it.
        String title = getNotifyTitle(type, notifyDetail.getExtra());
        // Casting the long id to int keeps its low 32 bits, so the notification id comes from the
        // same millisecond value as the row key.
        FennonixNotificationManager.notifyBizInfo((int)id, context, intent, title, notifyDetail.getContent());
      }

      //通过广播，去通知消息桌刷新关于未读数量的显示
      Intent mIntent = new Intent();
      // Receivers registered for this action get the row id and the raw payload; the action string
      // must match their intent filter exactly.
      mIntent.setAction("com.fennonix.guide.update_notify_center_indicator");
      mIntent.putExtra("notifyId", id);
      mIntent.putExtra("notifyContent", contentJson);
      // LocalBroadcastManager delivers only inside this app's process, and sendBroadcast queues
      // the intent and returns, so receivers run afterwards on the main thread.
      LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
      mLocalBroadcastManager.sendBroadcast(mIntent);
    }
  }

  /**
   * 客户绑定/取消绑定相关消息
   */
  private static NotifyDetail memberNotify(Context context, AbstractDaoSession dataSession, long uid,
      int type, String contentJson, long createTime, long id) {
    // Equals the category getNotifyCategoryType returns for type 4.
    int categoryType = 1;
    NotifyDetail notify = null;
    String content = "";
    switch (type) {
      case 4:
        // The payload is parsed once; the disable flag then chooses between a nested customer
        // object for bindings and flat fields for unbindings.
        JSONObject customImgVoAry = JSONObject.parseObject(contentJson);
        // getIntValue gives 0 when disable is absent, so a payload without the key is treated as a
        // binding.
        boolean isAddFriend = customImgVoAry.getIntValue("disable") == 0;
        notify = new NotifyDetail();
        String customerName;
        if (isAddFriend) {
          // customerInfoVo is read back as text and parsed into a CustomerBean, whose customerVo
          // supplies the avatar, the bizInfo JSON and the display name.
          CustomerBean customerBean =
              JSONObject.parseObject(customImgVoAry.getString("customerInfoVo"), CustomerBean.class);
          notify.setSrcId(customerBean.getId());
          notify.setSrcImage(customerBean.getCustomerVo().getAvatar());
          // bizInfo holds the serialized customerVo here, while the unbinding path stores the
          // whole payload, so readers of bizInfo must check extra to know which shape was stored.
          notify.setBizInfo(JSONObject.toJSONString(customerBean.getCustomerVo()));
          customerName = Util.getDisplayName(customerBean.getCustomerVo());
          content = String.format("会员姓名：%s\r\n绑定时间：%s", customerName,
              TimeUtil.format(createTime));
        } else {
          // Unbinding rows get isShowDetail 1, as do the permission rows of types 20 and 21 in
          // platformNotify.
          notify.setIsShowDetail(1);
          long customerId = customImgVoAry.getLongValue("customerId");
          customerName = customImgVoAry.getString("customerName");
          String reason = customImgVoAry.getString("reason");
          notify.setSrcId(customerId);
          notify.setBizInfo(contentJson);
          content = String.format("会员姓名：%s\r\n取消绑定时间：%s\r\n取消原因：%s", customerName,
              TimeUtil.format(createTime), reason);
        }
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setCreateTime(createTime);
        notify.setType(type);
        notify.setCategoryType(categoryType);
        // extra records which path ran and drives the type 4 title in getNotifyTitle.
        notify.setExtra(isAddFriend ? "1" : "0");
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      default:
        break;
    }
    // Stays null for any type other than 4.
    return notify;
  }

  /**
   * 订单相关消息
   */
  private static NotifyDetail orderNotify(Context context, AbstractDaoSession dataSession, long uid,
      int type, String contentJson, long createTime, long id) {
    // Equals the category returned for types 5, 6, 24, 25, 33, 34, 35, 37, 106, 107 and 109.
    int categoryType = 2;
    NotifyDetail notify = null;
    String content = "";
    switch (type) {
      case 5:
      case 6:
      case 24:
      case 25:
      case 33:
      case 34:
      case 35:
        notify = new NotifyDetail();
        // These seven types share one payload shape with orderId and code; only the content text
        // differs by type.
        JSONObject newMsgJsonObj = JSONObject.parseObject(contentJson);
        // Kept as a boxed Long, so a missing orderId becomes the text null in bizInfo through
        // String.valueOf.
        Long tagId = newMsgJsonObj.getLong("orderId");
        String orderCode = newMsgJsonObj.getString("code");
        if (type == 5) {
          content = String.format("订单号：%s\r\n会员姓名：%s\r\n下单时间：%s", orderCode,
              newMsgJsonObj.getString("customerName"), TimeUtil.forMMddHHmmCn(createTime));
        } else if (type == 33 || type == 25 || type == 34) {
          String name = newMsgJsonObj.getString("name");
          content = String.format("订单号为 %s 的订单被 %s 主动关闭", orderCode, name);
        } else if (type == 35) {
          content = String.format(Locale.getDefault(), "订单号为 %s 的订单因为客户没有付款，已被自动关闭",
              orderCode);
        } else if (type == 6) {
          // getIntValue gives 0 for a missing payType, which matches no branch, so the payment
          // line is left out.
          int payType = newMsgJsonObj.getIntValue("payType");
          String payTypeStr = "";
          if (payType == 1) {
            payTypeStr = "支付宝支付";
          } else if (payType == 2) {
            payTypeStr = "微信支付";
          } else if (payType == 99) {
            payTypeStr = "现金支付";
          }
          // As with payType, a missing or unknown deliveryType leaves its text empty and its line
          // out.
          int deliveryType = newMsgJsonObj.getIntValue("deliveryType");
          String deliveryTypeStr = "";
          if (deliveryType == 1) {
            deliveryTypeStr = "物流";
          } else if (deliveryType == 2) {
            deliveryTypeStr = "自提";
          } else if (deliveryType == 3) {
            deliveryTypeStr = "配送";
          }
          String receivePersonName = newMsgJsonObj.getString("receivePersonName");
          String receiveMobile = newMsgJsonObj.getString("receiveMobile");
          // Lines are appended only for non-empty parts. Example: payType 2, deliveryType 2 and no
          // receiver fields give the order line, then 支付方式：微信支付, then 交付方式：自提.
          content = "订单号：" + orderCode;
          if (!TextUtils.isEmpty(payTypeStr)) {
            content = content + "\r\n支付方式：" + payTypeStr;
          }
          if (!TextUtils.isEmpty(deliveryTypeStr)) {
            content = content + "\r\n交付方式：" + deliveryTypeStr;
          }
          if (!TextUtils.isEmpty(receivePersonName)) {
            content = content + "\r\n收货人：" + receivePersonName;
          }
          if (!TextUtils.isEmpty(receiveMobile)) {
            content = content + "\r\n手机号：" + receiveMobile;
          }
        }
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setCreateTime(createTime);
        notify.setType(type);
        notify.setCategoryType(categoryType);
        // For all seven types bizInfo carries the order id and extra the raw payload.
        notify.setBizInfo(String.valueOf(tagId));
        notify.setId(id);
        notify.setExtra(contentJson);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      case 37:
        // Type 37 reads orderCode rather than code, and takes its completion time from the
        // payload's gmtCreate, not from createTime.
        JSONObject finishOrder = JSONObject.parseObject(contentJson);
        String code = finishOrder.getString("orderCode");
        long orderId = finishOrder.getLong("orderId");
        String endTime = TimeUtil.forMMddHHmmCn(finishOrder.getLong("gmtCreate"));
        String deliverType = finishOrder.getString("deliveryType");
        String pickupType = finishOrder.getString("pickUpType");
        // The sales-name line is added whenever the key exists; String.format prints a null value
        // as the text null.
        if (finishOrder.containsKey("pickUpSalesName")) {
          String salesName = finishOrder.getString("pickUpSalesName");

          content =
                  String.format("订单编号：%s\r\n完成时间：%s\r\n商品交付方式：%s\r\n收货方式：%s\r\n核销客户经理：%s",
                          code, endTime, deliverType, pickupType, salesName);
        } else {
          content =
                  String.format("订单编号：%s\r\n完成时间：%s\r\n商品交付方式：%s\r\n收货方式：%s",
                          code, endTime, deliverType, pickupType);

        }
        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setBizInfo(String.valueOf(orderId));
        notify.setCreateTime(createTime);
        notify.setCategoryType(categoryType);
        notify.setType(type);
        notify.setId(id);
        notify.setExtra(contentJson);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      case 106:
        // Coupon redemption: the time uses formatYMDHmCN, and payType is shown as the raw string
        // from the payload rather than mapped to a label.
        JSONObject couponJsonObject = JSONObject.parseObject(contentJson);
        String couponCode = couponJsonObject.getString("couponCode");
        String couponCustomName = couponJsonObject.getString("customerName");
        String payType = couponJsonObject.getString("payType");
        String chagerOffTime = TimeUtil.formatYMDHmCN(couponJsonObject.getLong("chagerOffTime"));
        String payOrderCode = couponJsonObject.getString("orderCode");
        long payOrderId = couponJsonObject.getLong("orderId");

        content = String.format("优惠券号：%s\r\n会员姓名：%s\r\n支付方式：%s\r\n核销时间：%s\r\n订单编号：%s",
            couponCode, couponCustomName, payType, chagerOffTime, payOrderCode);
        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        // bizInfo holds the paying order's id, so the row refers to that order rather than to the
        // coupon.
        notify.setBizInfo(String.valueOf(payOrderId));
        notify.setCreateTime(createTime);
        notify.setCategoryType(categoryType);
        notify.setType(type);
        notify.setId(id);
        notify.setExtra(contentJson);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      case 107:
        //订单已评论
        JSONObject orderCommentObju2 = JSONObject.parseObject(contentJson);
        String orderCode2 = orderCommentObju2.getString("orderCode");//订单编号
        String customerName2 = orderCommentObju2.getString("customerName");//顾客名称
        long customOrderId2 = orderCommentObju2.getLong("orderId");
        // The extra \n after \r\n leaves a blank line between the greeting and the details.
        content =
                String.format("你好，消费者对订单的评价已经完成。\r\n\n订单编号：%s\r\n会员姓名：%s",
                        orderCode2, customerName2);
        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setBizInfo(String.valueOf(customOrderId2));
        notify.setCreateTime(createTime);
        notify.setCategoryType(categoryType);
        notify.setType(type);
        notify.setId(id);
        notify.setExtra(contentJson);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      case 109:
        JSONObject closeOrderJson = JSONObject.parseObject(contentJson);
        String closeOrderCode = closeOrderJson.getString("orderCode");
        long closeOrderId = closeOrderJson.getLong("orderId");
        String closeReason = closeOrderJson.getString("closeReason");
        // The server-provided closeReason is shown as sent.
        content = String.format("订单编号：%s\r\n关闭原因：%s", closeOrderCode, closeReason);
        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setBizInfo(String.valueOf(closeOrderId));
        notify.setCreateTime(createTime);
        notify.setCategoryType(categoryType);
        notify.setType(type);
        notify.setId(id);
        notify.setExtra(contentJson);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      default:
        break;
    }
    // Null for any type this builder has no case for.
    return notify;
  }

  /**
   * 商品相关消息
   */
  private static NotifyDetail goodsNotify(Context context, AbstractDaoSession dataSession, long uid,
      int type, String contentJson, long createTime, long id) {
    // Equals the category returned for types 7, 8, 36, 39 and 71.
    int categoryType = 3;
    NotifyDetail notify = null;
    String content;
    switch (type) {
      case 7:
      case 8:
      case 39:
        notify = new NotifyDetail();
        // For these three types the server sends the finished text in msg, so no formatting is
        // done.
        JSONObject goodsJson = JSONObject.parseObject(contentJson);
        long productId = 0;
        // Only type 7 keeps the idList string in bizInfo; types 8 and 39 leave bizInfo unset.
        if (type == 7) {
          notify.setBizInfo(goodsJson.getString("idList"));
        }
        content = goodsJson.getString("msg");
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setCreateTime(createTime);
        notify.setType(type);
        // srcId is fixed at 8 here and in platformNotify's first group, where other builders store
        // a customer id or leave it unset.
        notify.setSrcId(8L);
        notify.setCategoryType(categoryType);
        if (productId != 0) {
          notify.setBizInfo(String.valueOf(productId));
        }
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      case 36:
        //活动消息
        JSONObject splashJson = JSONObject.parseObject(contentJson);
        notify = new NotifyDetail();

        String promotionTile = splashJson.getString("promotionTile");
        String activityType = splashJson.getString("type");

        String activityName;
        String startTime = null, endTime = null;
        // Each end of the time range is formatted only when its key exists.
        if (splashJson.containsKey("startTime")) {
          startTime = TimeUtil.forMMddHHmmCn(splashJson.getLong("startTime"));
        }
        if (splashJson.containsKey("endTime")) {
          endTime = TimeUtil.forMMddHHmmCn(splashJson.getLong("endTime"));
        }
        // The choice between the formats depends on startTime alone; without it the text has no
        // time line.
        if (TextUtils.isEmpty(startTime)) {
          activityName = "活动标题：%s\r\n活动类型：%s";
          content = String.format(activityName, promotionTile, activityType);
        } else {
          activityName = "活动标题：%s\r\n活动类型：%s\r\n活动时间：%s-%s";
          content = String.format(activityName, promotionTile, activityType, startTime, endTime);
        }
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        // This fixed label is what getNotifyTitle returns as the type 36 title.
        notify.setExtra("活动创建通知");
        notify.setCreateTime(createTime);
        notify.setCategoryType(categoryType);
        notify.setType(type);
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      case 71:
        //bizInfo存储原始的json内容
        JSONObject ticketObject = JSONObject.parseObject(contentJson);
        // Placeholders in order: coupon name, count as an integer, face value, minimum order
        // amount, validity range.
        String format = "优惠券名称：%s\r\n张数：%d\r\n优惠券面值：%s\r\n使用金额限制：%s\r\n有效期：%s";
        String couponName = ticketObject.getString("couponName");
        BigDecimal couponValue = ticketObject.getBigDecimal("couponValue");
        BigDecimal couponLimitValue = ticketObject.getBigDecimal("orderLimitValue");
        String startTimeString = TimeUtil.formatYmdPoint(ticketObject.getLong("startTime"));
        String endTimeString = TimeUtil.formatYmdPoint(ticketObject.getLong("endTime"));
        // %1s and %2s are width specifiers, not argument positions, so the two dates go in order
        // and, being longer than those widths, are not padded.
        String time = String.format("%1s - %2s", startTimeString, endTimeString);

        // getInteger returns a boxed Integer that is unboxed here, so grantAmount must be present.
        int count = ticketObject.getInteger("grantAmount");

        // Both money values go through Util.formatMoney, and the default locale governs how %d
        // prints the count.
        content = String
            .format(Locale.getDefault(), format, couponName, count, Util.formatMoney(couponValue),
                Util.formatMoney(couponLimitValue), time);

        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setBizInfo(contentJson);
        notify.setCreateTime(createTime);
        notify.setCategoryType(categoryType);
        notify.setType(type);
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      default:
    }
    return notify;
  }

  /**
   * 评论相关消息
   */
  private static NotifyDetail commentNotify(Context context, AbstractDaoSession dataSession,
      long uid, int type, String contentJson, long createTime, long id) {
    int categoryType = 4;
    NotifyDetail notify = null;
    String content;
    switch (type) {
      case 19:
        // Type 19 review: the text reports stars and impression tags taken from the payload.
        JSONObject commonJsonObject = JSONObject.parseObject(contentJson);
        // The two %d placeholders take starCount and then tagCount.
        String commentFormat = "客户%s 在 %s 给你进行了一次评价，您收到 %d 颗宝石和 %d 个印象";
        String customerName = commonJsonObject.getString("customerName");
        Long customerId = commonJsonObject.getLong("customerId");
        String time = TimeUtil.forMMddHHmmCn(commonJsonObject.getLong("gmtCreate"));
        int tagCount = 0;
        String customTagString = commonJsonObject.getString("tagListJson");
        // Strings of two characters or fewer, such as [], skip parsing and count 0 tags. Example:
        // ["a","b"] parses to an array of size 2.
        if (!TextUtils.isEmpty(customTagString) && customTagString.length() > 2) {
          JSONArray customTagArray = JSONArray.parseArray(customTagString);
          if (null != customTagArray) {
            tagCount = customTagArray.size();
          }
        }
        // getIntValue gives 0 when stars is missing.
        int starCount = commonJsonObject.getIntValue("stars");
        long orderId = commonJsonObject.getLongValue("orderId");

        content = String.format(Locale.getDefault(), commentFormat, customerName, time, starCount,
            tagCount);

        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setCreateTime(createTime);
        notify.setType(type);
        notify.setCategoryType(categoryType);
        // bizInfo holds the reviewed order's id and srcId the reviewing customer's id.
        notify.setBizInfo(String.valueOf(orderId));
        notify.setSrcId(customerId);
        notify.setSrcImage(customerName);
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      default:
    }

    return notify;
  }

  /**
   * 预约相关消息
   */
  private static NotifyDetail bookNotify(Context context, AbstractDaoSession dataSession, long uid,
      int type, String contentJson, long createTime, long id) {
    // Equals the category returned for types 22, 23, 28 to 32 and 110.
    int categoryType = 5;
    NotifyDetail notify = null;
    String content = "";
    switch (type) {
      case 22:
      case 23:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
        //appointmentId存入extra字段，原始内容存入bizInfo字段
        JSONObject appointJsonObj = JSONObject.parseObject(contentJson);
        // These types share fields like customerName and arriveTime, and each branch picks the
        // ones its text needs. Type 22 uses createTime as the request time and the payload's
        // arriveTime as the visit time.
        if (type == 22) {
          content = String.format(Locale.getDefault(),
              "预约人姓名：%s\r\n预约发起时间：%s\r\n预约到店时间：%s\r\n手机号：%s",
              appointJsonObj.getString("customerName"), TimeUtil.forMMddHHmmCn(createTime),
              TimeUtil.forMMddHHmmCn(appointJsonObj.getLong("arriveTime")),
              appointJsonObj.getString("customerPhone"));
        } else if (type == 23) {
          content = String.format(Locale.getDefault(), "客户 %s 取消了 %s 到店的预约申请，取消原因是 %s",
              appointJsonObj.getString("customerName"),
              TimeUtil.forMMddHHmmCn(appointJsonObj.getLong("arriveTime")),
              appointJsonObj.getString("cancelReason"));
        } else if (type == 28) {
          content = String.format(Locale.getDefault(),
              "客户 %s 向你发起的 %s 到店预约申请已被系统自动关闭，原因是你未在24小时内及时进行确认。",
              appointJsonObj.getString("customerName"),
              TimeUtil.forMMddHHmmCn(appointJsonObj.getLong("arriveTime")));
        } else if (type == 29) {
          content = String.format(Locale.getDefault(), "预约号为 %s 的预约已被系统自动关闭，原因是客户未到店。",
              appointJsonObj.getString("appointmentCode"));
        } else if (type == 30) {
          content = String.format(Locale.getDefault(),
              "距离预约号为 %s 的客户 %s 到店还有2个小时，预约人姓名 %s 手机号为 %s，快和Ta联系一下吧！",
              appointJsonObj.getString("appointmentCode"),
              appointJsonObj.getString("operateCustomerName"),
              appointJsonObj.getString("customerName"), appointJsonObj.getString("customerPhone"));
        } else if (type == 31) {
          content = String.format(Locale.getDefault(),
              "预约号为 %s 的客户 %s 到店已经过去2个小时了，你的服务完成了么？客户体验如何？快去填写预约服务说明吧！",
              appointJsonObj.getString("appointmentCode"), appointJsonObj.getString("customerName"));
        } else if (type == 32) {
          content = String.format(Locale.getDefault(),
              "客户 %s 向你发起的 %s 到店预约申请已被系统自动关闭，原因是你未及时进行确认。",
              appointJsonObj.getString("customerName"),
              TimeUtil.forMMddHHmmCn(appointJsonObj.getLong("arriveTime")));
        }

        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setCreateTime(createTime);
        notify.setType(type);
        notify.setCategoryType(categoryType);
        notify.setExtra(appointJsonObj.getString("appointmentId"));
        notify.setBizInfo(contentJson);
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      case 110:
        // Type 110 stores the appointment id as text in both extra and bizInfo, while the group
        // above keeps the raw payload in bizInfo.
        JSONObject closeJson = JSONObject.parseObject(contentJson);
        String customerName = closeJson.getString("customerName");
        String closeType = closeJson.getString("closeType");
        String cancelReason = closeJson.getString("cancelReason");
        String closeTime = TimeUtil.forMMddHHmmCn(closeJson.getLong("closeTime"));
        // getLong is unboxed here, so appointmentId must be present.
        long appointmentId = closeJson.getLong("appointmentId");
        content = String.format("预约人姓名：%s\r\n关闭方式：%s\r\n关闭原因：%s\r\n关闭时间：%s",
                customerName, closeType, cancelReason, closeTime);

        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setExtra(String.valueOf(appointmentId));
        notify.setBizInfo(String.valueOf(appointmentId));
        notify.setCreateTime(createTime);
        // The literal 5 equals the categoryType used in the group above.
        notify.setCategoryType(5);
        notify.setType(type);
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      default:

    }
    return notify;
  }

  /**
   * 系统平台相关消息
   */
  private static NotifyDetail platformNotify(Context context, AbstractDaoSession dataSession,
      long uid, int type, String contentJson, long createTime, long id) {
    // Equals the category returned for types 20, 21, 26, 27, 38, 40 and 49.
    int categoryType = 6;
    NotifyDetail notify = null;
    String content = "";
    switch (type) {
      case 20:
      case 21:
      case 26:
      case 27:
        // JSON.parseObject and JSONObject.parseObject are the same fastjson parse; types 20 to 27
        // share this one parse and one set of row fields.
        JSONObject platformJson = JSON.parseObject(contentJson);
        notify = new NotifyDetail();
        // Permission changes get a fixed text and isShowDetail 1.
        if (type == 21 || type == 20) {
          content = "你的操作权限已变更";
          notify.setIsShowDetail(1);
        } else if (type == 26) {
          String summaryDetail = "";
          // Each level of nesting is checked before use, so any missing piece leaves summaryDetail
          // empty and extra unset instead of failing.
          if (null != platformJson && !platformJson.isEmpty() && platformJson.containsKey("type")) {
            Integer msgType = platformJson.getInteger("type");
            // Only an outer type of 7 carries the nested announcement; any other value leaves the
            // content empty.
            if (null != msgType && msgType == 7) {
              if (platformJson.containsKey("content")) {
                // content holds a JSON string, which is parsed a second time to reach Title and
                // Content.
                JSONObject innerJsonObj = JSONObject.parseObject(platformJson
                    .getString("content"));
                if (null != innerJsonObj) {
                  // String.valueOf turns a missing Title into the text null, and that text then
                  // becomes the type 26 title.
                  String label = String.valueOf(innerJsonObj.getString("Title"));
                  notify.setExtra(label);
                  summaryDetail = innerJsonObj.getString("Content");

                  // Bodies longer than 100 characters are cut to their first 100; a 150-character
                  // body keeps characters 0 to 99.
                  if (!TextUtils.isEmpty(summaryDetail) && summaryDetail.length() > 100) {
                    summaryDetail = summaryDetail.substring(0, 100);
                  }
                }
              }
            }
          }
          content = summaryDetail;
        } else if (type == 27) {
          // %d takes the total stars, and %s the name Util.getJewelName gives for newLevel.
          String levelPromoteFormat = "恭喜你累积获得了 %d 颗宝石，成为了 %s 级别顾问";
          Integer totalStarNum = platformJson.getInteger("starsTotal");
          // newLevel is unboxed into an int, so it must be present; starsTotal stays boxed.
          int newLevel = platformJson.getInteger("newLevel");
          content = String.format(Locale.getDefault(), levelPromoteFormat, totalStarNum,
              Util.getJewelName(newLevel));
        }
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setCreateTime(createTime);
        notify.setType(type);
        notify.setCategoryType(categoryType);
        // Only type 26 keeps the raw payload in bizInfo.
        if (type == 26) {
          notify.setBizInfo(contentJson);
        }
        notify.setSrcId(8L);
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      case 38:
        //extra存储PK的Type
        JSONObject pkJson = JSONObject.parseObject(contentJson);
        // Type 38 nests the PK data in the object under content, whose Content field becomes the
        // text.
        JSONObject pkContent = pkJson.getJSONObject("content");
        content = pkContent.getString("Content");
        // Stays -1 when the inner object has no Type.
        int pkType = -1;
        if (pkContent.containsKey("Type")) {
          pkType = pkContent.getIntValue("Type");
        }

        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setExtra(String.valueOf(pkType));
        // bizInfo keeps the inner content object re-serialized, not the outer payload.
        notify.setBizInfo(pkContent.toJSONString());
        notify.setCreateTime(createTime);
        notify.setCategoryType(categoryType);
        notify.setType(type);
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      case 40:
        JSONObject pkObject = JSONObject.parseObject(contentJson);

        content = pkObject.getString("content");
        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        // title feeds the type 40 title in getNotifyTitle, and bizInfo keeps the raw payload.
        notify.setExtra(pkObject.getString("title"));
        notify.setBizInfo(contentJson);
        notify.setCreateTime(createTime);
        notify.setCategoryType(categoryType);
        notify.setType(type);
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      case 49:
        JSONObject cashObject = JSONObject.parseObject(contentJson);

        content = cashObject.getString("content");
        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        // Re-serializing the parsed object keeps the same data in bizInfo, though key order or
        // spacing may differ from the raw text.
        notify.setBizInfo(cashObject.toJSONString());
        notify.setCreateTime(createTime);
        notify.setCategoryType(categoryType);
        notify.setType(type);
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      default:
        break;
    }

    return notify;
  }

  /**
   * 晒图相关消息
   */
  private static NotifyDetail designNotify(Context context, AbstractDaoSession dataSession,
      long uid, int type, String contentJson, long createTime, long id) {
    // Equals the category returned for type 14.
    int categoryType = 7;
    NotifyDetail notify = null;
    String content = "";

    switch (type) {
      case 14:
        // The payload maps onto DesignOperation; its commentType must be non-null, since contains
        // is called on it.
        DesignOperation designOperation = JSONObject.parseObject(contentJson, DesignOperation.class);

        // The branches test for the digits 1, 2 and 3 in the same order as getNotifyTitle, so text
        // and title agree. The first two share one format and differ only in the verb.
        if (designOperation.getCommentType().contains("1")) {
          String format = "%s 在 %s %s了你的晒图";
          String op = "赞";
          String customerName = designOperation.getCommentName();
          content = String
              .format(Locale.getDefault(), format, customerName, TimeUtil
                  .forMMddHHmmCn(designOperation.getCommentGmtCreate()), op);

        } else if (designOperation.getCommentType().contains("2")) {
          String commentFormat = "%s 在 %s %s了你的晒图";
          String customerName = designOperation.getCommentName();
          String op = "评论";
          content = String
              .format(Locale.getDefault(), commentFormat, customerName, TimeUtil
                  .forMMddHHmmCn(designOperation.getCommentGmtCreate()), op);

        } else if (designOperation.getCommentType().contains("3")) {
          String replyFormat = "%s 在 %s 回复了你的晒图评论";
          content = String
              .format(Locale.getDefault(), replyFormat, designOperation.getCommentName(), TimeUtil
                  .forMMddHHmmCn(designOperation.getCommentGmtCreate()));

        }

        notify = new NotifyDetail();

        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setCreateTime(createTime);

        notify.setType(type);
        //由于区分不同推送消息，使用extra字段存储 commentType
        notify.setExtra(designOperation.getCommentType());
        notify.setCategoryType(categoryType);
        // bizInfo holds the shared photo's id.
        notify.setBizInfo(String.valueOf(designOperation.getSharePhotoId()));

        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      default:
    }

    return notify;
  }

  /**
   * 退款
   */
  private static NotifyDetail refundNotify(Context context, AbstractDaoSession dataSession,
      long uid, int type, String contentJson, long createTime, long id) {
    // Equals the category returned for types 41 to 48.
    int categoryType = 8;
    NotifyDetail notify = null;
    String content = "";

    switch (type) {
      case 41:
      case 42:
      case 43:
      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
        // One format per type, chosen by the inner switch below; the formats are local to this
        // method, so a text is changed here.
        String SERVICE_REFUND_APPLY_FORMAT =
            "订单号%s的客户对商品%s发起退款申请，申请退款金额%s元。";
        String SERVICE_REFUND_CLOSE_FORMAT = "订单号%s的客户对商品%s发起的退款申请，已被客户主动关闭。";
        String SERVICE_REFUND_DISAGREE_FORMAT =
            "订单号%s的客户对商品%s的退款申请由%s拒绝，拒绝原因为%s。";
        String SERVICE_REFUND_AGREE_FORMAT =
            "订单号%s的客户对商品%s发起的退款申请已成功退款，退款约在1~3个工作日退到客户支付账户。";
        String SERVICE_REFUND_FOR_EXPRESS_FORMAT =
                "订单号%s的客户对商品%s的退款申请由%s同意，需客户根据售后单提示，寄回退货商品并因此让寄回的快递单号。";
        String SERVICE_REFUND_ASK_FOR_FORMAT =
                "订单号%s的客户对商品%s的退款申请，客户已寄回退货商品并提交退货快递信息。";
        String SERVICE_REFUND_FOR_EXPRESS_AGAIN_FORMAT =
                "订单号%s的客户对商品%s的退款申请由%s驳回，驳回原因为未收到退回的商品，客户可根据售后单提示，重新寄回退货商品并重新填写寄回的快递单号。";
        String SERVICE_REFUND_CLOSE_AUTO_FORMAT = "订单号%s的客户对商品%s的退款申请，由于客户未在10天内未补充售后信息，自动关闭。";

        JSONObject body = JSONObject.parseObject(contentJson);
        String orderCode = body.getString("orderCode");
        String productName = body.getString("productName");
        // Rounded to two decimals half up, so 12.345 prints as 12.35 in the type 41 text. setScale
        // is called on the result of getBigDecimal, so refundValue must be present for every type
        // in this group, not only 41.
        BigDecimal refundValue = body.getBigDecimal("refundValue").setScale(2, BigDecimal.ROUND_HALF_UP);
        String remark = body.getString("remark");
        String personName = body.getString("personName");
        // orderServiceId, not an orderId key, is what bizInfo stores.
        Long orderId = body.getLong("orderServiceId");

        // Each type fills a different subset: 41 uses the amount, 42, 43 and 45 the handler name,
        // and 43 also the remark.
        switch (type) {
          case 41:
            content = String.format(SERVICE_REFUND_APPLY_FORMAT, orderCode, productName,
                refundValue);
            break;
          case 42:
            content = String.format(SERVICE_REFUND_FOR_EXPRESS_FORMAT, orderCode, productName,
                    personName);
            break;
          case 43:
            content = String.format(SERVICE_REFUND_DISAGREE_FORMAT, orderCode, productName,
                    personName, remark);
            break;
          case 44:
            content = String.format(SERVICE_REFUND_ASK_FOR_FORMAT, orderCode, productName);
            break;
          case 45:
            content = String.format(SERVICE_REFUND_FOR_EXPRESS_AGAIN_FORMAT, orderCode, productName,
                    personName);
            break;
          case 46:
            content = String.format(SERVICE_REFUND_AGREE_FORMAT, orderCode, productName);
            break;
          case 47:
            content = String.format(SERVICE_REFUND_CLOSE_FORMAT, orderCode, productName);
            break;
          case 48:
            content = String.format(SERVICE_REFUND_CLOSE_AUTO_FORMAT, orderCode, productName);
            break;
          default:
            break;
        }

        notify = new NotifyDetail();

        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setBizInfo(String.valueOf(orderId));

        notify.setCreateTime(createTime);

        notify.setCategoryType(categoryType);
        notify.setType(type);
        notify.setId(id);

        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);

        break;
      default:
        break;
    }

    return notify;
  }

  /**
   * 任务
   */
  private static NotifyDetail taskNotify(Context context, AbstractDaoSession dataSession, long uid,
      int type, String contentJson, long createTime, long id) {
    // Equals the category returned for types 100 to 105.
    int categoryType = 9;
    NotifyDetail notify = null;
    String content = "";

    switch (type) {
      case 100:
      case 101:
      case 102:
      case 103:
      case 104: {
        // Types 100 to 104 share one payload carrying salesTaskId.
        JSONObject bodyTask = JSONObject.parseObject(contentJson);
        // getLong is unboxed, so salesTaskId must be present for all five types.
        long taskId = bodyTask.getLong("salesTaskId");
        switch (type) {
          case 100: {
            String title = bodyTask.getString("title");
            String detailNew = bodyTask.getString("content");
            long endTimeNew = bodyTask.getLong("deadLine");
            // SimpleDateFormat uses the device's default time zone and locale; a new instance per
            // case means no formatter is shared between threads.
            SimpleDateFormat formatNew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String endTimeStringNew = formatNew.format(endTimeNew);
            content = String
                .format("任务标题：%s\r\n任务内容：%s\r\n截止时间：%s\r\n\n快去处理吧~", title, detailNew,
                    endTimeStringNew);
            break;
          }
          case 101: {
            String title2 = bodyTask.getString("title");
            String detail2 = bodyTask.getString("content");
            long endTime2 = bodyTask.getLong("deadLine");
            String name2 = bodyTask.getString("assignName");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String endTimeString2 = format2.format(endTime2);
            // The title appears twice: once in the headline and once in the detail lines.
            content =
                String.format("标题为%s的任务内容更新了\r\n\n任务标题：%s\r\n创 建 人：%s\r\n任务内容：%s\r\n截止时间：%s",
                    title2, title2, name2, detail2, endTimeString2);
            break;
          }
          case 102: {
            String title3 = bodyTask.getString("title");
            content = String.format("以下任务已被删除，请留意\r\n\n任务标题：%s", title3);
            break;
          }
          case 104: {
            String title5 = bodyTask.getString("title");
            content = String.format("%s任务超时", title5);
            break;
          }
          default:
            break;
        }
        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);

        notify.setCreateTime(createTime);
        notify.setType(type);
        notify.setCategoryType(categoryType);
        // The raw payload goes to extra and the task id to bizInfo; type 105 instead stores only
        // the report id in bizInfo.
        notify.setExtra(contentJson);

        notify.setBizInfo(String.valueOf(taskId));
        notify.setId(id);

        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      }
      // Type 105 is a progress report; numDone and total print as done/total, so 3 of 5 shows as
      // 3/5.
      case 105:
        JSONObject taskReportJson = JSONObject.parseObject(contentJson);

        String taskTitle = taskReportJson.getString("title");
        int numDone = taskReportJson.getInteger("numDone");
        int totalNum = taskReportJson.getInteger("total");
        content = String.format(Locale.getDefault(), "任务标题：%s\r\n完成度：%d/%d",
                taskTitle, numDone, totalNum);
        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setBizInfo(String.valueOf(taskReportJson.getLong("id")));
        notify.setCreateTime(createTime);
        notify.setCategoryType(categoryType);
        notify.setType(type);
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      default:
        break;
    }

    // Runs for every call routed here, after the switch, so the new-task flag for uid is set even
    // when no row was built.
    SharedUtil.putNewIndex(context, "new_task_index", uid, true);

    return notify;
  }


  /**
   * 抢订单
   */
  private static NotifyDetail grabOrderNotify(Context context, AbstractDaoSession dataSession,
      long uid, int type, String contentJson, long createTime, long id) {
    // Equals the category returned for types 60, 61, 63, 64, 65, 70 and 72.
    int categoryType = 10;
    NotifyDetail notify = null;
    String content;

    switch (type) {
      case 60:
        // Types 60 and 61 nest their object under vo, which is read back as a string and parsed
        // into a view object.
        JSONObject jsonObj1 = JSONObject.parseObject(contentJson);

        CustomerOrderConfirmActionVo newConfirmOrderAction =
                JSONObject.parseObject(jsonObj1.getString("vo"), CustomerOrderConfirmActionVo.class);
        content = String.format(
                "你有一个新的待确认订单，请在3小时内确认，及时确认才能拿到业绩提成哦~\r\n\n订单编号：%s\r\n订单金额：%s\r\n客户姓名：%s",
                newConfirmOrderAction.getOrderCode(),
                Util.formatMoney(newConfirmOrderAction.getPayment()),
                newConfirmOrderAction.getCustomerName());

        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setCreateTime(createTime);
        notify.setType(type);
        notify.setCategoryType(categoryType);
        // bizInfo holds the confirm action's own id from vo.
        notify.setBizInfo(String.valueOf(newConfirmOrderAction.getId()));
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);

        break;
      case 61:
        JSONObject notifyAllJson = JSONObject.parseObject(contentJson);
        CustomerOrderActionVo customerOrderActionVo =
                JSONObject.parseObject(notifyAllJson.getString("vo"), CustomerOrderActionVo.class);
        BigDecimal payment = customerOrderActionVo.getPayment();
        // The reward shown is supplier reward plus platform reward, so 5.00 and 3.00 show as the
        // formatMoney form of 8.00. add is called on the supplier value with the platform value,
        // so both must be non-null.
        BigDecimal sumRewards =
                customerOrderActionVo.getRewardSupplier().add(customerOrderActionVo.getRewardPlatform());
        content = String.format(
                "小手一抖，奖金拿走，赶快来抢单吧~\r\n\n订单编号：%s\r\n订单金额：%s\r\n抢单奖励：%s\r\n\n点击去抢单吧~",
                customerOrderActionVo.getOrderCode(), Util.formatMoney(payment),
                Util.formatMoney(sumRewards));
        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setCreateTime(createTime);
        notify.setType(type);
        notify.setCategoryType(categoryType);
        // extra holds the action id and bizInfo the order id.
        notify.setExtra(String.valueOf(customerOrderActionVo.getId()));
        notify.setBizInfo(String.valueOf(customerOrderActionVo.getOrderId()));
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      case 63:
        JSONObject queryJson = JSONObject.parseObject(contentJson);
        String code = queryJson.getString("orderCode");
        BigDecimal orderPayment = queryJson.getBigDecimal("payment");
        long orderActionId = queryJson.getLongValue("orderActionId");

        content = String.format(
                "订单无人抢单，请在24小时内指定一名客户经理！\r\n\n订单编号：%s\r\n订单金额：%s",
                code, Util.formatMoney(orderPayment));
        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setCreateTime(createTime);
        notify.setType(type);
        notify.setCategoryType(categoryType);
        // bizInfo holds orderActionId; getLongValue gives 0 when it is missing.
        notify.setBizInfo(String.valueOf(orderActionId));
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      case 64:
        JSONObject assignJson = JSONObject.parseObject(contentJson);
        assignJson.getLongValue("orderActionId");
        String assignName = assignJson.getString("name");
        String assignCode = assignJson.getString("orderCode");
        long assignOrderId = assignJson.getLong("orderId");
        BigDecimal assignPayment = assignJson.getBigDecimal("payment");
        // Payment is printed through BigDecimal's own string form, not formatMoney as in types 60,
        // 61, 63 and 65.
        content = String.format("订单编号：%s\r\n订单金额：%s\r\n指  派  者：%s\r\n\n快去联系消费者吧~",
                assignCode, assignPayment, assignName);
        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setCreateTime(createTime);
        notify.setType(type);
        notify.setCategoryType(categoryType);
        notify.setBizInfo(String.valueOf(assignOrderId));
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      case 65:
        JSONObject shareJson = JSONObject.parseObject(contentJson);
        shareJson.getLongValue("orderActionId");
        String shareName = shareJson.getString("name");
        String shareCode = shareJson.getString("orderCode");
        // getLongValue gives 0 for a missing orderId, while type 64 unboxes getLong, which needs
        // the key.
        long shareOrderId = shareJson.getLongValue("orderId");
        BigDecimal sharePayment = shareJson.getBigDecimal("payment");
        notify = new NotifyDetail();
        content = String.format(
                "订单编号：%s\r\n订单金额：%s\r\n导        购：%s\r\n\n本单不会进入抢单，快通知他去确认订单哦～",
                shareCode, Util.formatMoney(sharePayment), shareName);
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setCreateTime(createTime);
        notify.setType(type);
        notify.setCategoryType(categoryType);
        notify.setBizInfo(String.valueOf(shareOrderId));
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      case 70:
        JSONObject notifySaleJson = JSONObject.parseObject(contentJson);
        String saleOrderCode = notifySaleJson.getString("orderCode");
        // Type 70 reads orderCode at the top level but orderId from the nested vo object.
        long id24HourTimeOutOrderId = notifySaleJson.getJSONObject("vo").getLong("orderId");
        content = String.format("由于你未能及时确认，订单编号为 %s 的订单进入抢单。", saleOrderCode);
        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setCreateTime(createTime);
        notify.setType(type);
        notify.setCategoryType(categoryType);
        notify.setBizInfo(String.valueOf(id24HourTimeOutOrderId));
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      case 72:
        JSONObject notifyBossJson = JSONObject.parseObject(contentJson);
        String bossOrderCode = notifyBossJson.getString("orderCode");
        // Same shape as type 70, with a text telling the user to confirm the order.
        long id24HourTimeOutBossOrderId = notifyBossJson.getJSONObject("vo").getLong("orderId");
        String notificationBossTemplate = "由于你未能及时确认，订单编号为 %s 的订单业绩尚未归属于你，请尽快确认订单。";
        content = String.format(notificationBossTemplate, bossOrderCode);
        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setCreateTime(createTime);
        notify.setType(type);
        notify.setCategoryType(categoryType);
        notify.setBizInfo(String.valueOf(id24HourTimeOutBossOrderId));
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      default:
        break;
    }
    return notify;
  }

  /**
   * 签到统计信息-签到
   */
  private static NotifyDetail signNotify(Context context, AbstractDaoSession dataSession, long uid,
      int type, String contentJson, long createTime, long id) {
    // Equals the category returned for type 69.
    int categoryType = 11;
    NotifyDetail notify = null;
    String content;

    switch (type) {
      case 69:
        JSONObject jsonObj = JSONObject.parseObject(contentJson);

        Long countSignSales = jsonObj.getLong("countSignSales");
        Long countSales = jsonObj.getLong("countSales");
        Long dateInut = jsonObj.getLong("signDate");
        // signDate is formatted with seconds in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = format.format(dateInut);
        // %d accepts the Long counts, so 8 signed of 10 prints as 8/10.
        content = String
                .format(Locale.getDefault(), "日期：%s \r\n完成度：%d/%d", date,
                        countSignSales, countSales);

        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setCreateTime(createTime);
        notify.setType(type);
        notify.setCategoryType(categoryType);
        // bizInfo is set to an empty string rather than left unset.
        notify.setBizInfo("");
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);

        break;
      default:
        break;
    }
    return notify;
  }

  /**
   * 抢咨询
   */
  private static NotifyDetail grabConsultNotify(Context context, AbstractDaoSession dataSession,
      long uid, int type, String contentJson, long createTime, long id) {
    // Equals the category returned for types 62, 66 and 67.
    int categoryType = 12;
    NotifyDetail notify = null;
    String content;

    switch (type) {
      case 62:
        // vo is parsed into ChatActionVo, whose id goes to bizInfo.
        JSONObject newChatJson = JSONObject.parseObject(contentJson);
        ChatActionVo newChatActionVo =
                JSONObject.parseObject(newChatJson.getString("vo"), ChatActionVo.class);
        content = String.format("客户姓名：%s\r\n\n客户正在发起咨询请求，点击立即抢咨询啦~",
                newChatActionVo.getCustomerName());

        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setCreateTime(createTime);
        notify.setType(type);
        notify.setCategoryType(categoryType);
        notify.setBizInfo(String.valueOf(newChatActionVo.getId()));
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      case 66:
        JSONObject assignedChatJson = JSONObject.parseObject(contentJson);
        // getLongValue gives 0 when chatActionId is missing.
        long chatActionId = assignedChatJson.getLongValue("chatActionId");
        content = String
            .format("抢咨询无人应答，请在30分钟内指定一名客户经理！\r\n\n客户姓名：%s",
                assignedChatJson.getString("name"));
        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setCreateTime(createTime);
        notify.setType(type);
        notify.setCategoryType(categoryType);
        notify.setBizInfo(String.valueOf(chatActionId));
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      case 67:
        JSONObject justNotifyJson = JSONObject.parseObject(contentJson);
        // Type 67 reads the customer fields from the nested vo and the assigner's name from the
        // top level.
        JSONObject contentJson2 = justNotifyJson.getJSONObject("vo");
        content = String
            .format("客户姓名：%s\r\n指  派  者：%s\r\n\n快去联系消费者吧~",
                contentJson2.getString("customerName"), justNotifyJson.getString("name"));
        // A CustomerVo is filled from the nested fields and serialized into bizInfo.
        CustomerVo customerVo = new CustomerVo();
        customerVo.setId(contentJson2.getLong("customerId"));
        customerVo.setAvatar(contentJson2.getString("customerAvatar"));
        customerVo.setName(contentJson2.getString("customerName"));
        // The customer id is copied into both id and fennonixCustomerId of the CustomerVo serialized
        // into bizInfo.
        customerVo.setFennonixCustomerId(customerVo.getId());
        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        notify.setCreateTime(createTime);
        notify.setType(type);
        notify.setCategoryType(categoryType);
        notify.setBizInfo(JSONObject.toJSONString(customerVo));
        notify.setId(id);
        NotifyDetailTableHelper.addNotifyDetail(dataSession, notify);
        break;
      default:
        break;
    }
    return notify;
  }

  /**
   * 账户余额退款申请结果
   */
  private static NotifyDetail accountBalanceRefundNotify(Context context, AbstractDaoSession dataSession,
                                           long uid, int type, String contentJson, long createTime, long id) {
    // Equals the category returned for type 125.
    int categoryType = 15;
    NotifyDetail notify = null;
    String content = "";
    switch (type) {
      case 125:
        JSONObject body = JSONObject.parseObject(contentJson);
        long customerId = body.getLongValue("customerId");
        // status is unboxed, so it must be present; only 3 and 2 produce text, and any other
        // status leaves content empty.
        int refundStatus = body.getInteger("status");
        String refundCode = body.getString("refundCode");
        String customerName = body.getString("customerName");
        // Status 3 gives the rejection text, which carries the remark as the reason.
        if (refundStatus == 3) {
          String remark = body.getString("remark");
          // The phone line is added only when the key exists; both status branches follow this
          // pattern.
          if (body.containsKey("phone")) {
            String phone = body.getString("phone");
            content = String.format("退款编号：%s\r\n会员姓名：%s\r\n会员手机号：%s\r\n申请结果：%s\r\n驳回理由：%s",
                    refundCode, customerName, phone, "驳回", remark);
          } else {
            content = String.format("退款编号：%s\r\n会员姓名：%s\r\n申请结果：%s\r\n驳回理由：%s",
                    refundCode, customerName, "驳回", remark);
          }
        } else if (refundStatus == 2) {
          // Both amounts are read as doubles and turned to text by Util.getMoneyChnStr before
          // formatting.
          String applyValue = Util.getMoneyChnStr(body.getDouble("applyValue"));
          String balanceDiscountValue = Util.getMoneyChnStr(body.getDouble("balanceDiscountValue"));
          if (body.containsKey("phone")) {
            String phone = body.getString("phone");
            content = String.format("退款编号：%s\r\n会员姓名：%s\r\n会员手机号：%s\r\n申请结果：%s\r\n消费者销账金额：%s\r\n实际退款金额：%s",
                    refundCode, customerName, phone,"通过",applyValue,balanceDiscountValue);
          } else {
            content = String.format("退款编号：%s\r\n会员姓名：%s\r\n申请结果：%s\r\n消费者销账金额：%s\r\n实际退款金额：%s",
                    refundCode, customerName, "通过",applyValue,balanceDiscountValue);
          }
        }
        notify = new NotifyDetail();
        notify.setContent(content);
        notify.setDestId(uid);
        notify.setOwnId(uid);
        // srcId holds the customer id and bizInfo the whole payload.
        notify.setSrcId(customerId);
        notify.setBizInfo(contentJson);
        notify.setCreateTime(createTime);
        notify.setCategoryType(categoryType);
        notify.setType(type);
        notify.setId(id);
        addNotifyDetail(dataSession, notify);
        break;
      default:
        break;
    }
    return notify;
  }
}
