/*
 * Persists FittingRoomDetail beans in FITTING_ROOM_DETAIL for greenDAO's AbstractDao, which calls
 * bindValues to fill an insert or update statement and readEntity to turn each cursor row into a
 * bean. The sixteen fields each keep one position: Property ordinal i, table column i, statement
 * parameter i+1 and cursor column offset+i. Two fields need conversion: status is a Boolean stored
 * as 1 or 0 in an INTEGER column, and marketPrice is a Double in a REAL column. Every other null
 * field becomes SQL NULL, except limitDelivery, whose getter turns null into 0 before it is bound.
 */
package com.brivinex.eke.activity.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FITTING_ROOM_DETAIL". The goods in a sales person's cart (fitting room).
*/
public class FittingRoomDetailDao extends AbstractDao<FittingRoomDetail, Long> {

    public static final String TABLENAME = "FITTING_ROOM_DETAIL";

    /**
     * Properties of entity FittingRoomDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is also the column's position, so inserting a property means renumbering
         * all later ordinals, bind indices and cursor offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SalesId = new Property(1, Long.class, "salesId", false, "SALES_ID");
        public final static Property StoreId = new Property(2, Long.class, "storeId", false, "STORE_ID");
        public final static Property StockId = new Property(3, Long.class, "stockId", false, "STOCK_ID");
        public final static Property SkuId = new Property(4, Long.class, "skuId", false, "SKU_ID");
        public final static Property MarketPrice = new Property(5, Double.class, "marketPrice", false, "MARKET_PRICE");
        public final static Property ProductName = new Property(6, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property ProductPicUrl = new Property(7, String.class, "productPicUrl", false, "PRODUCT_PIC_URL");
        public final static Property Color = new Property(8, String.class, "color", false, "COLOR");
        public final static Property Size = new Property(9, String.class, "size", false, "SIZE");
        public final static Property Norms1Name = new Property(10, String.class, "norms1Name", false, "NORMS1_NAME");
        public final static Property Norms2Name = new Property(11, String.class, "norms2Name", false, "NORMS2_NAME");
        public final static Property ShoppingCount = new Property(12, Integer.class, "shoppingCount", false, "SHOPPING_COUNT");
        /**
         * Declared Boolean although the column is INTEGER; bindValues and readEntity do the
         * conversion.
         */
        public final static Property Status = new Property(13, Boolean.class, "status", false, "STATUS");
        public final static Property Type = new Property(14, Integer.class, "type", false, "TYPE");
        public final static Property LimitDelivery = new Property(15, Integer.class, "limitDelivery", false, "LIMIT_DELIVERY");
    };

    public FittingRoomDetailDao(DaoConfig config) {
        super(config);
    }
    
    public FittingRoomDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases the rowid, so a row inserted with no id bound gets
        // its key from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'FITTING_ROOM_DETAIL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SALES_ID' INTEGER," + // 1: salesId
                "'STORE_ID' INTEGER," + // 2: storeId
                "'STOCK_ID' INTEGER," + // 3: stockId
                "'SKU_ID' INTEGER," + // 4: skuId
                "'MARKET_PRICE' REAL," + // 5: marketPrice
                "'PRODUCT_NAME' TEXT," + // 6: productName
                "'PRODUCT_PIC_URL' TEXT," + // 7: productPicUrl
                "'COLOR' TEXT," + // 8: color
                "'SIZE' TEXT," + // 9: size
                "'NORMS1_NAME' TEXT," + // 10: norms1Name
                "'NORMS2_NAME' TEXT," + // 11: norms2Name
                "'SHOPPING_COUNT' INTEGER," + // 12: shoppingCount
                "'STATUS' INTEGER," + // 13: status
                "'TYPE' INTEGER," + // 14: type
                "'LIMIT_DELIVERY' INTEGER);"); // 15: limitDelivery
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Same SQL as the SQLiteDatabase overload; a schema change has to go into both.
        db.execSQL("CREATE TABLE " + constraint + "'FITTING_ROOM_DETAIL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SALES_ID' INTEGER," + // 1: salesId
                "'STORE_ID' INTEGER," + // 2: storeId
                "'STOCK_ID' INTEGER," + // 3: stockId
                "'SKU_ID' INTEGER," + // 4: skuId
                "'MARKET_PRICE' REAL," + // 5: marketPrice
                "'PRODUCT_NAME' TEXT," + // 6: productName
                "'PRODUCT_PIC_URL' TEXT," + // 7: productPicUrl
                "'COLOR' TEXT," + // 8: color
                "'SIZE' TEXT," + // 9: size
                "'NORMS1_NAME' TEXT," + // 10: norms1Name
                "'NORMS2_NAME' TEXT," + // 11: norms2Name
                "'SHOPPING_COUNT' INTEGER," + // 12: shoppingCount
                "'STATUS' INTEGER," + // 13: status
                "'TYPE' INTEGER," + // 14: type
                "'LIMIT_DELIVERY' INTEGER);"); // 15: limitDelivery
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FITTING_ROOM_DETAIL'";
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FITTING_ROOM_DETAIL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, FittingRoomDetail entity) {
        // The statement is reused, so clearing first keeps each parameter skipped for a null field
        // NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long salesId = entity.getSalesId();
        if (salesId != null) {
            stmt.bindLong(2, salesId);
        }
 
        Long storeId = entity.getStoreId();
        if (storeId != null) {
            stmt.bindLong(3, storeId);
        }
 
        Long stockId = entity.getStockId();
        if (stockId != null) {
            stmt.bindLong(4, stockId);
        }
 
        Long skuId = entity.getSkuId();
        if (skuId != null) {
            stmt.bindLong(5, skuId);
        }
 
        Double marketPrice = entity.getMarketPrice();
        if (marketPrice != null) {
            // The only floating-point column, bound with bindDouble to match its REAL type.
            stmt.bindDouble(6, marketPrice);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(7, productName);
        }
 
        String productPicUrl = entity.getProductPicUrl();
        if (productPicUrl != null) {
            stmt.bindString(8, productPicUrl);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(9, color);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(10, size);
        }
 
        String norms1Name = entity.getNorms1Name();
        if (norms1Name != null) {
            stmt.bindString(11, norms1Name);
        }
 
        String norms2Name = entity.getNorms2Name();
        if (norms2Name != null) {
            stmt.bindString(12, norms2Name);
        }
 
        Integer shoppingCount = entity.getShoppingCount();
        if (shoppingCount != null) {
            stmt.bindLong(13, shoppingCount);
        }
 
        Boolean status = entity.getStatus();
        if (status != null) {
            // true binds 1 and false binds 0; a null status leaves the parameter NULL.
            stmt.bindLong(14, status ? 1L : 0L);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(15, type);
        }
 
        // getLimitDelivery never returns null, so this check always passes and a bean without a
        // limit is saved with LIMIT_DELIVERY 0 rather than NULL.
        Integer limitDelivery = entity.getLimitDelivery();
        if (limitDelivery != null) {
            stmt.bindLong(16, limitDelivery);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the column at offset is inspected, so _id must come first within the entity's
        // columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FittingRoomDetail readEntity(Cursor cursor, int offset) {
        // Positional construction: the six String columns 6 to 11 sit side by side, so their order
        // must match the constructor exactly. Column 13 is read as a short and compared with 0, so
        // any non-zero stored value becomes true.
        FittingRoomDetail entity = new FittingRoomDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0,
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14),
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15)
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FittingRoomDetail entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSalesId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStoreId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setStockId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSkuId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setMarketPrice(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setProductName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProductPicUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setColor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSize(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNorms1Name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNorms2Name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setShoppingCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        // Same conversion as the constructing overload: NULL stays null, 0 is false, anything else
        // is true.
        entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setType(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        // A NULL column sets the field to null, though getLimitDelivery still reports 0 for it.
        entity.setLimitDelivery(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FittingRoomDetail entity, long rowId) {
        // Example: a cart row inserted without an id into a table whose largest rowid is 9
        // normally gets rowid 10, which becomes its id and the returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FittingRoomDetail entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
