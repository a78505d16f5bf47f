/*
 * Creates and holds one greenDAO data access object for each of seven entity types, all bound to
 * the same database. The constructor copies each DAO's config from a shared map, gives each copy
 * its own identity scope of the requested type, builds the DAO from that copy and registers it
 * under its entity class. clear() empties those identity scopes without touching the database, and
 * the getters return the DAOs built once in the constructor.
 */
package my.bravito.greendao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies; each owns the identity scope that clear() empties.
     */
    private final DaoConfig cBCMesDaoConfig;
    private final DaoConfig cBCListDaoConfig;
    private final DaoConfig cOMMDaoConfig;
    private final DaoConfig securityCheckTaskDaoConfig;
    private final DaoConfig securityCheckCountDaoConfig;
    private final DaoConfig securityCheckInfoDaoConfig;
    private final DaoConfig securityCheckEquipDaoConfig;

    /**
     * Built once in the constructor and returned unchanged by the getters below.
     */
    private final CBCMesDao cBCMesDao;
    private final CBCListDao cBCListDao;
    private final COMMDao cOMMDao;
    private final SecurityCheckTaskDao securityCheckTaskDao;
    private final SecurityCheckCountDao securityCheckCountDao;
    private final SecurityCheckInfoDao securityCheckInfoDao;
    private final SecurityCheckEquipDao securityCheckEquipDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below; a missing entry makes get
     * return null and the clone call throw NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning first means initIdentityScope attaches a scope to this session's copy only, so
        // another session built from the same map keeps its own cache.
        cBCMesDaoConfig = daoConfigMap.get(CBCMesDao.class).clone();
        cBCMesDaoConfig.initIdentityScope(type);

        cBCListDaoConfig = daoConfigMap.get(CBCListDao.class).clone();
        cBCListDaoConfig.initIdentityScope(type);

        cOMMDaoConfig = daoConfigMap.get(COMMDao.class).clone();
        cOMMDaoConfig.initIdentityScope(type);

        securityCheckTaskDaoConfig = daoConfigMap.get(SecurityCheckTaskDao.class).clone();
        securityCheckTaskDaoConfig.initIdentityScope(type);

        securityCheckCountDaoConfig = daoConfigMap.get(SecurityCheckCountDao.class).clone();
        securityCheckCountDaoConfig.initIdentityScope(type);

        securityCheckInfoDaoConfig = daoConfigMap.get(SecurityCheckInfoDao.class).clone();
        securityCheckInfoDaoConfig.initIdentityScope(type);

        securityCheckEquipDaoConfig = daoConfigMap.get(SecurityCheckEquipDao.class).clone();
        securityCheckEquipDaoConfig.initIdentityScope(type);

        // Each DAO receives the config whose identity scope was just initialized, so configs must
        // be prepared before this point.
        cBCMesDao = new CBCMesDao(cBCMesDaoConfig, this);
        cBCListDao = new CBCListDao(cBCListDaoConfig, this);
        cOMMDao = new COMMDao(cOMMDaoConfig, this);
        securityCheckTaskDao = new SecurityCheckTaskDao(securityCheckTaskDaoConfig, this);
        securityCheckCountDao = new SecurityCheckCountDao(securityCheckCountDaoConfig, this);
        securityCheckInfoDao = new SecurityCheckInfoDao(securityCheckInfoDaoConfig, this);
        securityCheckEquipDao = new SecurityCheckEquipDao(securityCheckEquipDaoConfig, this);

        // Maps each entity class to its DAO in the base session, so entity-level calls on the
        // session find the matching DAO.
        registerDao(CBCMes.class, cBCMesDao);
        registerDao(CBCList.class, cBCListDao);
        registerDao(COMM.class, cOMMDao);
        registerDao(SecurityCheckTask.class, securityCheckTaskDao);
        registerDao(SecurityCheckCount.class, securityCheckCountDao);
        registerDao(SecurityCheckInfo.class, securityCheckInfoDao);
        registerDao(SecurityCheckEquip.class, securityCheckEquipDao);
    }

    /**
     * Empties every cached entity in the seven identity scopes; later loads query the database
     * again instead of returning cached objects.
     */
    public void clear() {
        cBCMesDaoConfig.getIdentityScope().clear();
        cBCListDaoConfig.getIdentityScope().clear();
        cOMMDaoConfig.getIdentityScope().clear();
        securityCheckTaskDaoConfig.getIdentityScope().clear();
        securityCheckCountDaoConfig.getIdentityScope().clear();
        securityCheckInfoDaoConfig.getIdentityScope().clear();
        securityCheckEquipDaoConfig.getIdentityScope().clear();
    }

    public CBCMesDao getCBCMesDao() {
        return cBCMesDao;
    }

    public CBCListDao getCBCListDao() {
        return cBCListDao;
    }

    public COMMDao getCOMMDao() {
        return cOMMDao;
    }

    public SecurityCheckTaskDao getSecurityCheckTaskDao() {
        return securityCheckTaskDao;
    }

    public SecurityCheckCountDao getSecurityCheckCountDao() {
        return securityCheckCountDao;
    }

    public SecurityCheckInfoDao getSecurityCheckInfoDao() {
        return securityCheckInfoDao;
    }

    public SecurityCheckEquipDao getSecurityCheckEquipDao() {
        return securityCheckEquipDao;
    }

}
