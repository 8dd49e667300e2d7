package com.dradenex.coloring.crossstitch.dao;

import storage.BaseDatabase;

import app.data.BaseDao;
import data.FavoriteDao;
import app.data.GameDao;
import app.data.PictureDao;
import app.data.WorkDao;

import app.database.KnittingDatabaseProvider;

public abstract class KnittingDatabase extends BaseDatabase {

    /**
     * Volatile, so an instance assigned on one thread is seen fully constructed by others.
     */
    public static volatile KnittingDatabase instance;
    public static final KnittingDatabaseProvider databaseLock = new KnittingDatabaseProvider(24);

    public abstract WorkDao getSettingsDao();

    public abstract PictureDao getHistoryDao();

    public abstract GameDao getPageDao();

    public abstract BaseDao getProgressDao();

	public abstract FavoriteDao getFavoriteDao();
}
