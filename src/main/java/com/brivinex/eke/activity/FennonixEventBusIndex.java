/*
 * Maps subscriber classes to ready-made descriptions of their event handlers, so the greenrobot
 * EventBus can set up subscriptions without scanning each class for annotated methods by
 * reflection. A static initializer builds one HashMap when this class is first loaded, passing
 * every SimpleSubscriberInfo through putIndex, which keys it by its subscriber class; afterwards
 * the map is only read. When this index is added to an EventBus builder, the library calls
 * getSubscriberInfo for a class being registered and for its superclasses, and turns each method
 * name, event type and thread mode into a subscription. Most entries declare one
 * HttpResponseEventMessage handler on the posting thread; a few add scene, chat or internal
 * notification handlers, or move delivery to the main thread or a background thread.
 */
package com.brivinex.eke.activity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Implements the library's index interface with a single lookup method and keeps no instance
 * state, so every instance shares the one static map and creating another costs nothing once the
 * class has been loaded.
 */
public class   FennonixEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact Class object of a subscriber, not by any supertype, so looking up a
     * subclass of a listed class misses and returns null. Only written inside the static
     * initializer, because putIndex is private and is called from nowhere else, and only read
     * after that without any locking.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Default-capacity HashMap; it grows several times while the entries below are added, but
        // that happens once per class load and does not change how lookups behave.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Every entry has the same shape: the subscriber class literal, true for the library's
        // flag that asks for superclasses to be checked as well, and an array of handler
        // descriptors. A descriptor given only a name and an event type means ThreadMode.POSTING,
        // priority 0 and not sticky, so the handler runs synchronously on whichever thread posted
        // the event. The compiler checks the class literal, but not the method name string, which
        // is matched by reflection only when the class first registers; a mismatch throws an
        // EventBusException at that register call.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.client.ClientSiftFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // For a class listed here the entry replaces reflection completely for that class level. A
        // new @Subscribe method added to this fragment without a matching descriptor in this array
        // is silently never subscribed. EventBus still walks up to superclasses; for any
        // superclass that is not a key in this map the lookup returns null, and the library scans
        // that superclass by reflection, so handlers this fragment inherits from an unlisted base
        // are still found.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.BossShopListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // Renaming onReceiveHttpResponseEvent in this fragment, or changing its parameter type,
        // has to be mirrored here. The lookup uses the exact listed type HttpResponseEventMessage
        // as the parameter type, so a handler declared with a supertype or subtype parameter is
        // not matched and registration throws.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.target.ClientVistFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // With no thread mode given, the handler runs on the thread that posted the response and
        // no switch to the main thread happens. If the handler updates views of this activity,
        // that work lands on the main thread only when the response itself is posted from the main
        // thread.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.business.ShareDesignControlActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // Example: registering an EditTextActivity instance makes EventBus call
        // getSubscriberInfo(EditTextActivity.class), which returns this entry. Its single
        // descriptor yields one subscription, so every HttpResponseEventMessage posted afterwards
        // calls onReceiveHttpResponseEvent on that instance until it unregisters.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.EditTextActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // Entries from different packages sit side by side with no grouping; the map only needs
        // the fully qualified class literal to compile, so moving or renaming this fragment breaks
        // the build here rather than at run time.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.client.GroupLabelSelectFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // The library resolves each name with getDeclaredMethod on the listed class, so the
        // handler must be declared in GoodsListViewFragment itself. A handler that the fragment
        // only inherits from a base class, with no override here, is not matched through this
        // entry and makes registration throw.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.goods.GoodsListViewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // With event inheritance, which EventBus enables by default, a handler whose parameter is
        // HttpResponseEventMessage also receives any posted subclass of that message, so this one
        // descriptor covers every such subtype without extra entries.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.SaleMainTabActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // EventBus caches the subscriber methods it builds per subscriber class, so this entry is
        // read when the first AccountBalanceActivity instance registers. Later instances of the
        // same class reuse the cached list without asking the index again.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.AccountBalanceActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // Building the map runs inside this class's static initializer, so the cost of creating
        // all the entries falls on whichever thread first touches FennonixEventBusIndex, and no
        // lookup can see a half-filled map.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.SplashActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // The index only says which methods to subscribe. Registering the same
        // CustomerDetailActivity instance twice without unregistering in between still makes
        // EventBus throw an EventBusException for the duplicate subscription, whatever this entry
        // contains.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.CustomerDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.tasks.BossTaskListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // If a superclass of this fragment also declares onReceiveHttpResponseEvent with the same
        // parameter type, the library keeps only the subclass's method for that name and event
        // type. Each response is then delivered once to the overriding method, not once per class
        // level.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.target.DivideNumberTargetForSalesFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.client.ManualSelectClientFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // Package segments such as DepositManage are taken exactly as written in the class
        // literal; the map key is the Class object itself, so the spelling only matters to the
        // compiler.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.DepositManage.DepositFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // If this handler throws while an event is delivered, EventBus with its default settings
        // logs the exception and posts a SubscriberExceptionEvent instead of rethrowing it to the
        // poster. Other subscribers of the same message are still called.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.goods.GoodsDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // Because this descriptor is on the posting thread, the post call that delivers a response
        // to this activity does not return until its handler, and every other POSTING handler for
        // that message, has finished.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.PickUpGoodsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.ExpressStatusActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.FillShipGoodsFormActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // Two descriptors give one instance two separate subscriptions. onEvent receives
        // SceneEventMessage under ThreadMode.MAIN: it is called directly when posted from the
        // Android main thread and queued to the main thread otherwise, while the HTTP handler
        // stays on the posting thread. Each method only sees its own event type, so their order in
        // the array does not change which method gets which event.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.PerformanceOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.fennonix.lib.manager.mq.SceneEventMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // No descriptor in this index passes a priority, so every subscriber of
        // HttpResponseEventMessage has priority 0. Among equal priorities, EventBus calls them in
        // the order in which they were subscribed to that event type.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.salesManage.SalesScheduleFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // The descriptor holds the event type as a class reference, so moving or renaming
        // HttpResponseEventMessage in the library package breaks compilation of every entry here
        // at once.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.goods.StockModifyCountFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.tasks.BossTaskCenterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // None of the descriptors is sticky. A fragment that registers after a response was posted
        // does not receive that earlier message; it only receives messages posted while it is
        // registered.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.InviteRegisterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // Class literals load each listed class without running its static initializer. Loading
        // this index therefore loads every subscriber class named here, but does not initialize
        // any of them or create an instance.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.TrialOrder.ContactInfoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.goods.GoodsListCategorySelectFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.AccountManager.MyBankCardFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.OrderSubscribeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.SelectLogisticsCompanyActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // The map stores only Class objects and descriptors, never subscriber instances. An entry
        // here does not keep any screen alive; delivery to an instance stops only when that
        // instance unregisters from the bus.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.MainCenterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.StoreCardFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.CustomerCouponListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.CouponListOfPhoneFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.SettingFragmentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.CustomerListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.manage.ShopSalesActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.MateDetialActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.business.OneMultiControlActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // If a class listed here holds no handler with this name and parameter, the failure
        // appears only when an instance first registers, as an EventBusException naming the class,
        // not when the index is built.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.FittingRoomActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.GrabPerformanceActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.OrderSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.CustomerLabelGroupCreateActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.AccountManager.ApplyWithdrawFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.LadingCouponFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.manage.ManageTemplateActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.VerifyCouponInputActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.business.GroupNoticeControlActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.CouponWriteActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // Handlers on the posting thread run inside the poster's call stack. A response posted
        // from a worker thread reaches this fragment on that worker thread.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.orders.ConfirmOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.SalesListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.grab.GrabConsultFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.business.UserAccountControlActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.target.FilterClientListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.orders.ExtOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.salesManage.SalesListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.CustomerExtraActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.MemberListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.target.ClientVistTargetAddTimeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.business.PickUpGoodsControlActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.DefaultPaymentMethodActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.PickUpGoods.PickGoodsDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.MemberActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.InviteSaleQRCodeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // Adds a handler for SingleChatEventMessage, a type from the app's im package rather than
        // the shared mq package. It has no thread mode, so it runs on whichever thread posts the
        // chat message, in the same way as this activity's HTTP handler.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.ChatCustomerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveSingleChatEventMessage", com.brivinex.eke.activity.im.SingleChatEventMessage.class),
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.tasks.TaskWebViewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.orders.OrderSearchFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // QuickBillingWithGoods has no Activity or Fragment suffix; the index puts no limit on the
        // subscriber's type, and any class whose declared methods match the listed names and
        // parameter types works.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.orders.QuickBillingWithGoods.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.WechatPaymentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.SalesMemberReturnFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.tasks.SaleTaskCenterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.SalesCentreFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.tasks.SaleOverTimeTaskListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.orders.HistoryOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.CustomerLabelActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.InviteCustomerQrCodeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.QuickReplyActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.CheckInvoiceActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // ThreadMode.ASYNC makes EventBus run this service's handler on a thread from its
        // executor, never on the posting thread, so the poster does not wait for it. Two messages
        // can be handled at the same time, so any state the handler touches has to bear concurrent
        // calls.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.service.CustomerUpdateService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class, ThreadMode.ASYNC),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.SettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.StoreMemberReturnFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.MoreCustomerChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.manage.ClassTemplateActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.UpdateUserInfoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.ChatSendPerformanceActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.orders.TodaySettlementFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.ExtensionApp.ExtensionCenterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.CustomerLabelGroupActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.business.SalesStoreControlActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.TargetActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.goods.GoodsEditOrAddFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.CouponWriteByPhoneFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.BossTasksActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.CustomerLabelGroupListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.EasyWebViewActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.SelectDefaultGuideActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.goods.StockCountFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.SalesCommentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.ShareMaterielActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // Paired with QuickBillingWithGoods above; the two are separate keys with separate
        // entries, so a handler added to one class is not picked up for the other through this
        // index.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.orders.QuickBillingNoGoods.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.CouponListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.OrdersActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.MemberLabelFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.TrialOrder.SelectVersionFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.ShareDesign.DesignDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // Same two-handler layout as PerformanceOrderFragment: SceneEventMessage is delivered on
        // the main thread and HTTP responses on the posting thread.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.OrderManagerContentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.fennonix.lib.manager.mq.SceneEventMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.orders.SimpleGoodsListViewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.manage.ManageSalesActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.target.ActivityListOfTargetFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.business.RecoveryAccountControlActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.tasks.BossTaskRepeatTimeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.StoreInfoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // Group chat events reach this fragment on the main thread through ThreadMode.MAIN.
        // MateChatListActivity, further down, takes the same GroupChatEventMessage type on the
        // posting thread, so one posted message can be handled on two different threads by these
        // two subscribers.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.MemberChatRecordFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveGroupChatEventMessage", com.brivinex.eke.activity.im.GroupChatEventMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.goods.GoodsMultiShareEditFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.goods.StockListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.SalesDeskFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.target.TargetStoreDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.grab.GrabOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.ShareDesign.PushDesignFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.ExtOrderDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.StoreMemberFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.SignInManagerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // The HTTP handler comes first here and the SceneEventMessage handler second, the reverse
        // of the other two scene subscribers. Each descriptor is resolved and subscribed
        // separately, so the order has no effect on delivery.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.ConfirmOrderSelectCustomerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
            new SubscriberMethodInfo("onEvent", com.fennonix.lib.manager.mq.SceneEventMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.CouponDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.ConfirmBillingOrderActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.SalesCouponListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.CouponListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.GoodsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.StoreTargetFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.MsgNotifyActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.InviteRegisterShareFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.OrderMemoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.tasks.BossAddOrEditTaskFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.SalesTargetFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.RefundMoneyActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // The group chat handler has no thread mode, so it runs directly in the posting thread. A
        // chat message posted from a background thread reaches this activity off the main thread.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.MateChatListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveGroupChatEventMessage", com.brivinex.eke.activity.im.GroupChatEventMessage.class),
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.WaitForGrabOrderListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.SetLinkTagActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.ZxingCaptureActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.OrderListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.ShareDesign.DesignListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.ShareActivityActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.SaleDiscountFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.WebViewActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.CouponListOfOrderActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.orders.TopLevelGoodsCategoryFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.AsignOrderActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.tasks.SaleTaskPictureUploadFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // Five handlers, one per distinct event type from the mq package, all on the posting
        // thread; unlike nearly every other entry, no onReceiveHttpResponseEvent is listed. All
        // five names are resolved together when an instance registers, before any subscription is
        // made. One name that no longer matches a declared method makes the whole register call
        // throw, and none of the five handlers is subscribed.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.app.GuideAppLike.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onInterNotify", com.fennonix.lib.manager.mq.InterNotifyEventMessage.class),
            new SubscriberMethodInfo("onHttpRequestReceived", com.fennonix.lib.manager.mq.HttpRequestEventMessage.class),
            new SubscriberMethodInfo("onHttpResponseReceived", com.fennonix.lib.manager.mq.InterHttpEventMessage.class),
            new SubscriberMethodInfo("onTcpRequestReceived", com.fennonix.lib.manager.mq.TcpRequestEventMessage.class),
            new SubscriberMethodInfo("onMessagePushReceived", com.fennonix.lib.manager.mq.InterTcpEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.BossSettingsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.orders.NewOrderManagerFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.PerformaceDataActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // Runs in ASYNC mode like the customer update service. With the library's default
        // executor, a cached thread pool, a burst of responses can start as many handler threads
        // as there are messages.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.service.MateUpdateService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class, ThreadMode.ASYNC),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.goods.AllCategoryListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.goods.GoodsCategorySelectFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.manage.SalesDataFilterActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.BossMainTabActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.StoreSelectorActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.AsignOrderSelectorActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.tasks.BossTaskSelectSaleFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.manage.EditScheduleActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.CustomerSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.goods.StoreCategoryListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.AccountManager.MyAccountFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.business.TrialOrderControlActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.ExtOrderDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.manage.SalesScheduleActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.manage.TransferFansActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.SaleTasksActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.CouponPayShowActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.SalesInfoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.userInformation.MyPerformanceActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.AccountManager.WithDrawRecordDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.AccountManager.WithDrawRecordFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.SalesReportDataFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.target.AddMainTargetFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.SelectSendCustomerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.ConfirmVerifyCouponActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.BossWorkSpaceFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.orders.CloseOrderMemoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.OpenCardFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.ShipGoodsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // Unlike the two update services, this service's handler has no thread mode, so it runs
        // synchronously in the posting thread and holds up the post call until it returns.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.service.PushCoreService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.controller.OrderDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.OrderDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

        // The order of the putIndex calls carries no meaning: HashMap lookup depends only on the
        // key, and each class is looked up on its own.
        putIndex(new SimpleSubscriberInfo(com.brivinex.eke.activity.view.fragment.client.ClientSiftResultFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveHttpResponseEvent", com.fennonix.lib.manager.mq.HttpResponseEventMessage.class),
        }));

    }

    /**
     * Keys the entry by the class that the info reports through getSubscriberClass, so the class
     * literal given to SimpleSubscriberInfo decides the key. A second call for the same class
     * replaces the earlier entry rather than merging the method arrays, leaving only the later
     * handlers indexed.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this with the class being registered and then with each superclass it walks
     * to; a non-null result replaces reflection for that one class level only.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Example: ClientSiftFragment.class returns its entry with one descriptor, while a class
        // that was never put, such as an unlisted superclass, gets null from the map.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // Null tells the library there is no indexed info for this class, so it falls back to
            // scanning that class by reflection for methods annotated with @Subscribe.
            return null;
        }
    }
}
