/*
 * Builds one greenDAO session over a shared database, with a private copy of every registered DAO
 * config and one DAO per entity type. The constructor runs in a fixed order: it clones and scopes
 * each config, builds each DAO on its config, then maps each entity class to its DAO. Only the
 * fail-data DAO has a getter; the others are reached through the base session's entity-class
 * registry.
 */
package com.vallelia.ble.data.manage.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.vallelia.ble.event.stat.one.faildata.FailDataDao;
import com.vallelia.ble.gps.database.GpsRecordDao;
import com.vallelia.ble.gps.database.GpsSampleDao;

import dataentity.EntityA;
import dataentity.EntityB;
import dataentity.EntityC;
import dataentity.EntityD;
import dataentity.EntityE;
import dataentity.EntityF;
import dataentity.EntityG;
import dataentity.EntityH;
import dataentity.EntityI;
import dataentity.EntityJ;
import dataentity.EntityK;
import dataentity.EntityL;
import dataentity.EntityM;
import failentity.FailData;
import gpsentity.GpsRecord;
import gpsentity.GpsSample;

/**
 * GreenDao Session 配置
 */
public class DaoSession extends AbstractDaoSession {

  /**
   * configN, configO and configP belong to FailDataDao, GpsRecordDao and GpsSampleDao, in that
   * order.
   */
  private final DaoConfig configA;
  private final DaoConfig configB;
  private final DaoConfig configC;
  private final DaoConfig configD;
  private final DaoConfig configE;
  private final DaoConfig configF;
  private final DaoConfig configG;
  private final DaoConfig configH;
  private final DaoConfig configI;
  private final DaoConfig configJ;
  private final DaoConfig configK;
  private final DaoConfig configL;
  private final DaoConfig configM;
  private final DaoConfig configN;
  private final DaoConfig configO;
  private final DaoConfig configP;

  private final EntityADao entityDaoA;
  private final EntityBDao entityDaoB;
  private final EntityCDao entityDaoC;
  private final EntityDDao entityDaoD;
  private final EntityEDao entityDaoE;
  private final EntityFDao entityDaoF;
  private final EntityGDao entityDaoG;
  private final EntityHDao entityDaoH;
  private final EntityIDao entityDaoI;
  private final EntityJDao entityDaoJ;
  private final EntityKDao entityDaoK;
  private final EntityLDao entityDaoL;
  private final EntityMDao entityDaoM;

  private final FailDataDao failDataDao;
  private final GpsRecordDao gpsTrackDao;
  private final GpsSampleDao gpsTrackPointDao;

  public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
      DaoConfig> daoConfigMap) {
    super(db);

    // The config is cloned so this session's identity scope is its own and doesn't touch the
    // master's map or other sessions. If a key is missing, get returns null and clone throws.
    configA = daoConfigMap.get(EntityADao.class).clone();
    // With Session scope, loaded entities are cached per config, so two loads of one key within
    // this session can return the same object.
    configA.initIdentityScope(type);

    configB = daoConfigMap.get(EntityBDao.class).clone();
    configB.initIdentityScope(type);

    configC = daoConfigMap.get(EntityCDao.class).clone();
    configC.initIdentityScope(type);

    configD = daoConfigMap.get(EntityDDao.class).clone();
    configD.initIdentityScope(type);

    configE = daoConfigMap.get(EntityEDao.class).clone();
    configE.initIdentityScope(type);

    configF = daoConfigMap.get(EntityFDao.class).clone();
    configF.initIdentityScope(type);

    configG = daoConfigMap.get(EntityGDao.class).clone();
    configG.initIdentityScope(type);

    configH = daoConfigMap.get(EntityHDao.class).clone();
    configH.initIdentityScope(type);

    configI = daoConfigMap.get(EntityIDao.class).clone();
    configI.initIdentityScope(type);

    configJ = daoConfigMap.get(EntityJDao.class).clone();
    configJ.initIdentityScope(type);

    configK = daoConfigMap.get(EntityKDao.class).clone();
    configK.initIdentityScope(type);

    configL = daoConfigMap.get(EntityLDao.class).clone();
    configL.initIdentityScope(type);

    configM = daoConfigMap.get(EntityMDao.class).clone();
    configM.initIdentityScope(type);

    configN = daoConfigMap.get(FailDataDao.class).clone();
    configN.initIdentityScope(type);

    configO = daoConfigMap.get(GpsRecordDao.class).clone();
    configO.initIdentityScope(type);

    configP = daoConfigMap.get(GpsSampleDao.class).clone();
    configP.initIdentityScope(type);

    // Each DAO needs its config already scoped, and this session passed as its owner, so this
    // block must come after the config block.
    entityDaoA = new EntityADao(configA, this);
    entityDaoB = new EntityBDao(configB, this);
    entityDaoC = new EntityCDao(configC, this);
    entityDaoD = new EntityDDao(configD, this);
    entityDaoE = new EntityEDao(configE, this);
    entityDaoF = new EntityFDao(configF, this);
    entityDaoG = new EntityGDao(configG, this);
    entityDaoH = new EntityHDao(configH, this);
    entityDaoI = new EntityIDao(configI, this);
    entityDaoJ = new EntityJDao(configJ, this);
    entityDaoK = new EntityKDao(configK, this);
    entityDaoL = new EntityLDao(configL, this);
    entityDaoM = new EntityMDao(configM, this);

    failDataDao = new FailDataDao(configN, this);

    gpsTrackDao = new GpsRecordDao(configO, this);
    gpsTrackPointDao = new GpsSampleDao(configP, this);

    // Maps each entity class to its DAO, so the base session's generic insert, load and delete
    // calls find the right DAO from the entity's class.
    registerDao(EntityA.class, entityDaoA);
    registerDao(EntityB.class, entityDaoB);
    registerDao(EntityC.class, entityDaoC);
    registerDao(EntityD.class, entityDaoD);
    registerDao(EntityE.class, entityDaoE);
    registerDao(EntityF.class, entityDaoF);
    registerDao(EntityG.class, entityDaoG);
    registerDao(EntityH.class, entityDaoH);
    registerDao(EntityI.class, entityDaoI);
    registerDao(EntityJ.class, entityDaoJ);
    registerDao(EntityK.class, entityDaoK);
    registerDao(EntityL.class, entityDaoL);
    registerDao(EntityM.class, entityDaoM);

    registerDao(FailData.class, failDataDao);

    registerDao(GpsRecord.class, gpsTrackDao);
    registerDao(GpsSample.class, gpsTrackPointDao);
  }

  /**
   * FailDataManager gets its DAO here for all its saves and deletes.
   */
  public FailDataDao getFailDataDao() {
    return failDataDao;
  }
}
