/*
 * Declares the schema, version 3, and registers the DAO classes that make up the greenDAO
 * database, so that sessions can be built from their configs. Each DaoSession it hands out is
 * built from the same database and the same daoConfigMap that registration fills. The config for
 * each DAO class is kept in that map under the class itself, and DaoSession looks each one up by
 * that key.
 */
package com.vallelia.ble.data.manage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import com.vallelia.ble.event.stat.one.faildata.FailDataDao;
import com.vallelia.ble.gps.database.GpsRecordDao;
import com.vallelia.ble.gps.database.GpsSampleDao;

/**
 * GreenDao Master 配置
 */
public class DaoMaster extends AbstractDaoMaster {
  /**
   * The same number goes to the base master and to OpenHelper, so the helper's stored version and
   * this schema agree.
   */
  public static final int SCHEMA_VERSION = 3;

  /**
   * Wraps the raw Android database in greenDAO's Database adapter and hands it to the main
   * constructor.
   */
  public DaoMaster(SQLiteDatabase db) {
    this(new StandardDatabase(db));
  }

  public DaoMaster(Database db) {
    super(db, SCHEMA_VERSION);
    // Any DAO that DaoSession looks up must be registered here, or its config lookup returns null.
    registerDaoClass(EntityADao.class);
    registerDaoClass(EntityBDao.class);
    registerDaoClass(EntityCDao.class);
    registerDaoClass(EntityDDao.class);
    registerDaoClass(EntityEDao.class);
    registerDaoClass(EntityFDao.class);
    registerDaoClass(EntityGDao.class);
    registerDaoClass(EntityHDao.class);
    registerDaoClass(EntityIDao.class);
    registerDaoClass(EntityJDao.class);
    registerDaoClass(EntityKDao.class);
    registerDaoClass(EntityLDao.class);
    registerDaoClass(EntityMDao.class);
    registerDaoClass(FailDataDao.class);
    registerDaoClass(GpsRecordDao.class);
    registerDaoClass(GpsSampleDao.class);
  }

  /**
   * Gives the same result as newSession(): a session whose entity cache uses Session scope.
   */
  public DaoSession createSession() {
    return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
  }

  public DaoSession newSession() {
    return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
  }

  /**
   * The scope type chosen here decides how each DAO in the new session caches loaded entities.
   */
  public DaoSession newSession(IdentityScopeType type) {
    return new DaoSession(db, type, daoConfigMap);
  }

  public static abstract class OpenHelper  extends DatabaseOpenHelper {
    public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
      super(context, name, factory, SCHEMA_VERSION);
    }
  }
}
