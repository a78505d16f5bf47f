/*
 * Builds and holds the data-access objects for ten entity types over one shared database handle.
 * The constructor takes a map of prepared per-DAO configs and copies each one. It gives each copy
 * its own identity scope of the requested type, builds the DAO from that copy with this session as
 * owner, and registers the DAO under its entity class with the base session. The copies and DAOs
 * are final and are all set in the constructor, so clear() and the getters always work on the
 * instances made there.
 */
package com.brivinex.eke.activity.db.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, each with its own cloned config and identity scope.
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs taken from the constructor's map; each carries the
     * identity scope its DAO uses, and clear() reaches those scopes through these fields.
     */
    private final DaoConfig designOperationDaoConfig;
    private final DaoConfig customerBeanDaoConfig;
    private final DaoConfig customerChatRecordDaoConfig;
    private final DaoConfig chatInfoDaoConfig;
    private final DaoConfig fittingRoomDetailDaoConfig;
    private final DaoConfig moreCustomerChatDaoConfig;
    private final DaoConfig mateBeanDaoConfig;
    private final DaoConfig notifyCategoryDaoConfig;
    private final DaoConfig notifyDetailDaoConfig;
    private final DaoConfig groupMemberDaoConfig;

    /**
     * One DAO per entity type, each built on the matching config copy above and returned unchanged
     * by its getter.
     */
    private final DesignOperationDao designOperationDao;
    private final CustomerBeanDao customerBeanDao;
    private final CustomerChatRecordDao customerChatRecordDao;
    private final ChatInfoDao chatInfoDao;
    private final FittingRoomDetailDao fittingRoomDetailDao;
    private final MoreCustomerChatDao moreCustomerChatDao;
    private final MateBeanDao mateBeanDao;
    private final NotifyCategoryDao notifyCategoryDao;
    private final NotifyDetailDao notifyDetailDao;
    private final GroupMemberDao groupMemberDao;

    /**
     * The map must hold an entry for each of the ten DAO classes read below; a missing one makes
     * get return null and the clone call throw NullPointerException, so no session is created.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the shared map entry untouched, so the identity scope set up on the next
        // line belongs to this copy only; two sessions built from one map get separate scopes.
        designOperationDaoConfig = daoConfigMap.get(DesignOperationDao.class).clone();
        designOperationDaoConfig.initIdentityScope(type);

        customerBeanDaoConfig = daoConfigMap.get(CustomerBeanDao.class).clone();
        customerBeanDaoConfig.initIdentityScope(type);

        customerChatRecordDaoConfig = daoConfigMap.get(CustomerChatRecordDao.class).clone();
        customerChatRecordDaoConfig.initIdentityScope(type);

        chatInfoDaoConfig = daoConfigMap.get(ChatInfoDao.class).clone();
        chatInfoDaoConfig.initIdentityScope(type);

        fittingRoomDetailDaoConfig = daoConfigMap.get(FittingRoomDetailDao.class).clone();
        fittingRoomDetailDaoConfig.initIdentityScope(type);

        moreCustomerChatDaoConfig = daoConfigMap.get(MoreCustomerChatDao.class).clone();
        moreCustomerChatDaoConfig.initIdentityScope(type);

        mateBeanDaoConfig = daoConfigMap.get(MateBeanDao.class).clone();
        mateBeanDaoConfig.initIdentityScope(type);

        notifyCategoryDaoConfig = daoConfigMap.get(NotifyCategoryDao.class).clone();
        notifyCategoryDaoConfig.initIdentityScope(type);

        notifyDetailDaoConfig = daoConfigMap.get(NotifyDetailDao.class).clone();
        notifyDetailDaoConfig.initIdentityScope(type);

        groupMemberDaoConfig = daoConfigMap.get(GroupMemberDao.class).clone();
        groupMemberDaoConfig.initIdentityScope(type);

        // Every config above must already be cloned and scoped here, because each DAO receives its
        // config when it is constructed.
        designOperationDao = new DesignOperationDao(designOperationDaoConfig, this);
        customerBeanDao = new CustomerBeanDao(customerBeanDaoConfig, this);
        customerChatRecordDao = new CustomerChatRecordDao(customerChatRecordDaoConfig, this);
        chatInfoDao = new ChatInfoDao(chatInfoDaoConfig, this);
        fittingRoomDetailDao = new FittingRoomDetailDao(fittingRoomDetailDaoConfig, this);
        moreCustomerChatDao = new MoreCustomerChatDao(moreCustomerChatDaoConfig, this);
        mateBeanDao = new MateBeanDao(mateBeanDaoConfig, this);
        notifyCategoryDao = new NotifyCategoryDao(notifyCategoryDaoConfig, this);
        notifyDetailDao = new NotifyDetailDao(notifyDetailDaoConfig, this);
        groupMemberDao = new GroupMemberDao(groupMemberDaoConfig, this);

        // Registration lets the base session route generic calls made with an entity object to the
        // DAO for that object's class; for example, an insert of a ChatInfo goes to chatInfoDao.
        registerDao(DesignOperation.class, designOperationDao);
        registerDao(CustomerBean.class, customerBeanDao);
        registerDao(CustomerChatRecord.class, customerChatRecordDao);
        registerDao(ChatInfo.class, chatInfoDao);
        registerDao(FittingRoomDetail.class, fittingRoomDetailDao);
        registerDao(MoreCustomerChat.class, moreCustomerChatDao);
        registerDao(MateBean.class, mateBeanDao);
        registerDao(NotifyCategory.class, notifyCategoryDao);
        registerDao(NotifyDetail.class, notifyDetailDao);
        registerDao(GroupMember.class, groupMemberDao);
    }
    
    /**
     * Empties the identity scope of each of the ten DAOs, so later loads build objects from
     * database rows instead of returning cached instances; rows already stored are not touched.
     */
    public void clear() {
        designOperationDaoConfig.getIdentityScope().clear();
        customerBeanDaoConfig.getIdentityScope().clear();
        customerChatRecordDaoConfig.getIdentityScope().clear();
        chatInfoDaoConfig.getIdentityScope().clear();
        fittingRoomDetailDaoConfig.getIdentityScope().clear();
        moreCustomerChatDaoConfig.getIdentityScope().clear();
        mateBeanDaoConfig.getIdentityScope().clear();
        notifyCategoryDaoConfig.getIdentityScope().clear();
        notifyDetailDaoConfig.getIdentityScope().clear();
        groupMemberDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the DAO built in the constructor, so repeated calls yield the same
     * instance.
     */
    public DesignOperationDao getDesignOperationDao() {
        return designOperationDao;
    }

    public CustomerBeanDao getCustomerBeanDao() {
        return customerBeanDao;
    }

    public CustomerChatRecordDao getCustomerChatRecordDao() {
        return customerChatRecordDao;
    }

    public ChatInfoDao getChatInfoDao() {
        return chatInfoDao;
    }

    public FittingRoomDetailDao getFittingRoomDetailDao() {
        return fittingRoomDetailDao;
    }

    public MoreCustomerChatDao getMoreCustomerChatDao() {
        return moreCustomerChatDao;
    }

    public MateBeanDao getMateBeanDao() {
        return mateBeanDao;
    }

    public NotifyCategoryDao getNotifyCategoryDao() {
        return notifyCategoryDao;
    }

    public NotifyDetailDao getNotifyDetailDao() {
        return notifyDetailDao;
    }

    public GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

}
