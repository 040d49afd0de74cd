/*
 * Persists EntityK rows under a Long key, taking its query and write logic from the shared base
 * DAO.
 */
package com.vallelia.ble.data.manage.database;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;

import dataentity.EntityK;

/**
 * GreenDAO 数据库操作
 */

public class EntityKDao extends AbstractDao<EntityK, Long> {
    public EntityKDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }
}
