/*
 * Persists EntityA rows under a Long key, taking all query, insert and delete behaviour from
 * greenDAO's base DAO.
 */
package com.vallelia.ble.data.manage.database;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;

import dataentity.EntityA;

/**
 * GreenDAO 数据库操作
 */

public class EntityADao extends AbstractDao<EntityA, Long> {
    public EntityADao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
}
