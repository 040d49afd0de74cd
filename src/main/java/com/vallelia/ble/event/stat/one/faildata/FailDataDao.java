/*
 * Persists FailData records under a Long key and declares the three columns that queries on them
 * may use.
 */
package com.vallelia.ble.event.stat.one.faildata;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

import com.vallelia.ble.data.manage.database.DaoSession;

import failentity.FailData;

/**
 * GreenDao 数据库操作
 */
public class FailDataDao extends AbstractDao<FailData, Long> {

  public FailDataDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /**
   * 失败数据字段定义
   */
  public static class FailDataProperties {

    /**
     * The arguments give ordinal, Java type, field name, whether the field is the primary key, and
     * the column name; only id is the key, and it is stored in the _id column.
     */
    public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");

    public final static Property detailProperty = new Property(1, String.class, "detail", false, "DETAIL");

    /**
     * FailDataManager.deleteByTime matches rows on this column as a plain string equality.
     */
    public final static Property timeProperty = new Property(2, String.class, "time", false, "TIME");
  }
}
