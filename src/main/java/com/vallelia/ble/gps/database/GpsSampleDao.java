/*
 * greenDAO data-access object for GpsTrackPoint entities with Long keys; all its behaviour comes
 * from AbstractDao.
 */
package com.vallelia.ble.gps.database;

import com.vallelia.ble.data.manage.database.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;

import entity.GpsTrackPoint;

public class GpsSampleDao extends AbstractDao<GpsTrackPoint, Long> {

    public GpsSampleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
}
