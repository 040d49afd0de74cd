/*
 * Persists EntityD rows under a Long key, taking its query and write logic from the shared base
 * DAO.
 */
package com.vallelia.ble.data.manage.database;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;

import dataentity.EntityD;

/**
 * GreenDAO 数据库操作
 */

public class EntityDDao extends AbstractDao<EntityD, Long> {
    public EntityDDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }
}
