/*
 * Maps GroupMember objects to and from the GROUP_MEMBER SQLite table on top of greenDAO's
 * AbstractDao. The static createTable and dropTable methods manage the schema. The base class
 * calls bindValues to fill statements, readEntity and readKey to rebuild objects from cursor rows,
 * and updateKeyAfterInsert to store the new row id. All of these share one column order, id
 * through quanPin, which the Properties ordinals, the CREATE TABLE text, the bind indexes and the
 * cursor offsets must keep in step.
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
 * DAO for table "GROUP_MEMBER". The members of the sales groups.
*/
public class GroupMemberDao extends AbstractDao<GroupMember, Long> {

    public static final String TABLENAME = "GROUP_MEMBER";

    /**
     * Properties of entity GroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals are the cursor offsets used by readEntity, and each ordinal plus one is the
         * bind index. For example, Name has ordinal 4, is read at offset + 4 and is bound at index
         * 5. Only Id is flagged as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, Long.class, "groupId", false, "GROUP_ID");
        public final static Property MemberId = new Property(2, Long.class, "memberId", false, "MEMBER_ID");
        public final static Property RoleId = new Property(3, Integer.class, "roleId", false, "ROLE_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property StoreName = new Property(6, String.class, "storeName", false, "STORE_NAME");
        public final static Property JianPin = new Property(7, String.class, "jianPin", false, "JIAN_PIN");
        public final static Property QuanPin = new Property(8, String.class, "quanPin", false, "QUAN_PIN");
    };

    public GroupMemberDao(DaoConfig config) {
        super(config);
    }
    
    public GroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS 'GROUP_MEMBER', so
        // a repeat call does nothing; with false a repeat call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id INTEGER PRIMARY KEY makes it the SQLite rowid, so a row inserted with no
        // id gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "'GROUP_MEMBER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GROUP_ID' INTEGER," + // 1: groupId
                "'MEMBER_ID' INTEGER," + // 2: memberId
                "'ROLE_ID' INTEGER," + // 3: roleId
                "'NAME' TEXT," + // 4: name
                "'AVATAR' TEXT," + // 5: avatar
                "'STORE_NAME' TEXT," + // 6: storeName
                "'JIAN_PIN' TEXT," + // 7: jianPin
                "'QUAN_PIN' TEXT);"); // 8: quanPin
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'GROUP_MEMBER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GROUP_ID' INTEGER," + // 1: groupId
                "'MEMBER_ID' INTEGER," + // 2: memberId
                "'ROLE_ID' INTEGER," + // 3: roleId
                "'NAME' TEXT," + // 4: name
                "'AVATAR' TEXT," + // 5: avatar
                "'STORE_NAME' TEXT," + // 6: storeName
                "'JIAN_PIN' TEXT," + // 7: jianPin
                "'QUAN_PIN' TEXT);"); // 8: quanPin
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Drops the table with all its rows; with ifExists false a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUP_MEMBER'";
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUP_MEMBER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, GroupMember entity) {
        // The statement is reused, and each null field below is left unbound. Clearing first makes
        // those parameters SQL NULL rather than values left over from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves index 1 NULL, so on insert SQLite picks the row id, which
        // updateKeyAfterInsert then stores in the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(2, groupId);
        }
 
        Long memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindLong(3, memberId);
        }
 
        Integer roleId = entity.getRoleId();
        if (roleId != null) {
            // The Integer role is widened to long for binding; readEntity narrows it back with
            // getInt.
            stmt.bindLong(4, roleId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(7, storeName);
        }
 
        String jianPin = entity.getJianPin();
        if (jianPin != null) {
            stmt.bindString(8, jianPin);
        }
 
        String quanPin = entity.getQuanPin();
        if (quanPin != null) {
            stmt.bindString(9, quanPin);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first entity column at the given offset; a NULL there yields null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupMember readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start anywhere in a wider row; with offset 3,
        // groupId is read from cursor column 4. Each SQL NULL becomes a Java null instead of a
        // default such as 0.
        GroupMember entity = new GroupMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8)
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupMember entity, int offset) {
        // Refills an existing object in place with the same offsets, overwriting every field,
        // including ones that are now NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMemberId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRoleId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStoreName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setJianPin(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setQuanPin(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupMember entity, long rowId) {
        // The rowId from the insert is written back so the caller's object carries its key; an
        // entity with a null id inserted as row 7 then returns 7 from getId().
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupMember entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates for these entities.
        return true;
    }
    
}
