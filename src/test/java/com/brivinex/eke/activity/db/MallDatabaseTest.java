package com.brivinex.eke.activity.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.robolectric.RuntimeEnvironment;

import com.brivinex.eke.activity.common.db.CustomerBeanTableHelper;
import com.brivinex.eke.activity.common.db.NotifyCategoryTableHelper;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.db.dao.CustomerBeanDao;
import com.brivinex.eke.activity.db.dao.DaoMaster;
import com.brivinex.eke.activity.db.dao.DaoSession;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.brivinex.eke.activity.db.dao.FittingRoomDetailDao;
import com.brivinex.eke.activity.db.dao.NotifyCategory;
import com.brivinex.eke.activity.model.vo.CustomerVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The mall's local database: DaoMaster's schema, its step migrations, and the table helpers. */
@RunWith(RobolectricTestRunner.class)
public class MallDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private DaoSession openSession(String name) {
        // As GuideAppLike.initializeDaoMaster opens it.
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, name, null);
        return new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    @Test
    public void customersAndNotifyCountsAreKeptPerOwner() {
        DaoSession session = openSession("new-fennonix-db.db");
        CustomerVo vo = new CustomerVo();
        vo.setId(31L);
        vo.setName("王芳");
        CustomerBean bean = new CustomerBean();
        bean.setId(31L);
        bean.setOwnId(7L);
        bean.setCustomerVo(vo);
        bean.setUpdateTime(100L);
        CustomerBeanTableHelper.addCustomerBean(session, bean);
        CustomerBeanTableHelper.updateCustomerComment(session, 31L, "老客户");

        assertTrue(CustomerBeanTableHelper.isMyCustomer(session, 7L, 31L));
        assertFalse(CustomerBeanTableHelper.isMyCustomer(session, 8L, 31L));
        session.clear();
        List<CustomerBean> page = CustomerBeanTableHelper.loadDataFromDatabase(session, 0, 20,
                CustomerBeanDao.Properties.UpdateTime, 7L);
        assertEquals(1, page.size());
        assertEquals("老客户", page.get(0).getCustomerVo().getNameComment());

        CustomerBeanTableHelper.deleteOutTime(session, 200L);
        session.clear();
        assertNull(session.getCustomerBeanDao().load(31L));

        NotifyCategory category = new NotifyCategory(5L, 7L, 6, 1, "订单支付完成通知", 10L);
        NotifyCategoryTableHelper.updateNotifyCategory(session, category);
        NotifyCategoryTableHelper.updateNotifyCategory(session, new NotifyCategory(5L, 7L, 6, 1, "", 11L));
        assertEquals(2, NotifyCategoryTableHelper.getNewNotifyCount(session, 7L));
        NotifyCategoryTableHelper.setNewNotifyCount(session, 7L, 6, 5);
        assertEquals(0, NotifyCategoryTableHelper.getNewNotifyCount(session, 7L));
        assertEquals(0, NotifyCategoryTableHelper.getNewNotifyCount(session, 8L));
    }

    @Test
    public void aVersion7FileGetsTheLimitDeliveryColumn() {
        String name = "v7.db";
        SQLiteOpenHelper v7 = new SQLiteOpenHelper(context, name, null, 7) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                DaoMaster.createAllTables(db, false);
                // The cart table as schema 7 had it: no LIMIT_DELIVERY yet.
                FittingRoomDetailDao.dropTable(db, false);
                db.execSQL("CREATE TABLE 'FITTING_ROOM_DETAIL' ('_id' INTEGER PRIMARY KEY, 'SALES_ID' INTEGER,"
                        + " 'STORE_ID' INTEGER, 'STOCK_ID' INTEGER, 'SKU_ID' INTEGER, 'MARKET_PRICE' REAL,"
                        + " 'PRODUCT_NAME' TEXT, 'PRODUCT_PIC_URL' TEXT, 'COLOR' TEXT, 'SIZE' TEXT,"
                        + " 'NORMS1_NAME' TEXT, 'NORMS2_NAME' TEXT, 'SHOPPING_COUNT' INTEGER,"
                        + " 'STATUS' INTEGER, 'TYPE' INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        v7.getWritableDatabase().close();
        v7.close();

        DaoSession session = openSession(name);
        FittingRoomDetail cart = new FittingRoomDetail(null, 7L, 3L, 11L, 12L, 9.9, "羊毛衫", "", "红", "M",
                "颜色", "尺码", 2, false, 0, 1);
        session.insert(cart);
        List<FittingRoomDetail> limited = session.queryBuilder(FittingRoomDetail.class)
                .where(FittingRoomDetailDao.Properties.LimitDelivery.eq(1),
                        FittingRoomDetailDao.Properties.SalesId.eq(7L)).list();
        assertEquals(1, limited.size());
        assertEquals("红", limited.get(0).getColor());
    }
}
