/*
 * Room database base class reached through a shared provider: getInstance passes the context to
 * KnittingDatabaseProvider, which returns the database. Room implements the five abstract DAO
 * getters. Five more methods forward to them under other names; for example, googleSignDao returns
 * getFavoriteDao's InviteLinkDao.
 */
package com.dradenex.coloring.crossstitch.dao;

import android.content.Context;

import androidx.room.RoomDatabase;

import app.data.BaseDao;
import data.InviteLinkDao;
import app.data.GameDao;
import app.data.PictureDao;
import app.data.WorkDao;

import app.database.KnittingDatabaseProvider;

public abstract class KnittingDatabase extends RoomDatabase {

    public static volatile KnittingDatabase instance;
    /**
     * Created once when the class loads, with the argument 24, and shared by every getInstance
     * call.
     */
    public static final KnittingDatabaseProvider databaseLock = new KnittingDatabaseProvider(24);

    public static KnittingDatabase getInstance(Context context) {
        return databaseLock.getDatabase(context);
    }

    public abstract WorkDao getSettingsDao();

    public abstract PictureDao getHistoryDao();

    public abstract GameDao getPageDao();

    public abstract BaseDao getProgressDao();

	public abstract InviteLinkDao getFavoriteDao();

    public WorkDao workDao() {
        return getSettingsDao();
    }

    public GameDao entityDao() {
        return getPageDao();
    }

    public PictureDao historyDao() {
        return getHistoryDao();
    }

    public InviteLinkDao googleSignDao() {
        return getFavoriteDao();
    }

    public BaseDao settingsDao() {
        return getProgressDao();
    }
}
