/*
 * greenDAO data-access object for GpsTrack entities with Long keys; all its behaviour comes from
 * AbstractDao.
 */
package com.vallelia.ble.gps.database;

import com.vallelia.ble.data.manage.database.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;

import entity.GpsTrack;

public class GpsRecordDao extends AbstractDao<GpsTrack, Long> {

    public GpsRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
}
