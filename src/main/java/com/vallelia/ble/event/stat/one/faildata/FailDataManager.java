/*
 * Offers one shared entry point for saving and deleting FailData rows, through the fail-data DAO
 * of the session from DaoManager. getInstance builds the instance and fetches the session just
 * once, so every later call uses that session.
 */
package com.vallelia.ble.event.stat.one.faildata;

import com.vallelia.ble.data.manage.database.DaoSession;

import dbmanage.DaoManager;
import failentity.FailData;

public class FailDataManager {

  private DaoSession daoSession;
  private static FailDataManager instance;

  private FailDataManager() {

  }

  /**
   * Synchronized so two threads calling first at the same time can't each build an instance.
   */
  public static synchronized FailDataManager getInstance() {
    if (instance == null) {
      instance = new FailDataManager();
      instance.initSession();
    }
    return instance;
  }

  private void initSession() {
    daoSession = DaoManager.getInstance().getDaoSession();
  }

  /**
   * Deletes every row whose time equals the given string. Entities already cached in the session's
   * identity scope are not detached, so they may still be returned from the cache.
   */
  public synchronized void deleteByTime(String time) {
    daoSession.getFailDataDao().queryBuilder()
        .where(FailDataDao.FailDataProperties.timeProperty.eq(time))
        .buildDelete()
        .executeDeleteWithoutDetachingEntities();
  }

  /**
   * insertOrReplace overwrites any row that has the same id as the given record.
   */
  public synchronized void save(FailData data) {
    daoSession.getFailDataDao().insertOrReplace(data);
  }
}
